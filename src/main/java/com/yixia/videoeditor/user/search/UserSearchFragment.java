/*
 * Hosts the same search layout and presenter inside a fragment. A chosen user is reported through
 * the fragment result under "USER_RESULT", and a cancel is reported as RESULT_CANCELED with an
 * empty Bundle. If an outside UserSearchClickListener is set, it takes over item taps and the
 * fragment stays open; without one, a tap sets the result and pops the fragment.
 */
package com.yixia.videoeditor.user.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.mpuser.R;

/**
 * 用户搜索页，选中的用户通过 fragment result 以 "USER_RESULT" 返回
 */
public class UserSearchFragment extends BaseFragment implements UserSearchView {
    private UserSearchClickListener clickListener;
    private View rootView;
    private UserSearchPresenter presenter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mpuser_search_main, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserSearchPresenter(this);
        presenter.setClickListener(clickListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate has already built the presenter, so it can wire its views from the inflated
        // root here.
        presenter.initViews(view);
        View statusBarView = findView(rootView, R.id.view_status_bar);
        // The status-bar spacer that the activity sizes is hidden in the fragment.
        statusBarView.setVisibility(View.GONE);
    }

    @Override
    public void setUserResult(Parcelable data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("USER_RESULT", data);
        setFragmentResult(Activity.RESULT_OK, bundle);
    }

    @Override
    public void close() {
        pop();
    }

    @Override
    public void cancel() {
        setFragmentResult(Activity.RESULT_CANCELED, new Bundle());
        pop();
    }

    /**
     * Item holders read the listener through getClickListener() at tap time, so setting it at any
     * point before a tap takes effect.
     */
    @Override
    public void setClickListener(UserSearchClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending searches and network calls and hides the keyboard.
        presenter.release();
    }

    @Override
    public UserSearchClickListener getClickListener() {
        return clickListener;
    }
}
