/*
 * Handles the pull-to-refresh UI callbacks by changing one centred TextView 60 dp high. Reset and
 * prepare show the pull text, and refresh begin and complete show their own texts. While the
 * finger is down during the prepare stage, the text switches between pull and release as the pull
 * passes the refresh threshold.
 */
package com.yixia.video.videoeditor.uilibs.ptr.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.video.videoeditor.uilibs.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Refresh header: one line of text telling the user to pull, to release, that the list is
 * refreshing, or that it has refreshed.
 */
public class MpRefreshHeaderView extends FrameLayout implements PtrUIHandler {
    private final TextView textView;
    private PtrFrameLayout frame;

    public MpRefreshHeaderView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        textView.setText(R.string.mpuilibs_ptr_pull);
    }

    public void setUp(PtrFrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        textView.setText(R.string.mpuilibs_ptr_pull);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        textView.setText(R.string.mpuilibs_ptr_pull);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        textView.setText(R.string.mpuilibs_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        textView.setText(R.string.mpuilibs_ptr_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only a touch-driven move in the prepare state changes the text, so the refreshing and
        // complete texts are not overwritten while the header slides back.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // Reaching the offset counts as enough, so the release text shows at the exact
            // threshold.
            boolean overOffset = ptrIndicator.getCurrentPosY() >= ptrIndicator.getOffsetToRefresh();
            textView.setText(overOffset ? R.string.mpuilibs_ptr_release : R.string.mpuilibs_ptr_pull);
        }
    }
}
