/*
 * Formatting step in a ConditionalHandler chain that turns mentioned nicknames into coloured,
 * underline-free clickable spans. The caller fills two parallel lists, user ids and nicks, through
 * the add methods before the chain runs. canHandle gates on the text containing "@", and convert
 * marks each located nick in the same SpannableString it was given. A tap reports the matching
 * AtUserBean to the callback.
 */
package com.yixia.comment.common.span;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yixia.base.chain.ConditionalHandler;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.AtUserHelper;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @用户扩展
 */
public class AtSpanFormatter extends ConditionalHandler<SpannableString> {
    /**
     * Parallel to atNicks: entry i of each list describes the same user. addAll appends, so
     * repeated calls keep earlier entries.
     */
    private List<String> atUserIds = new ArrayList<>();
    private List<String> atNicks = new ArrayList<>();
    private String color;
    private Context context;

    private AtUserHelper.AtClickCallback listener;

    public AtSpanFormatter(Context context, String color, AtUserHelper.AtClickCallback listener) {
        this.context = context;
        this.color = color;
        this.listener = listener;
    }

    public void addAtUserIds(List<String> ids) {
        atUserIds.addAll(ids);
    }

    public void addAtNicks(List<String> nicks) {
        atNicks.addAll(nicks);
    }

    @Override
    public boolean canHandle(SpannableString original) {
        return hasAtMention(original);
    }

    @Override
    public SpannableString convert(SpannableString original) {
        return applyAtSpans(original);
    }

    public boolean hasAtMention(SpannableString text) {
        String content = text.toString();
        return AtUserHelper.containsAt(content);
    }

    /**
     * Mutates and returns the same SpannableString.
     */
    public SpannableString applyAtSpans(SpannableString text) {
        String content = text.toString();
        try {
            // If the two lists differ in length, no spans are added and the text comes back
            // unchanged.
            if (atUserIds.size() == atNicks.size()) {
                for (int i = 0; i < atUserIds.size(); i++) {
                    String suid = atUserIds.get(i);
                    String nick = atNicks.get(i);
                    AtUserBean user = new AtUserBean();
                    user.setNick(nick);
                    user.setSuid(suid);
                    // -1 means the nick was not found, so that user gets no span.
                    int index = FeedLinkHelper.indexOfNick(content, nick, atNicks);
                    if (index != -1) {
                        ClickableSpan clickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onAtClick(context, user);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // The colour string is parsed on every draw, not at construction.
                                ds.setColor(Color.parseColor(color));
                                ds.setUnderlineText(false);
                            }
                        };
                        int start = index;
                        int end = index;
                        // The span starts at the found index and covers "@" plus the nick. For
                        // example, nick "amy" at index 5 spans 5 to 9.
                        text.setSpan(clickSpan, start, end + ("@" + nick).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            // Spans set before the failure stay on the returned text.
            e.printStackTrace();
        }
        return text;
    }



}
