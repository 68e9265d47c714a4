/*
 * Makes @nick mentions in comment text clickable and colored, as one step of a conditional handler
 * chain. canHandle only passes text containing an @ symbol. convert walks paired user-id and nick
 * lists and spans each nick it finds in the text. The lists are filled through addUserIds and
 * addNicks and must line up by index before convert runs. A click passes the context and an
 * AtUserBean for that user to the callback.
 */
package com.yixia.videoeditor.comment.span;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yixia.base.chain.ConditionalHandler;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;

import java.util.ArrayList;
import java.util.List;

public class AtUserSpanFormatter extends ConditionalHandler<SpannableString> {
    private Context             context;
    private String              colorHex;
    /**
     * userIds and nicks are parallel, so index i in each belongs to the same user. The add methods
     * append and never clear, so repeated calls grow both lists.
     */
    private List<String>        userIds        = new ArrayList<>();
    private List<String>        nicks          = new ArrayList<>();
    private FeedLinkHelper.AtUserCallback clickListener;

    @Override
    public boolean canHandle(SpannableString input) {
        return hasAtUser(input);
    }

    @Override
    public SpannableString convert(SpannableString m) {
        return applyAtSpans(m);
    }

    public AtUserSpanFormatter(Context context,
                               String colorHex,
                               FeedLinkHelper.AtUserCallback clickListener
                               ) {
        this.context = context;
        this.colorHex = colorHex;
        this.clickListener = clickListener;
    }

    public void addUserIds(List<String> userIds) {
        this.userIds.addAll(userIds);
    }

    public void addNicks(List<String> nicks) {
        this.nicks.addAll(nicks);
    }

    public boolean hasAtUser(SpannableString text) {
        String txt = text.toString();
        return FeedLinkHelper.hasAtSymbol(txt);
    }

    public SpannableString applyAtSpans(SpannableString text) {
        String txt = text.toString();
        try {
            // If the two lists differ in length, no span is added and the text comes back
            // unchanged.
            if(userIds.size() == nicks.size()) {
                int size = userIds.size();
                for(int i=0; i<size; i++) {
                    String userid = userIds.get(i);
                    String nick = nicks.get(i);

                    final AtUserBean atUser = new AtUserBean();
                    atUser.setNick(nick);
                    atUser.setSuid(userid);
                    // A return of -1 means the nick is not in the text and the nick is skipped.
                    // The same lookup is repeated below to get the start offset.
                    if(FeedLinkHelper.indexOfNick(txt, nick, nicks) != -1) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if(clickListener != null) {
                                    clickListener.onAtUserClicked(context, atUser);
                                }
                            }
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // colorHex is parsed on every draw, so it must be in a form
                                // Color.parseColor accepts.
                                ds.setColor(Color.parseColor(colorHex));
                                ds.setUnderlineText(false);
                            }
                        };

                        int start = FeedLinkHelper.indexOfNick(txt, nick, nicks);
                        // The span covers the nick plus its @. For example, nick "ann" found at 5
                        // gives end 5 + 4 = 9.
                        int end = start + ("@" + nick).length();
                        // The span is set on the SpannableString passed in, which is changed in
                        // place and also returned. EXCLUSIVE_EXCLUSIVE keeps text inserted at
                        // either edge outside the span.
                        text.setSpan(clickableSpan,
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
        } catch (Exception e){
            // Any exception, such as a span range outside the text, is only printed. Spans set
            // before it stay and the text is still returned.
            e.printStackTrace();
        }

        return text;
    }
}
