/*
 * Handles clicks from a feed item's action menu: reporting, marking not-interested, deleting, and
 * sharing the item as a chat card to contacts. Callers create it empty, then call setSource and
 * init before onClick, because every branch reads the context, feed, host or callbacks that init
 * stores. Deleting goes through a confirmation dialog, then a removal request whose outcome is
 * broadcast to every ListenerRegistry listener with the stored position and the feed's smid.
 * Sharing to friends opens a contact picker, sends one private chat card per chosen id, then shows
 * a short-lived popup that names the recipients and opens the chat list when tapped.
 */
package com.yixia.feedclick.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.base.PicsBean;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.bridge.dialog.DialogProvider;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.feedclick.listener.bean.ShareFeedData;
import com.yixia.mpfeedclick.R;
import com.yixia.router.ChatlRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ListenerRegistry;
import com.yixia.videoeditor.home.ui.share.ShareDialogFactory;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.popup.TipPopup;
import com.yixia.widget.toast.ToastUtils;

import io.rong.imkit.MpFeedCardMessage;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.Map;

public class FeedCardActionListener implements View.OnClickListener {
    /**
     * Index of the feed in its list; handed to NotLikeDialog and echoed back to the delete
     * listeners together with the smid.
     */
    private int position;
    private FeedBean feed;
    private Context context;
    private MediaApi feedApi;
    private NotLikeDialog.OnNotLikeListener feedOptions;
    private BaseFragment host;

    private final int wayOne = 1;
    private final int wayTwo = 2;

    /**
     * Creates and shows the contact picker used by shareToContacts; its callback delivers the
     * chosen ids mapped to display names.
     */
    private DialogProvider shareHelper = new ShareDialogFactory();
    /**
     * Holds the picker dialog from the latest shareToContacts call; each call replaces it.
     */
    private Dialog dialog;

    private UserSettings shareListener;
    /**
     * Stays 0 unless setSource is called; forwarded to NotLikeDialog.bind.
     */
    private int source;

    public void setSource(int s) {
        source = s;
    }

    public FeedCardActionListener() {
    }

    /**
     * Replaces all per-item state at once; it must run before onClick, since every branch
     * dereferences host, context or feed.
     */
    public void init(Context context, FeedBean feed, int position,
                     NotLikeDialog.OnNotLikeListener feedOptions,
                     MediaApi feedApi, BaseFragment host, UserSettings settings) {
        this.context = context;
        this.position = position;
        this.feed = feed;
        this.feedOptions = feedOptions;
        this.feedApi = feedApi;
        this.host = host;
        this.shareListener = settings;
    }

    /**
     * Dispatches on the clicked view's id. Report and share-to-friend first require login through
     * the host's login service; report, not-like and delete refuse with an error toast when there
     * is no network. An id matching no branch is ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.report_video) {
            if (host.mLoginService.checkLogin(context)) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showError(context, R.string.no_net_message);
                } else {
                    showReportDialog(context, shareListener);
                }
            }

        } else if (id == R.id.not_like) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showError(context, R.string.no_net_message);
            } else {
                NotLikeDialog notLikeDialog = new NotLikeDialog(context);
                notLikeDialog.bind(feed, feedOptions, position, source);
                notLikeDialog.showAtGravity(Gravity.BOTTOM);
            }

        } else if (id == R.id.qrcode) {

        } else if (id == R.id.video_delete) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showError(context, R.string.no_net_message);
            } else {
                showDeleteDialog(context);
            }

        } else if (id == R.id.share_friend) {
            shareToFriend(context, host, feed);
        }
    }

    /**
     * The pending removal request, kept so that starting a new delete cancels the previous one
     * first.
     */
    private ApiCall2<String> deleteCall;

    /**
     * Sends the removal request for smid and reports the outcome to every registered listener as
     * onEvent(position, smid, success), e.g. position 3 with true after a successful removal.
     */
    private void deleteFeed(final String smid) {
        if (deleteCall != null) {
            deleteCall.cancel();
        }
        deleteCall = feedApi.removeMedia(smid);
        deleteCall.subscribe(new SimpleApiCall<String>() {
            @Override
            public void onComplete(String data) throws Exception {
                onDeleteSuccess(data);
            }

            protected void onDeleteSuccess(String data) throws Exception {
                ToastUtils.show("删除成功");
                // The size check only skips the loop for an empty registry; every listener
                // receives the same position and smid.
                if (ListenerRegistry.getInstance().listeners.size() > 0) {
                    for (ListenerRegistry.Listener listener : ListenerRegistry.getInstance().listeners) {
                        Logger.e("devtag", "---------删除位置回调 == " + position);
                        listener.onEvent(position, feed.getSmid(), true);
                    }
                }
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                // Only an ApiException with a non-empty server message is shown to the user; any
                // other failure gets no toast here beyond what super.onFailed does.
                if (t instanceof ApiException && t != null && StringUtils.isNotEmpty(((ApiException) t).getMsg())) {
                    ToastUtils.show(((ApiException) t).getMsg());
                }
                // Listeners are told of the failure with the same position and smid and a false
                // flag.
                if (ListenerRegistry.getInstance().listeners.size() > 0) {
                    for (ListenerRegistry.Listener listener : ListenerRegistry.getInstance().listeners) {
                        listener.onEvent(position, feed.getSmid(), false);
                    }
                }
            }
        });
    }

    /**
     * 举报
     */
    public static void showReportDialog(final Context context, final UserSettings userSettings) {
        // Confirming shows the success toast, closes the dialog and, when settings were passed,
        // marks a report with the timing send mode.
        DialogInterface.OnClickListener callBack = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                ToastUtils.show(R.string.report_video_success);
                d.dismiss();
                if (userSettings != null) {
                    userSettings.setReport(DeliverConstants.SendMode.timing);
                }
            }
        };

        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(context)
                .setTitle(context.getString(R.string.confirm_report))
                .setNegativeButton(context.getString(R.string.block_user_canle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.block_user_confirm), callBack)
                .create();
        // Outside touches do not close the dialog, so a stray tap cannot dismiss the confirmation.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * 显示删除Feed
     *
     * @param context
     */
    public void showDeleteDialog(final Context context) {
        // Confirming starts deletion of the bound feed's smid before dismissing; the negative
        // button only closes the dialog.
        DialogInterface.OnClickListener callBack = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFeed(feed.getSmid());
                dialog.dismiss();
            }
        };

        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(context)
                .setTitle(context.getString(R.string.video_delete))
                .setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.dialog_confirm), callBack)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //---分享到好友

    public void shareToFriend(Context context, BaseFragment host, FeedBean dataList) {
        // Login comes first; only a logged-in user gets the share channel recorded and the contact
        // picker opened.
        if (host.mLoginService.checkLogin(this.context)) {
            recordShareWay(8);
            shareToContacts();
        }
    }

    /**
     * 分享渠道 way：8 分享给好友。目前只取得 UpMediaShareBean 实例，不记录参数
     */
    private void recordShareWay(int way) {
        UpMediaShareBean.getInstance();
    }

    /**
     * Network is checked twice, before opening the picker and again when its results arrive, since
     * the picker can stay open while connectivity changes. With a null feed nothing is shown.
     */
    public void shareToContacts() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showError("无网络连接，请稍后重试");
            return;
        }

        if (feed != null) {
            dialog = shareHelper.createDialog(context);

            shareHelper.showDialog(dialog, new DialogProvider.DialogCallback() {
                @Override
                public void onResult(Map<String, String> results) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showError("无网络连接，请稍后重试");
                        return;
                    }
                    // One card is sent per selected id before the hint is built. The hint counts
                    // every selected id and is shown only when the chat context exists.
                    for (String id : results.keySet()) {
                        sendCardTo(id);
                    }

                    // The hint popup needs a host with a live view, at least one recipient and a
                    // chat context.
                    if (host != null && results.size() > 0 && RongContext.getInstance() != null) {
                        // The popup is anchored to the fragment's view, so when getView returns
                        // null no hint is shown, although the cards were already sent.
                        final View view = host.getView();
                        if (view != null) {
                            StringBuffer hint = new StringBuffer();
                            hint.append("已发送给");
                            // With more than two recipients, at most the first two non-empty names
                            // in the map's iteration order are listed and the total is appended,
                            // e.g. names A, B, C give 已发送给A、B等3人.
                            if (results.size() > 2) {
                                int index = 0;
                                for (String id : results.keySet()) {
                                    String name = results.get(id);
                                    if (StringUtils.isNotEmpty(name)) {
                                        index++;
                                        hint.append(name + "、");
                                        if (index >= 2) {
                                            break;
                                        }
                                    }
                                }
                                // Removes the separator left after the last appended name; when no
                                // name was appended, lastIndexOf finds none and nothing is
                                // removed.
                                int lastIndex = hint.lastIndexOf("、");
                                if (lastIndex != -1 && lastIndex == hint.length() - 1) {
                                    hint.deleteCharAt(lastIndex);
                                }
                                hint.append("等" + results.size() + "人");
                            } else {
                                // With one or two recipients every non-empty name is listed, e.g.
                                // A and B give 已发送给A、B; if all names are empty the hint is just
                                // the prefix.
                                for (String id : results.keySet()) {
                                    String name = results.get(id);
                                    if (StringUtils.isNotEmpty(name)) {
                                        hint.append(name + "、");
                                    }
                                }
                                int lastIndex = hint.lastIndexOf("、");
                                if (lastIndex != -1 && lastIndex == hint.length() - 1) {
                                    hint.deleteCharAt(lastIndex);
                                }
                            }
                            final String hintStr = hint.toString();

                            // The popup's height is 44dp converted to pixels for the current
                            // screen density.
                            final TipPopup popup = new TipPopup.TipPopupBuilder(FeedCardActionListener.this.context)
                                    .setLayout(R.layout.share_pop_window)
                                    .setSize(-1, ConvertToUtils.dipToPX(FeedCardActionListener.this.context, 44.0F))
                                    .setAnimationStyle(R.style.pop_anim)
                                    .setAlpha(1.0F)
                                    .setViewCallback(new TipPopup.TipPopupCallback() {
                                        @Override
                                        public void onViewCreated(View container, int layoutId) {
                                            // Tapping the popup pauses playback and, if the chat
                                            // context still exists, opens the chat list through
                                            // the router.
                                            container.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PlayerManager.getInstance().pause();
                                                    if (RongContext.getInstance() != null) {
                                                        new YxRouter().createRouterService(host.getActivity(), ChatlRouter.class).gotoChatListActivity();
                                                    }
                                                }
                                            });
                                            TextView tv_share_tips = (TextView) container.findViewById(R.id.tv_share_feed_tips);
                                            tv_share_tips.setText(hintStr);
                                        }
                                    }).setTouchable(false).build();

                            // A y offset of minus the anchor's height lifts the popup from below
                            // the anchor to the anchor's top edge.
                            popup.showAsDropDown(view, 0, -view.getHeight());

                            // Auto-dismissed after 2500 ms through the activity's decor view, so
                            // host.getActivity() must be non-null when the hint is shown.
                            host.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    popup.dismiss();
                                }
                            }, 2500);
                        }
                    }
                }
            });
            // The picker is shown only after its result callback has been registered.
            dialog.show();
        }
    }

    /**
     * 发送卡片到聊天
     *
     * @param targetId
     */
    private void sendCardTo(String targetId) {
        // Without the chat context no card is sent and nothing is reported.
        if (RongContext.getInstance() == null) {
            return;
        }
        MpFeedCardMessage cardMessage = new MpFeedCardMessage();
        cardMessage.setCardId(feed.getSmid());

        // Only the first metadata entry shapes the card, and its upload is dereferenced unchecked,
        // so that entry must carry upload data; e.g. a 720x1280 upload becomes a ShareFeedData
        // with width 720 and height 1280, serialized by Gson into the extra field.
        List<MetaDataBean> metaData = feed.getMeta_data();
        if (metaData != null && metaData.size() > 0) {
            MetaDataBean metaDataBean = metaData.get(0);
            int width = metaDataBean.getUpload().getWidth();
            int height = metaDataBean.getUpload().getHeight();
            Gson gson = new Gson();
            ShareFeedData shareFeedData = new ShareFeedData();
            shareFeedData.setFeedVideoH(height);
            shareFeedData.setFeedVideoW(width);
            String str = gson.toJson(shareFeedData);
            cardMessage.setExtra(str);

            if (metaDataBean != null) {
                PicsBean picsBean = metaDataBean.getPics();
                if (picsBean != null) {
                    cardMessage.setCardImage(picsBean.getPic());
                }
                // Types other than video or image leave the card type unset.
                if ("video".equals(metaDataBean.getType())) {
                    cardMessage.setCardType("videoCard");
                } else if ("image".equals(metaDataBean.getType())) {
                    cardMessage.setCardType("imageCard");
                }
            }
        }
        // Title and author fields are set even when there is no metadata, so a card without an
        // image or type can still be sent.
        cardMessage.setCardTitle(feed.getDescription());

        UserBean userBean = feed.getUser();
        if (userBean != null) {
            cardMessage.setUserId(userBean.getSuid());
            cardMessage.setUserName(userBean.getNick());
            cardMessage.setUserPortrait(userBean.getAvatar());
        }

        // Each card goes to targetId as a private conversation message; the same text is passed as
        // both push content and push data.
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, cardMessage);
        // All send callbacks are empty, so a failed send is neither retried nor shown to the user.
        RongIM.getInstance().sendMessage(message, "分享了一条帖子", "分享了一条帖子", new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
