/*
 * Turns an HTML string into styled text whose links call back into the app instead of opening a
 * URL. buildLinkText parses the text with Html.fromHtml and swaps every URLSpan for a
 * ClickableSpan drawn black, bold and without underline. The span passes its URL to the given
 * listener when tapped.
 */
package com.yixia.videoeditor.user.mine.text;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

public class LinkTextHelper {
    public interface LinkClickListener {
        void onLinkClick(String link);
    }

    public static SpannableStringBuilder buildLinkText(final LinkClickListener listener, String text) {
        Spanned spanned;
        if (!TextUtils.isEmpty(text)) {
            spanned = Html.fromHtml(text);
            final SpannableStringBuilder builder;
            // Reusing the parsed result keeps its spans. In the fallback the raw text is wrapped
            // unparsed, so it has no URLSpans and the loop below changes nothing.
            if (spanned instanceof SpannableStringBuilder) {
                builder = (SpannableStringBuilder) spanned;
            } else {
                builder = new SpannableStringBuilder(text);
            }
            //遍历处理URLSpan
            Object[] objects = builder.getSpans(0, builder.length(), URLSpan.class);
            if (objects != null && objects.length != 0) {
                for (Object object : objects) {
                    // Start and end are read before the span is removed, because a removed span no
                    // longer reports its bounds.
                    int start = builder.getSpanStart(object);
                    int end = builder.getSpanEnd(object);
                    if (object instanceof URLSpan) {
                        final String url = ((URLSpan) object).getURL();
                        //移除原始的span
                        builder.removeSpan(object);
                        //添加我们自定义的响应事件
                        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Replaces the default link look with black, fake-bold text and no
                                // underline.
                                ds.setColor(Color.BLACK);
                                ds.setFakeBoldText(true);//加粗
                                ds.setUnderlineText(false);//不要下划线
                            }

                            @Override
                            public void onClick(View widget) {
                                // With a null listener the links still take clicks but do nothing.
                                if (listener != null) {
                                    listener.onLinkClick(url);
                                }
                            }
                        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            return builder;
        } else {
            return new SpannableStringBuilder(text);
        }
    }
}
