package com.yixia.mprecord.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The gallery tab of the record screen: the device's pictures and videos to pick, crop and
 * preview (MpRecordLocalVideoView). Must sit in an MpRecordActivity.
 */
public class RecordPhotoFragment extends Fragment {
    private MpRecordLocalVideoView localVideoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        localVideoView = new MpRecordLocalVideoView(getActivity());
        return localVideoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        localVideoView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        localVideoView.onPause();
    }

    /**
     * The activity calls this when the camera page shows: the preview stops playing.
     */
    public void onPageHidden() {
        if (localVideoView != null) {
            localVideoView.pausePlayback();
        }
    }

    /**
     * The activity calls this when the camera page goes and the gallery is back: the preview
     * plays again.
     */
    public void onPageShown() {
        if (localVideoView != null) {
            localVideoView.reloadPlayer();
        }
    }
}
