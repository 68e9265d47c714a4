/*
 * Full-screen preview of the record's source image, fitted inside a square area according to the
 * record's width-to-height ratio. The host passes the record under "extra_record". onCreateView
 * reads it and the screen size before binding views, because layoutPreview needs both. Lifting a
 * finger anywhere calls the host's back handling, which in the puzzle screen hides this fragment.
 */
package com.yixia.puzzle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.record.MpRecord;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class PuzzlePreviewFragment extends Fragment {
    public View rootView;
    private MpRecord record;
    private RelativeLayout rootLayout;
    private MpImageView playerView;
    private RelativeLayout previewArea;
    private int screenWidth;
    private int screenHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mprecord_puzzle_editvideo_preplay1, container, false);
        initArguments();
        bindViews();
        return rootView;
    }

    private void bindViews() {
        playerView = (MpImageView) rootView.findViewById(R.id.view_play);
        previewArea = (RelativeLayout) rootView.findViewById(R.id.rl_preview_area);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        layoutPreview();
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Only BaseActivity hosts get the back call, and other hosts ignore the
                        // tap; the touch is consumed in every case.
                        if (getActivity() != null && getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).onBackPressedSupport();
                        }
                        break;
                }
                return true;
            }
        });
    }

    //获取屏幕尺寸及上个页面传递的参数-->getArguments();
    private void initArguments() {
        screenWidth = DeviceUtils.getScreenWidth(getActivity());
        screenHeight = DeviceUtils.getScreenHeight(getActivity());
        if (getArguments() != null) {
            // record must be set here, because layoutPreview reads its size and paths.
            record = (MpRecord) getArguments().getSerializable("extra_record");
        }
    }


    private void layoutPreview() {
        RelativeLayout.LayoutParams parentParams =
                (RelativeLayout.LayoutParams) previewArea.getLayoutParams();
        // The preview area is a square as wide as the screen.
        parentParams.height = screenWidth;
        parentParams.width = screenWidth;
        previewArea.setLayoutParams(parentParams);

        RelativeLayout.LayoutParams playViewParams =
                (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        // Wide images fill the width, tall ones fill the height, and square ones fill both. The
        // puzzle export's 720x900 gives a ratio of 0.8, so on a 1080px screen the view is 1080
        // tall and 864 wide.
        float ratio = (float) record.mediaWidth / (float) record.mediaHeight;

        if (ratio > 1) {
            playViewParams.width = screenWidth;
            playViewParams.height = (int) (playViewParams.width / ratio);
        } else if (ratio < 1) {
            playViewParams.height = parentParams.height;
            playViewParams.width = (int) (parentParams.height * ratio);
        } else {
            playViewParams.height = screenWidth;
            playViewParams.width = screenWidth;
        }
        playerView.setLayoutParams(playViewParams);
        // screenWidth and screenHeight are overwritten with the view's size so the image is
        // decoded at that size; after this they no longer hold the screen size.
        this.screenWidth = playViewParams.width;
        this.screenHeight = playViewParams.height;
        PhotoUtils.setImage(playerView, PhotoUtils.getFileUri(record.sourcePath), screenWidth, screenHeight, true, 2);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
