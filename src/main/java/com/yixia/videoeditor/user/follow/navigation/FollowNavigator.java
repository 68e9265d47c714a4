/*
 * Static helpers that turn clicks on the follow pages into navigation to a user profile, a media
 * detail page or a feed comment page. Profile and media detail pages are pushed through the
 * FollowFragment that is the parent of the calling fragment. The comment page is opened through a
 * router service. Each method returns without doing anything when an input it needs is missing.
 */
package com.yixia.videoeditor.user.follow.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.router.FeedCommentRouterApi;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.follow.page.FollowFragment;
import com.yixia.videoeditor.user.mine.ui.MyPageFragment;
import com.yixia.videoeditor.user.mine.ui.OtherUserFragment;

/**
 * <p>
 *     public navigation for follow page
 */

public class FollowNavigator {

    /**
     * dispatch user click action
     * @param suid
     * @param currentFragment
     */
    public static void openUserProfile(String suid, BaseFragment currentFragment){
        // Holds the profile page chosen below; both branches assign it.
        BaseFragment mBaseFragment;

        if (currentFragment == null) {
            return;
        }

        // Returns when StringUtils.isNotEmpty rejects the suid, so a null or empty id opens
        // nothing.
        if (!StringUtils.isNotEmpty(suid)) {
            return;
        }

        // The signed-in user's own suid opens MyPageFragment with "showBack" set to true. Any
        // other suid opens OtherUserFragment with the suid under the "suid" key.
        if (suid.equals(UserManager.getInstance().getUserId())) {
            Logger.e("lmarsh", "--------->进入自己的个人页面");
            mBaseFragment = new MyPageFragment();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("showBack", true);
            mBaseFragment.setArguments(mBundle);
        } else {
            mBaseFragment = new OtherUserFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("suid", suid);
            mBaseFragment.setArguments(mBundle);
            Logger.e("lmarsh", "--------->进入其他人的个人页面");
        }

        // Precondition: the caller's parent fragment must be a FollowFragment, or the cast throws
        // ClassCastException.
        if (mBaseFragment != null) {
            ((FollowFragment)currentFragment.getParentFragment()).start(mBaseFragment);
        }
    }

    /**
     * dispatch page about click action
     * @param context
     * @param smid
     * @param currentFragment
     */
    public static void openMediaDetail(Context context, String smid, BaseFragment currentFragment) {

        if (context == null) {
            return;
        }

        if (currentFragment == null) {
            return;
        }

        if (!StringUtils.isNotEmpty(smid)) {
            return;
        }

        // The detail fragment is built by the router service and then receives the smid under the
        // "smid" key.
        Fragment mFragment = new YxRouter().createRouterService(context, MediaDetailFragmentRouter.class).startInfoFragment().getV4Fragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("smid", smid);
        mFragment.setArguments(mBundle);
        // For the casts to succeed, the routed fragment must also be a FragmentHolder and the
        // caller's parent must be a FollowFragment.
        if (mFragment != null) {
            ((FollowFragment)currentFragment.getParentFragment()).start((FragmentHolder) mFragment);
        }
    }

    /**
     * Opens the comment page of a feed for its owner's suid. A missing context, smid or suid
     * opens nothing. The statistics bean is passed on as given and may be null.
     */
    public static void openFeedComment(Context context, String smid, String suid, FeedCommentStatisticsBean commentStatisticsBean) {
        if (context == null
                || !StringUtils.isNotEmpty(smid)
                || !StringUtils.isNotEmpty(suid)) {
            return;
        }
        // The false flag and the statistics bean are forwarded to the router unchanged.
        new YxRouter().createRouterService(context, FeedCommentRouterApi.class).goToFeedComment(smid, suid, false, commentStatisticsBean);
    }
}
