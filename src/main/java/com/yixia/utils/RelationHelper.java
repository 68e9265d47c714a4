/*
 * Drives a follow button for one user. updateFollowButton styles the TextView from a status code,
 * and bindFollowButton does that and then sends clicks to toggleFollow after a login check.
 * toggleFollow either sends a follow request or shows an unfollow dialog, and only that dialog's
 * confirm button sends the unfollow request. Status codes 0 and 2 take the follow path and 1 and 3
 * the followed path; toggleFollow ignores other codes. Every request outcome is posted as a
 * RelationEventBean on the default EventBus, and the callback overloads also report the resulting
 * status with the caller's index.
 */
package com.yixia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.mp_business.R;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.unfollow.UnfollowDialog;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 关注帮助类
 **/

public class RelationHelper {

    /**
     * Gate used by both bindFollowButton overloads: a click only toggles when checkPermission
     * returns true for the context.
     */
    private static PermissionChecker loginService = LoginHelper.getInstance();

    /**
     * 关注回调
     */
    public interface FollowCallback {
        /**
         * Receives the caller's index, the target suid and the status after the attempt. That is 1
         * after a follow and 0 after an unfollow or a failed follow, except that the last overload
         * reports 1 when the server says the user is already followed. After a failed unfollow it
         * is the unchanged status.
         */
        void onResult(int index, String suid, int status);
    }

    /**
     * The status is captured when the listener is set, so every click takes the same path until
     * the button is bound again, for example from the callback with the new status. No dismiss
     * listener is passed on.
     */
    public static void bindFollowButton(final Context context, final int index, final FollowCallback callback, TextView followBtn, final String suid, final int status, final String coverUrl) {
        if (context == null || followBtn == null) {
            return;
        }
        updateFollowButton(context, followBtn, status, suid);
        if (followBtn != null) {
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loginService.checkPermission(context)) {
                        //toggle
                        toggleFollow(context,index,callback,null, status,suid,coverUrl);
                    }
                }
            });
        }
    }

    /**
     * Works like the first overload, but clicks go to the toggleFollow variant that carries
     * isShowDialog and treats an already-followed error as a success.
     */
    public static void bindFollowButton(final Context context,final int index, final FollowCallback callback, TextView followBtn, final String suid, final int status, final String coverUrl, final boolean isShowDialog) {
        if (context == null || followBtn == null) {
            return;
        }
        updateFollowButton(context, followBtn, status, suid);
        if (followBtn != null) {
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loginService.checkPermission(context)) {
                        //toggle
                        toggleFollow(context,index,callback,null, status,suid,coverUrl,isShowDialog);
                    }
                }
            });
        }
    }


    /**
     * Variant without a callback or index, so only toasts and the posted RelationEventBean report
     * the result to the rest of the app.
     */
    public static void toggleFollow(final Context context, final int status,final String suid,String coverUrl) {

        switch (status) {
            case 0://未关注
            case 2:
                final ApiCall2<String> followRequest = ApiFactory.createClient().create(RelationApi.class).follow(suid);
                // If the client returns no call object, nothing is subscribed, no event is posted
                // and no toast appears.
                if (followRequest != null) {
                    followRequest.subscribe(new SimpleApiCall() {
                        @Override
                        public void onComplete(Object result) throws Exception {
                            handleResult((String)result);
                        }

                        public void handleResult(String result) throws Exception{
                            ToastUtils.showMsg("已关注");
                            postRelationEvent(true,suid);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);
                            // Only an ApiException carries a server message to toast; other
                            // failures show no message from this method. Either way the
                            // not-followed event is posted.
                            if(e instanceof ApiException){
                                ToastUtils.showMsg(((ApiException) e).getMsg());
                            }
                            postRelationEvent(false,suid);
                        }
                    });
                }
                break;
            case 1://已关注
            case 3:
                // Showing the dialog changes nothing by itself. The unfollow request is subscribed
                // only after the user presses the dialog's tv_unfollow button.
                final UnfollowDialog unfollowDialog = new UnfollowDialog(context, R.style.ListDialog,coverUrl);
                unfollowDialog.setOnButtonClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(android.view.View v) {

                        int id = v.getId();
                        // A request object is built for whichever dialog button is clicked, but
                        // only a tv_unfollow click subscribes it.
                        final ApiCall2<String> unfollowRequest = ApiFactory.createClient().create(RelationApi.class).unfollow(suid);
                        if (id == R.id.tv_unfollow){
                            if (unfollowRequest != null) {
                                unfollowRequest.subscribe(new SimpleApiCall() {
                                    @Override
                                    public void onComplete(Object result) throws Exception {
                                        handleResult((String)result);
                                    }

                                    public void handleResult(String result) throws Exception {
                                        ToastUtils.showMsg("取消关注");
                                        postRelationEvent(false,suid);
                                    }

                                    @Override
                                    public void onFailed(Throwable e) {
                                        super.onFailed(e);
                                        // A failed unfollow posts followed=true because the follow
                                        // still stands.
                                        postRelationEvent(true,suid);
                                    }
                                });
                            }
                        }
                    }
                });
                if (unfollowDialog != null) {
                    unfollowDialog.showAtGravity(Gravity.BOTTOM);
                }
                break;
        }
    }


    /**
     * 关注|取消关注
     *
     * @param context  上下文
     * @param callback 关注|取消关注的结果回调
     */
    public static void toggleFollow(final Context context, final int index, final FollowCallback callback,final DialogInterface.OnDismissListener dismissListener, final int status,final String suid,String coverUrl) {
        // Follows the same flow as the callback-free overload, adding the callback, which gets 1
        // on a successful follow and 0 on a failed one. A non-null dismissListener is attached to
        // the unfollow dialog so the caller hears when it closes.
        switch (status) {
            case 0://未关注
            case 2:
                final ApiCall2<String> followRequest = ApiFactory.createClient().create(RelationApi.class).follow(suid);
                if (followRequest != null) {
                    followRequest.subscribe(new SimpleApiCall() {
                        @Override
                        public void onComplete(Object result) throws Exception {
                            handleResult((String)result);
                        }

                        public void handleResult(String result) throws Exception {
                            ToastUtils.showMsg("已关注");
                            // The callback runs before the event is posted, so a caller that
                            // rebinds the button from the callback applies the new status first.
                            if (callback != null) {
                                callback.onResult(index,suid,1);
                            }
                            postRelationEvent(true,suid);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);
                            if(e instanceof ApiException){
                                ToastUtils.showMsg(((ApiException) e).getMsg());
                            }
                            if (callback != null) {
                                callback.onResult(index,suid,0);
                            }
                            postRelationEvent(false,suid);
                        }
                    });
                }
                break;
            case 1://已关注
            case 3:
                final UnfollowDialog unfollowDialog = new UnfollowDialog(context, R.style.ListDialog,coverUrl);
                // A null dismissListener leaves the dialog's own dismiss handling untouched.
                if (dismissListener != null) unfollowDialog.setOnDismissListener(dismissListener);
                unfollowDialog.setOnButtonClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {

                        int id = v.getId();
                        final ApiCall2<String> unfollowRequest = ApiFactory.createClient().create(RelationApi.class).unfollow(suid);
                        if (id == R.id.tv_unfollow){
                            if (unfollowRequest != null) {
                                unfollowRequest.subscribe(new SimpleApiCall() {
                                    @Override
                                    public void onComplete(Object result) throws Exception {
                                        handleResult((String)result);
                                    }

                                    public void handleResult(String result) throws Exception {
                                        ToastUtils.showMsg("取消关注");
                                        if (callback != null) {
                                            callback.onResult(index,suid,0);
                                        }
                                        postRelationEvent(false,suid);
                                    }

                                    @Override
                                    public void onFailed(Throwable e) {
                                        super.onFailed(e);
                                        // The follow still stands: the callback gets the status
                                        // it had, as the event below reports followed.
                                        if (callback != null) {
                                            callback.onResult(index,suid,status);
                                        }

                                        postRelationEvent(true,suid);
                                    }
                                });
                            }
                        }
                    }
                });
                if (unfollowDialog != null) unfollowDialog.showAtGravity(Gravity.BOTTOM);
                break;
        }
    }

    /**
     * Differs from the overload above in two ways. A successful follow posts its event with
     * isShowDialog. A failed follow whose ApiException message equals "已经关注该用户" is reported as
     * followed, with callback status 1 and event true. All other outcomes use the two-argument
     * postRelationEvent, which does not set showDialog.
     */
    public static void toggleFollow(final Context context, final int index, final FollowCallback callback,final DialogInterface.OnDismissListener dismissListener, final int status,final String suid,String coverUrl, final boolean isShowDialog) {
        switch (status) {
            case 0://未关注
            case 2:
                final ApiCall2<String> followRequest = ApiFactory.createClient().create(RelationApi.class).follow(suid);
                if (followRequest != null) {
                    followRequest.subscribe(new SimpleApiCall() {
                        @Override
                        public void onComplete(Object result) throws Exception {
                            handleResult((String)result);
                        }

                        public void handleResult(String result) throws Exception {
                            ToastUtils.showMsg("已关注");
                            if (callback != null) {
                                callback.onResult(index,suid, 1);
                            }
                            postRelationEvent(true,suid,isShowDialog);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            super.onFailed(e);
                            // Stays empty for failures that are not an ApiException, and those
                            // always take the not-followed branch below.
                            String msg = "";
                            if (e instanceof ApiException) {
                                msg = ((ApiException) e).getMsg();
                                ToastUtils.showMsg(msg);
                            }
                            // Any exception thrown by the callback or the event post is caught and
                            // dropped here, so it never leaves onFailed.
                            try {
                                if (StringUtils.isNotEmpty(msg) && "已经关注该用户".equals(msg)) {
                                    if (callback != null) {
                                        callback.onResult(index,suid, 1);
                                    }
                                    postRelationEvent(true,suid);
                                } else {
                                    if (callback != null) {
                                        callback.onResult(index,suid, 0);
                                    }
                                    postRelationEvent(false,suid);
                                }
                            } catch (Exception ee) {
                            }

                        }
                    });
                }
                break;
            case 1://已关注
            case 3:
                final UnfollowDialog unfollowDialog = new UnfollowDialog(context, R.style.ListDialog,coverUrl);
                if (dismissListener != null) unfollowDialog.setOnDismissListener(dismissListener);
                unfollowDialog.setOnButtonClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {

                        int id = v.getId();
                        final ApiCall2<String> unfollowRequest = ApiFactory.createClient().create(RelationApi.class).unfollow(suid);
                        if (id == R.id.tv_unfollow){
                            if (unfollowRequest != null) {
                                unfollowRequest.subscribe(new SimpleApiCall() {
                                    @Override
                                    public void onComplete(Object result) throws Exception {
                                        handleResult((String)result);
                                    }

                                    public void handleResult(String result) throws Exception{
                                        ToastUtils.showMsg("取消关注");
                                        if (callback != null) {
                                            callback.onResult(index,suid, 0);
                                        }
                                        postRelationEvent(false,suid);
                                    }

                                    @Override
                                    public void onFailed(Throwable e) {
                                        super.onFailed(e);
                                        if (callback != null) {
                                            // A failed unfollow hands back the status the button
                                            // was bound with, so for example 3 stays 3 rather than
                                            // becoming 1.
                                            callback.onResult(index,suid, status);
                                        }
                                        postRelationEvent(true,suid);
                                    }
                                });
                            }
                        }
                    }
                });
                if (unfollowDialog != null) unfollowDialog.showAtGravity(Gravity.BOTTOM);
                break;
        }
    }

    /**
     * 更新关注按钮的状态
     */
    public static void updateFollowButton(Context context, TextView mFollowBtn, int followState, String suid) {
        // Returns before touching the view when either argument is null, because the colours and
        // sizes need the context's resources.
        if (mFollowBtn == null) {
            return;
        }
        if (context == null){
            return;
        }

        // Visibility is reset first so that a reused button hidden for one user shows again for
        // another. It is then hidden when the logged-in user's suid equals the target, and the
        // style below is still applied.
        mFollowBtn.setVisibility(View.VISIBLE);
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getSuid().equals(suid)) {
            mFollowBtn.setVisibility(View.GONE);
        }
        // Codes outside 0 to 3 leave the text and style as they were.
        switch (followState) {
            case 0://未关注
            case 2:
                mFollowBtn.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);
                mFollowBtn.setTextColor(context.getResources().getColor(R.color.mpuilibs_relation_color));
                mFollowBtn.setText("关注");
                // Both states use the same 56 by 26 dp size, converted to pixels, and 13 sp text,
                // so switching states keeps the layout steady.
                mFollowBtn.setWidth(ConvertToUtils.dipToPX(context, 56));
                mFollowBtn.setHeight(ConvertToUtils.dipToPX(context, 26));
                mFollowBtn.setTextSize(13);
                mFollowBtn.setGravity(Gravity.CENTER);
                break;
            case 1://已关注
            case 3:
                mFollowBtn.setBackgroundResource(R.drawable.relation_followed_shape);
                mFollowBtn.setTextColor(context.getResources().getColor(R.color.color_23232b));
                mFollowBtn.setText("已关注");
                // Only the followed state clears compound drawables; the not-followed state keeps
                // whatever drawables the view already has.
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mFollowBtn.setWidth(ConvertToUtils.dipToPX(context, 56));
                mFollowBtn.setHeight(ConvertToUtils.dipToPX(context, 26));
                mFollowBtn.setGravity(Gravity.CENTER);
                mFollowBtn.setTextSize(13);
                break;
        }
    }

    /**
     * Posts the new relation for suid to every RelationEventBean subscriber on the default
     * EventBus, without setting showDialog.
     */
    public static void postRelationEvent(boolean isFollow,String suid) {
        RelationEventBean relationEventBean = new RelationEventBean();
        relationEventBean.setFollowed(isFollow);
        relationEventBean.setSuid(suid);
        EventBus.getDefault().post(relationEventBean);
    }

    /**
     * Posts the same event but also carries isShowDialog. Only a successful follow in the last
     * toggleFollow overload uses this form.
     */
    public static void postRelationEvent(boolean isFollow,String suid,boolean isShowDialog) {
        RelationEventBean relationEventBean = new RelationEventBean();
        relationEventBean.setShowDialog(isShowDialog);
        relationEventBean.setFollowed(isFollow);
        relationEventBean.setSuid(suid);
        EventBus.getDefault().post(relationEventBean);
    }
}
