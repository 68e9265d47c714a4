/*
 * Pulls a six-digit code out of message text and reports it to a CaptchaCodeListener. accept lets
 * every string through, and convert returns the text unchanged, so the extraction happens only as
 * a side effect on the listener.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.receive;

import com.yixia.base.chain.AbstractHandler;
import com.yixia.videoeditor.user.login.core.captcha.CaptchaAutoFiller.CaptchaCodeListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证码提取
 */
public class CaptchaCodeExtractor extends AbstractHandler {

    private CaptchaCodeListener listener;

    @Override
    public boolean canHandle(Object body) {
        return accept((String) body);
    }

    @Override
    public Object convert(Object body) {
        return extractCode((String) body);
    }

    public boolean accept(String body) {
        return true;
    }

    public String extractCode(String body) {
        // Without a listener no matching is done at all.
        if (listener != null) {
            // six digits not preceded by a digit and not followed by a digit
            String regEx = "(?<!\\d)\\d{6}(?!\\d)";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(body);
            // Only the first match is reported: "code 123456, ref 654321" yields 123456, while
            // "1234567" yields nothing because the run is seven digits long.
            if (matcher.find()) {
                String code = matcher.group();
                listener.onCodeReceived(code);
            }
        }
        return body;
    }

    public void setListener(CaptchaCodeListener listener) {
        this.listener = listener;
    }

}
