/*
 * Bottom bar of the puzzle screen: it sizes itself to the space left under the 4:5 puzzle area and
 * forwards preview-button taps to a listener. The computed height is public so the activity can
 * use it as the puzzle area's bottom margin, which requires this view to be constructed before
 * that layout runs.
 */
package com.yixia.puzzle;

import com.yixia.mprecord.base.MpRecordBaseActivity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.mpfeed.R;
import com.yixia.utils.NotchUtil;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

/**
 * Bottom bar below the puzzle. The context must be an MpRecordBaseActivity, or the cast throws
 * ClassCastException.
 */
public class MpRecordPuzzleBottomView extends RelativeLayout implements View.OnClickListener {
    private MpRecordBaseActivity activity;
    private View contentView;
    private View squareView;
    private RelativeLayout bottomContainer;
    private RelativeLayout rootLayout;
    public int bottomHeight;
    private BottomClickListener clickListener;
    public MpImageView previewButton;

    public MpRecordPuzzleBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (MpRecordBaseActivity) context;
        contentView = LayoutInflater.from(activity).inflate(R.layout.mprecord_puzzle_view_bottom_record1, this, true);
        initViews();
    }

    private void initViews() {
        bottomContainer = (RelativeLayout) contentView.findViewById(R.id.ll_bottom);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_bottom_root);
        squareView = contentView.findViewById(R.id.view_bottom_square);
        previewButton = (MpImageView) contentView.findViewById(R.id.iv_pre);
        previewButton.setOnClickListener(this);
        // The height left after the 44dp top offset and a puzzle area 1.25 times the screen width:
        // on a 1080x2160 screen where 44dp is 132px, that is 2160 - 1350 - 132 = 678px.
        bottomHeight = DeviceUtils.getScreentHeight(activity) - (int) (1.25f * (DeviceUtils.getScreenWidth(activity))) - ConvertToUtils.dp2Px(44);
        if (NotchUtil.hasNotch()) {
            // On notched screens, the notch height and the status bar height are subtracted as
            // well.
            bottomHeight = bottomHeight - NotchUtil.getNotchHeight() - DeviceUtils.getNoStatusBarHeight(activity);
        }
        squareView.getLayoutParams().height = bottomHeight;
        squareView.requestLayout();
        rootLayout.getLayoutParams().height = bottomHeight;
        rootLayout.requestLayout();
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the bar, so touches don't reach views
                // underneath.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        // Every click, the preview button included, goes to the listener; with no listener set,
        // the click is dropped.
        if (clickListener != null) {
            clickListener.recorderBottomOnClick(v);
        }
    }

    public void setBottomClickListener(BottomClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public  void  setBottomVisible(boolean is){
        // GONE removes the button container from layout instead of only making it invisible.
        bottomContainer.setVisibility(is?VISIBLE:GONE);
    }
    public interface BottomClickListener {
        void recorderBottomOnClick(View view);
    }
}
