/*
 * Shows a chat contact's profile (avatar, nickname, description) and lets the viewer block or
 * unblock the contact, follow or unfollow them, or open their own page. onCreate reads the
 * contact's id, builds the API client and loads the profile. The response fills the blackStatus
 * and relation fields, which the click handlers set in initView read to choose an action. Each
 * action callback then updates those fields and the button it affects. Each action keeps its own
 * pending call and cancels it before sending a new one, and onDestroy cancels every request still
 * on the shared client.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.user.POUser;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.unfollow.UnfollowDialog;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.widget.load.LoadingOverlay;

public class ChatUserDetailActivity extends BaseTitleBarActivity {
    private MpImageView iv_user_icon;
    private TextView tv_user_desc, tv_user_nick;
    private TextView tv_add_black, tv_relation;
    private View rl_user;
    private ApiClient apiRequest;
    /**
     * Service proxy created from apiRequest in initApi; it stays null until onCreate has run
     * initApi, so every action and load depends on that order.
     */
    private UserDetailAPi api;
    private String suid;
    private View rootView;
    /**
     * Each action holds its last call so that a repeated tap cancels the earlier request before
     * sending another.
     */
    private ApiCall2<String> addBlackApiCall, removeBlackApiCall;
    private ApiCall2<String> unRelationApiCall;
    private ApiCall2<String> relationApiCall;
    /**
     * Overwritten by getBlacked() when the profile loads; it picks both the button label and
     * whether a tap blocks or unblocks.
     */
    private int blackStatus = 0;  // 0:未加入黑名单   1:加入黑名单
    /**
     * Any value other than 1 or 3 counts as not followed; a successful follow stores 1 and a
     * successful unfollow stores 0.
     */
    private int relation = 0;// 1、3:已关注
    /**
     * Avatar URL handed to the unfollow dialog; it stays empty until the profile request succeeds.
     */
    private String userIcon = "";
    private LoadingOverlay yxLoadingView;

    @Override
    protected int getTitleBarId() {
        return R.layout.mpchat_user_detail_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpchat_user_detail;
    }

    @Override
    protected void initView() {
        iv_user_icon = (MpImageView) findViewById(R.id.iv_user_icon);
        tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
        tv_user_desc = (TextView) findViewById(R.id.tv_user_desc);
        tv_add_black = (TextView) findViewById(R.id.tv_add_black);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        rl_user = findViewById(R.id.rl_user);
        rootView = findView(R.id.rootView);
        // Overlay laid over the root view that shows the loading, network-error and load-failed
        // states of the profile request.
        yxLoadingView=new LoadingOverlay(this,(ViewGroup)rootView);
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_add_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Sets the label before any data arrives, so the default state 0 shows the block action.
        setBlackText();
        tv_add_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 opens the block confirmation; any other value opens the unblock confirmation.
                if (blackStatus == 0) {
                    addBlack(ChatUserDetailActivity.this);
                } else {
                    removeBlack(ChatUserDetailActivity.this);
                }
            }
        });
        tv_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The followed states 1 and 3 ask for confirmation before unfollowing; any other
                // value follows at once with no dialog.
                if (relation == 1 || relation == 3) {
                    showUnRelationDialog(userIcon);
                } else {
                    relationUser();
                }
            }
        });
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact's own page through the router, keyed by the same suid used for
                // every API call here.
                new YxRouter().createRouterService(ChatUserDetailActivity.this,FragmentMypageRouter.class).startMyPageActiviy(suid);
            }
        });

    }

    /**
     * Only 0 shows the block label; every other value shows the remove-from-blacklist label.
     */
    private void setBlackText() {
        if (blackStatus == 0) {
            tv_add_black.setText("拉黑用户");
        } else {
            tv_add_black.setText("移除黑名单");
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id arrives in the "RouterBundle" extra and defaults to an empty string; an empty id
        // closes the screen, and the return skips API setup and loading.
        suid = getIntent().getBundleExtra("RouterBundle").getString("suid", "");
        if (TextUtils.isEmpty(suid)) {
            onBackPressed();
            return;
        }
        // initApi must run before loadUserDetail, because the load uses api.
        initApi();
        loadUserDetail();
    }

    private void loadUserDetail() {
        // onStart shows the loading overlay. On success the profile fills the views and state
        // fields. On failure, a NetWorkInvalidException shows the network-error view and any other
        // error shows the generic load-failed view.
        api.getUserInfo(suid).enqueue(new SimpleApiCall<POUser>() {
            @Override
            public void onStart() {
                yxLoadingView.showLoading();
            }

            @Override
            public void onComplete(POUser user) throws Exception {
                yxLoadingView.hideLoading();
                // Both the width and the height are 46dp, converted to pixels for the device
                // density.
                PhotoUtils.setImage(iv_user_icon, user.getAvatar(), ConvertToUtils.dipToPX(ChatUserDetailActivity.this, 46), ConvertToUtils.dipToPX(ChatUserDetailActivity.this, 46));
                tv_user_nick.setText(user.getNick());
                // The state fields are stored before the two render calls below, because
                // setBlackText reads blackStatus directly.
                blackStatus = user.getBlacked();
                relation = user.getRelation();
                userIcon = user.getAvatar();
                tv_user_desc.setText(user.getDesc());
                setRelationText(relation);
                setBlackText();
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                if(throwable instanceof NetWorkInvalidException){
                    yxLoadingView.showNetworkError();
                }else {
                    yxLoadingView.showLoadFailed();
                }
            }
        });
    }

    /**
     * Reads its parameter, not the field. A value of 1 or 3 gets the followed text, dark text
     * colour and outlined shape; anything else gets the follow text in white on the gradient
     * background.
     */
    private void setRelationText(int relation) {
        if (relation == 1 || relation == 3) {
            tv_relation.setText("已关注");
            tv_relation.setTextColor(0xff24242c);
            tv_relation.setBackgroundResource(R.drawable.relation_followed_shape);
        } else {
            tv_relation.setText("关注");
            tv_relation.setTextColor(Color.WHITE);
            tv_relation.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);
        }
    }


    /**
     * One client serves the whole activity, so cancelAll in onDestroy reaches every request made
     * here.
     */
    private void initApi() {
        apiRequest = ApiFactory.createClient();
        api = apiRequest.create(UserDetailAPi.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // apiRequest is still null when onCreate left early for an empty id, hence the check.
        if (apiRequest != null) {
            apiRequest.cancelAll();
        }
    }


    /**
     * Sends nothing until the user confirms. On success it sets blackStatus to 1 and changes the
     * label directly, then shows a success toast; on failure it shows a failure toast and leaves
     * the state unchanged.
     */
    private void addBlack(final Context context) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (addBlackApiCall != null) {
                    addBlackApiCall.cancel();
                }
                addBlackApiCall = api.blockUser(suid);
                addBlackApiCall.enqueue(new SimpleApiCall<String>() {
                    @Override
                    public void onComplete(String s) throws Exception {
                        blackStatus = 1;
                        tv_add_black.setText("移除黑名单");
                        ToastUtils.show("加入黑名单成功");
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        super.onFailed(throwable);
                        ToastUtils.show("加入黑名单失败");
                    }
                });
            }
        };
        // The message warns that blocking hides the contact's posts and stops them following,
        // messaging, commenting on or liking the viewer's posts.
        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(context).setMessage("你将看不到TA的帖子，同时TA无法关注你、给你发消息，且无法评论、点赞你的帖子。").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        }).setPositiveButton("确定", positiveListener).create();
        // Touching outside does not dismiss the dialog, so only the cancel or confirm buttons
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Mirrors addBlack with a full ApiCallback whose start, end and cancel hooks do nothing.
     * Success resets blackStatus to 0 and the label; failure only shows an "operation failed"
     * toast.
     */
    public void removeBlack(Context context) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (removeBlackApiCall != null) {
                    removeBlackApiCall.cancel();
                }
                removeBlackApiCall = api.removeBlack(suid);
                removeBlackApiCall.enqueue(new ApiCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(String s) throws Exception {
                        ChatUserDetailActivity.this.blackStatus = 0;
                        ToastUtils.show("已移除黑名单");
                        tv_add_black.setText("拉黑用户");
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        ToastUtils.show("操作失败");
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        };
        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(context).setMessage("是否移除黑名单？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        }).setPositiveButton("确定", positiveListener).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * The dialog shows the given avatar, and its button sends the unfollow request. Only success
     * changes state, setting relation to 0 and restyling the button; a failure leaves both as they
     * were.
     */
    public void showUnRelationDialog(String poster) { //取消关注弹层
        UnfollowDialog unfollowDialog = new UnfollowDialog(this, R.style.ListDialog, poster);
        unfollowDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unRelationApiCall != null) {
                    unRelationApiCall.cancel();
                }
                unRelationApiCall = api.unfollow(suid);
                unRelationApiCall.enqueue(new SimpleApiCall<String>() {
                    @Override
                    public void onComplete(String s) throws Exception {
                        ChatUserDetailActivity.this.relation = 0;
                        setRelationText(relation);
                    }
                });
            }
        });
        if (unfollowDialog != null) {
            // The dialog appears anchored to the bottom of the screen.
            unfollowDialog.showAtGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Follows straight away with no confirmation; only a successful response sets relation to 1
     * and restyles the button.
     */
    public void relationUser() {
        if (relationApiCall != null) {
            relationApiCall.cancel();
        }
        relationApiCall = api.follow(suid);
        relationApiCall.enqueue(new SimpleApiCall<String>() {
            @Override
            public void onComplete(String s) throws Exception {
                ChatUserDetailActivity.this.relation = 1;
                setRelationText(relation);
            }
        });

    }
}
