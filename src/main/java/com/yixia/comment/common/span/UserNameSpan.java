/*
 * Chain step that makes the user name bold and clickable, opening that user's page. setKeyword
 * must be called before the chain runs, because with a null keyword indexOf throws. setUid decides
 * which page opens, and it is read at click time, not when the span is made.
 */
package com.yixia.comment.common.span;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.yixia.base.chain.ConditionalHandler;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.widget.span.BoldClickableSpan;

/**
 * 用户名span
 */
public class UserNameSpan  extends ConditionalHandler<SpannableString> {

    private Context context;
    private String keyword;
    private String uid;

    public UserNameSpan(Context context) {
        this.context = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean canHandle(SpannableString original) {
        return hasKeyword(original);
    }

    @Override
    public SpannableString convert(SpannableString original) {
        return applySpan(original);
    }

    public boolean hasKeyword(SpannableString text) {
        String content = text.toString();
        // Matches the keyword anywhere in the text.
        return content.indexOf(keyword) >= 0;
    }

    public SpannableString applySpan(SpannableString text) {
        int keywordLength = keyword.length();
        BoldClickableSpan span = new BoldClickableSpan() {
            @Override
            public void onClick(View arg0) {
                new YxRouter().createRouterService(context, FragmentMypageRouter.class).startMyPageActiviy(uid);
            }
        };
        // The span always covers the first keywordLength characters. For keyword "Tom" that is 0
        // to 3, wherever the keyword was found.
        text.setSpan(span, 0, keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }



}
