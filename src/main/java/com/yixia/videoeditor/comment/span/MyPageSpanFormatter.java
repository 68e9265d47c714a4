/*
 * Makes a keyword at the start of a comment bold and clickable; a click opens the personal page of
 * a given user through the router. setKeyword and setUserId are expected before use, since
 * canHandle and convert both read keyword. canHandle passes text containing the keyword anywhere,
 * while convert always places the span at index 0.
 */
package com.yixia.videoeditor.comment.span;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.yixia.base.chain.ConditionalHandler;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.widget.span.BoldClickableSpan;

public class MyPageSpanFormatter extends ConditionalHandler<SpannableString> {
    private Context context;
    private String keyword; //关键词
    private String userId;  //该关键词可点击的用户id

    @Override
    public boolean canHandle(SpannableString input) {
        return hasKeyword(input);
    }

    @Override
    public SpannableString convert(SpannableString s) {
        return applyLinkSpan(s);
    }

    public MyPageSpanFormatter(Context ctx) {
        this.context = ctx;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean hasKeyword(SpannableString text) {
        String txt = text.toString();
        // This matches anywhere in the text; indexOf returns -1 when absent.
        return txt.indexOf(keyword) >= 0;
    }

    public SpannableString applyLinkSpan(SpannableString text) {
        int keywordLength = keyword.length();
        // The span runs from 0 over as many characters as the keyword has, so keyword "Me" spans 0
        // to 2 whatever its position in the text.
        text.setSpan(new BoldClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The router and userId are read at click time, so a later setUserId changes the
                // page that opens.
                YxRouter yxRouter = new YxRouter();
                FragmentMypageRouter router = yxRouter.createRouterService(context,
                        FragmentMypageRouter.class);
                router.startMyPageActiviy(userId);
            }
        }, 0, keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
