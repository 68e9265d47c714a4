package com.yixia.smallvideo.video.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.ui.BaseFragment;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;

/**
 * The second page of the small-video viewer: swiping left shows the profile of the video's
 * author, whose suid comes in the "suid" argument. The profile is loaded the first time the
 * page is shown.
 */
public class SmallVideoContainerFragment extends BaseFragment {

    private FrameLayout container;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        String suid = getArguments() != null ? getArguments().getString("suid", "") : "";
        FragmentMypageRouter router = new YxRouter().createRouterService(getActivity(), FragmentMypageRouter.class);
        BaseFragment profile = (BaseFragment) router.startMypage().getV4Fragment();
        if (profile != null) {
            Bundle bundle = new Bundle();
            bundle.putString("suid", suid);
            profile.setArguments(bundle);
            loadRootFragment(container.getId(), profile);
        }
    }
}
