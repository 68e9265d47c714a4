/*
 * show builds a two-item list dialog whose second label depends on blacked. The first item opens
 * ChatUserDetailActivity with the target id in a bundle, and the second calls changeBlack with the
 * flipped state. changeBlack sends blockUser or removeBlack and shows a toast with the outcome;
 * only on success does it tell the listener.
 */
package com.yixia.videoeditor.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.widget.toast.ToastUtils;

import io.rong.imkit.ChatUserDetailActivity;
import io.rong.imkit.UserDetailAPi;

/**
 * The chat partner menu of ConversationActivity: open their details, or block them (blacked 0) or
 * unblock them (blacked 1). The new state goes to the listener once the server has taken it.
 */
public class UserBlockDialog {
    private final Context context;
    private final String targetId;
    /**
     * Fixed at construction, where 1 means currently blocked; a later change does not update it,
     * so the next menu needs a new dialog built with the listener's state.
     */
    private final int blacked;
    private OnBlackStateListener onBlackStateListener;

    public UserBlockDialog(Context context, String targetId, int blacked) {
        this.context = context;
        this.targetId = targetId;
        this.blacked = blacked;
    }

    public void setOnBlackStateListener(OnBlackStateListener listener) {
        this.onBlackStateListener = listener;
    }

    public void show() {
        String[] items = {"查看资料", blacked == 1 ? "移除黑名单" : "拉黑用户"};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("suid", targetId);
                    // The id travels as "suid" inside a bundle placed under the "RouterBundle"
                    // extra.
                    context.startActivity(new Intent(context, ChatUserDetailActivity.class).putExtra("RouterBundle", bundle));
                } else {
                    changeBlack(blacked == 1 ? 0 : 1);
                }
            }
        }).show();
    }

    /**
     * state is the wanted new value: 1 sends blockUser, 0 sends removeBlack.
     */
    private void changeBlack(final int state) {
        UserDetailAPi api = ApiFactory.createClient().create(UserDetailAPi.class);
        (state == 1 ? api.blockUser(targetId) : api.removeBlack(targetId)).enqueue(new SimpleApiCall<String>() {
            @Override
            public void onComplete(String s) throws Exception {
                ToastUtils.show(state == 1 ? "加入黑名单成功" : "已移除黑名单");
                // The listener is read when the call completes, so one set after show still hears
                // it; on failure it is not called and blacked keeps its value.
                if (onBlackStateListener != null) {
                    onBlackStateListener.onStateChanged(state);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                ToastUtils.show("操作失败");
            }
        });
    }

    public interface OnBlackStateListener {
        void onStateChanged(int state);
    }
}
