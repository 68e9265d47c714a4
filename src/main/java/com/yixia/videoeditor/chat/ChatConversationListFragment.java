/*
 * Shows the chat conversation list from the imkit base class, adds a loading, empty and error
 * overlay on top of it, and forwards lifecycle events to a SupportFragmentDelegate so the fragment
 * manager can drive animation, visibility, back presses and results. When there are no
 * conversations, ChatEmptyView fetches recommended users and its callbacks switch the
 * LoadingOverlay between loading, hidden, network-error and empty states. The overlay's retry and
 * the fragment becoming visible both restart that fetch. The empty-state fields are filled in
 * onCreateView, so the methods that use them depend on it having run.
 */
package com.yixia.videoeditor.chat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.ui.BaseFragment.BackToFirstListener;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.fragmentmanager.SupportFragmentDelegate;
import com.yixia.fragmentmanager.anim.DefaultNoAnimator;
import com.yixia.fragmentmanager.anim.FragmentAnimator;
import com.yixia.mpchat.R;
import com.yixia.router.DiscoveryInfoFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.widget.load.LoadStateView;
import com.yixia.widget.load.LoadingOverlay;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.recommend.ChatEmptyView;

import java.util.List;

public class ChatConversationListFragment extends ConversationListFragment implements FragmentHolder {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the list layout, so the empty view can only be looked up inside
        // rootView after this call.
        rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        emptyView = findView(rootView,R.id.rc_conversation_list_empty_layout);

        // The overlay starts hidden so the list shows until a recommendation fetch reports that it
        // has started.
        loadingHelper = new LoadingOverlay(getActivity(), rootView);
        loadingHelper.hideLoading();

        LoadStateView emptyConfig =  loadingHelper.getEmptyView();
        emptyConfig.setTitle("我的消息");
        emptyConfig.setSubTitle("关注之后给他人发消息、照片或视频。");
        emptyConfig.setIcon(R.drawable.mpchat_icon_recommend_empty);

        emptyConfig.setShowTitle(true);
        emptyConfig.setShowSubTitle(true);
        emptyConfig.setShowDesc(true);
        emptyConfig.setDesc("查找用户并关注");
        // Tapping the description opens the user discovery screen through the router.
        emptyConfig.setDescOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                new YxRouter().createRouterService(ChatConversationListFragment.this.getContext(), DiscoveryInfoFragmentRouter.class)
                        .gotoDiscoveryUserActivity();
            }
        });

        // Fetch callbacks drive the overlay: start shows loading, completion hides it, and a
        // NetWorkInvalidException shows the network error while any other failure shows the empty
        // state.
        emptyView.setFetcUserFollowCall(new ChatEmptyView.FetcUserFollowCall() {
            @Override
            public void onStart() {
                loadingHelper.showLoading();
            }

            @Override
            public void onComplete(List<UserSearchResult> userSearchResultList) {
                loadingHelper.hideLoading();

            }

            @Override
            public void onFail(Throwable exception) {
                if(exception instanceof NetWorkInvalidException){
                    loadingHelper.showNetworkError();
                }else{
                    loadingHelper.showEmpty();
                }
            }
        });

        // Retry reruns the recommendation fetch, which reports back through the callbacks above.
        loadingHelper.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                emptyView.loadRecommendUserList();
            }
        });

        return rootView;
    }


    /**
     * Holds the host only when the attaching context implements BackToFirstListener, otherwise
     * null; cleared again in onDetach.
     */
    protected BackToFirstListener callback;
    private ChatEmptyView emptyView;
    private LoadingOverlay loadingHelper;
    private ViewGroup rootView;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof BackToFirstListener) {

            this.callback = (BackToFirstListener) context;

        } else {

            this.callback = null;

        }

    }

    /**
     * The generic return lets callers assign any View subtype without a cast; the cast is
     * unchecked, so a mismatched type fails with ClassCastException at the assignment.
     */
    public <T extends View> T findView(View view, int resID) {
        return (T) view.findViewById(resID);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }


    // 内部处理逻辑对象
    final SupportFragmentDelegate supportDelegate = new SupportFragmentDelegate(this);

    // --------------------------------对外可见的方法--------------------------------------//
    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return supportDelegate;
    }


    /**
     * Taken from the delegate after it attaches, not from the argument directly.
     */
    protected FragmentActivity activity;



    /**
     * This Activity overload is the one that attaches the delegate; the Context overload only sets
     * the callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        supportDelegate.onAttach(activity);
        this.activity = supportDelegate.getActivity();
    }



    /**
     * A no-animation animator is put into a restored bundle and set on the delegate before
     * delegate.onCreate receives the bundle, so transitions run without animation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                savedInstanceState.putParcelable("fragmentation_state_save_animator",new DefaultNoAnimator());
            }
            supportDelegate.setFragmentAnimator(new DefaultNoAnimator());
            supportDelegate.onCreate(savedInstanceState);
        } catch (Exception e) {

        }
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The delegate decides the enter and exit animation from its animator.
        return supportDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        supportDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A failure in the base save is logged and skipped so the delegate still writes its own
        // state.
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable e) {
            android.util.Log.w("ChatConversationList", "super.onSaveInstanceState failed", e);
        }
        supportDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {

        // The delegate's onResume runs even if the base onResume throws.
        try {
            super.onResume();
        } catch (Exception e) {

        }
        supportDelegate.onResume();
        // Points the list at the conversation-list URI with private=false on every resume.
        setUri(Uri.parse("rong://com.yixia.mpchat/conversationlist?private=false"));
    }

    @Override
    public void onPause() {
        super.onPause();
        supportDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // The delegate is torn down before the base class, the reverse of creation.
        supportDelegate.onDestroyView();
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        supportDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        supportDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        supportDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        supportDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        supportDelegate.onLazyInitView(savedInstanceState);
    }

    /**
     * When the empty view is visible there are no conversations, so recommendations load once
     * (isLoadRecommendUser stops a repeat). When it is hidden, a leftover overlay empty state is
     * cleared. loadingHelper is set in the same onCreateView as emptyView, so it is non-null here.
     */
    @Override
    public void onSupportVisible() {
        supportDelegate.onSupportVisible();
        if(emptyView != null){
            if(emptyView.getVisibility()==View.VISIBLE){
                if(!emptyView.isLoadRecommendUser()){
                    emptyView.loadRecommendUserList();
                }

            }else{
                if(loadingHelper.isEmptyViewShowing()){
                    loadingHelper.hideLoading();
                }
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        supportDelegate.onSupportInvisible();
    }

    /**
     * final keeps subclasses from overriding visibility tracking away from the delegate.
     */
    @Override
    public final boolean isSupportVisible() {
        return supportDelegate.isSupportVisible();
    }

    /**
     * Returns a new no-animation animator each time, the same kind that onCreate sets on the
     * delegate.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        return supportDelegate.onBackPressedSupport();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        supportDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewBundle(Bundle args) {
        supportDelegate.onNewBundle(args);
    }

}
