/*
 * Handles the copy-link and block or unblock entries of a user menu. init must run before onClick,
 * because it sets the client, context, suid and block state that the handlers read. A block-entry
 * click checks the network and then opens a confirmation dialog. Confirming dismisses the dialog
 * and sends an async request. On success, a toast is shown and events carrying the suid and its
 * new state are posted on the default EventBus. Copy-link puts the user's profile URL on the
 * clipboard.
 */
package com.yixia.videoeditor.user.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.View;

import com.yixia.base.UrlBuilder;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.BlackEventBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.insdb.blackuser.BlackData;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class UserMenuListener implements View.OnClickListener {

    /**
     * Holds the user's block state as given to init; onClick reads it to choose between the block
     * and unblock dialogs.
     */
    private int blacked;
    private String suid;
    /**
     * Created from httpClient each time a block is confirmed.
     */
    private BlockApi blockApi;
    /**
     * Created in init and used only by the block path; the unblock path builds its own client on
     * each confirm.
     */
    private ApiClient httpClient;
    private Context context;


    /**
     * Each call creates a new client and overwrites all stored state, so one instance can be
     * re-initialised for another user.
     */
    public void init(Context context, String suid, int blacked) {

        httpClient = ApiFactory.createClient();

        this.context = context;
        this.blacked = blacked;
        this.suid = suid;

    }

    @Override
    public void onClick(View v) {
        // Any view id other than copy_url and tv_add_black is ignored.
        int id = v.getId();
        if (id == R.id.copy_url) {
            copyUrl(suid);
        } else if (id == R.id.tv_add_black) {
            // Any exception thrown while checking the network or building a dialog is caught here,
            // so the click then does nothing.
            try {
                // When offline, isNetworkReady shows a toast and returns false, so no dialog
                // opens.
                if (isNetworkReady())
                    //0拉黑 非0取消拉黑
                    if (0 != blacked) {
                        showUnblockDialog(context, suid);
                    } else {
                        showBlockDialog(context);
                    }

            } catch (Exception e) {

            }
        }
    }

    /**
     * 描述:复制链接
     */
    public void copyUrl(String suid) {
        // A null or empty suid shows the copy-failed toast and leaves the clipboard unchanged.
        if (StringUtils.isNotEmpty(suid)) {
            String url = UrlBuilder.personPageUrl(suid);
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(url);
            ToastUtils.show(R.string.common_copy_success);
        } else {
            ToastUtils.show(R.string.common_copy_faile);
        }
    }

    /**
     * 更改关系event
     */
    public static void postRelationEvent(boolean isFollow, String suid) {
        // Static, so it can be called without an instance; the block success path uses it with
        // isFollow false to report that the user is no longer followed.
        RelationEventBean event = new RelationEventBean();
        event.setFollowed(isFollow);
        event.setSuid(suid);
        EventBus.getDefault().post(event);
    }

    /**
     * Listeners receive the suid and whether it is now blocked; the block path posts true and the
     * unblock path posts false.
     */
    public static void postBlackEvent(boolean isBlocked, String suid) {
        BlackEventBean event = new BlackEventBean();
        event.setBlocked(isBlocked);
        event.setSuid(suid);
        EventBus.getDefault().post(event);
    }

    /**
     * Builds a two-button confirmation. Cancel only dismisses it. Confirm dismisses it and then
     * sends the unblock request for the given suid.
     */
    private void showUnblockDialog(Context activity, final String suid) {
        DialogInterface.OnClickListener confirmlistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This request uses UserApi and a new client, not the httpClient field, so it does
                // not depend on that field being set.
                ApiFactory.createClient().create(UserApi.class)
                        .unblockUser(suid)
                        .enqueue(new SimpleApiCall<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                            }

                            @Override
                            public void onFailed(Throwable error) {
                                super.onFailed(error);
                                // On failure only a generic error toast is shown, and no event is
                                // posted.
                                ToastUtils.show(StringUtils.getString(R.string.operation_error));
                            }

                            @Override
                            public void onComplete(String s) throws Exception {
                                // Unblocking posts only the block event; no relation event is
                                // sent.
                                postBlackEvent(false, suid);
                                ToastUtils.show(StringUtils.getString(R.string.remove_blackuser_message));
                            }
                        });
            }
        };
        ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setTitle(activity.getString(R.string.delete_block_user_title))
                .setNegativeButton(activity.getString(R.string.block_user_canle),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(activity.getString(R.string.block_user_confirm),
                        confirmlistener)
                .create();
        // Touches outside the dialog do not close it, so the user must press one of its two
        // buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

    }

    /**
     * Unlike showUnblockDialog, this method reads the suid field rather than taking it as a
     * parameter, so init must have set it.
     */
    public void showBlockDialog(Context activity) {
        DialogInterface.OnClickListener confirmlistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // httpClient is read here, so init must have run before the block is confirmed.
                blockApi = httpClient.create(BlockApi.class);
                blockApi.blockUser(suid)
                        .enqueue(new ApiCallback<String>() {
                            @Override
                            public void onStart() {


                            }

                            @Override
                            public void onFailed(Throwable error) {
                                ToastUtils.show(context.getResources().getString(R.string.block_user_faile));
                            }

                            @Override
                            public void onEnd() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onComplete(String s) throws Exception {
                                // On success, the toast is shown first. The relation event with
                                // isFollow false is then posted before the block event with true,
                                // so listeners receive them in that order.
                                ToastUtils.show(context.getResources().getString(R.string.block_user_sucess));
                                /**加入黑名单成功，退关*/
                                postRelationEvent(false, suid);
                                /**观察拉黑人名单*/
                                postBlackEvent(true, suid);
                                new BlackData();

                            }
                        });
            }

            ;
        };
        ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setTitle(activity.getString(R.string.block_user_title))
                .setNegativeButton(activity.getString(R.string.block_user_canle),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(activity.getString(R.string.block_user_confirm),
                        confirmlistener)
                .create();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

    }


    /**
     * Shows the no-network toast as a side effect whenever it returns false.
     */
    private boolean isNetworkReady() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.no_net_message);
            return false;
        }
        return true;
    }
}
