package com.yixia.video.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Scrolls one line at a time through a list of user lines ("earn money" header); tapping the line
 * in view hands back the suid that goes with it.
 */
public class UPMarqueeView extends ViewFlipper {

    public interface OnUserNameClickListener {
        void onUserNameClick(String suid);
    }

    private static final int INTERVAL_MS = 3000;

    private OnUserNameClickListener listener;

    public UPMarqueeView(Context context) {
        super(context);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickUserName(OnUserNameClickListener listener) {
        this.listener = listener;
    }

    /** lines[i] is shown for the user suids[i]; both lists have the same length. */
    public void setDatas(List<String> lines, final List<String> suids) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < lines.size(); i++) {
            TextView line = new TextView(getContext());
            line.setText(lines.get(i));
            line.setSingleLine(true);
            final String suid = suids.get(i);
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserNameClick(suid);
                    }
                }
            });
            addView(line);
        }
        if (lines.size() > 1) {
            setFlipInterval(INTERVAL_MS);
            startFlipping();
        }
    }
}
