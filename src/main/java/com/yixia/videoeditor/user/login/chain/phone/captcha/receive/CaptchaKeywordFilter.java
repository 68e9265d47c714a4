/*
 * A chain step that passes message text through unchanged. accept returns true only when the text
 * does not contain keyword.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.receive;

import com.yixia.base.chain.AbstractHandler;

/**
 * 验证码关键词过滤
 */
public class CaptchaKeywordFilter extends AbstractHandler {

    /**
     * Public and mutable, so callers can change the word that is checked; String.contains makes
     * the match case-sensitive.
     */
    public String keyword = "SampleApp";

    @Override
    public boolean canHandle(Object body) {
        return accept((String) body);
    }

    @Override
    public Object convert(Object body) {
        return passThrough((String) body);
    }

    public boolean accept(String body) {
        return !body.contains(keyword);
    }

    public String passThrough(String body) {
        return body;
    }

}
