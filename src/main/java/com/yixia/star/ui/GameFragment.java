package com.yixia.star.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.mp_home.R;

/**
 * The page of route "GameFragment". Nothing in the app describes its content, so it shows its
 * title only.
 */
public class GameFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_fragment_page, container, false);
        ((TextView) findView(view, R.id.star_page_title)).setText(R.string.star_game_title);
        return view;
    }
}
