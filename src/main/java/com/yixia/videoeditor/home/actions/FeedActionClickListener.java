/*
 * Handles taps on the actions of one feed item: report, not-interested, copy link, delete and
 * sending the item to chat friends. A caller first passes the feed, its list position, player, API
 * and host fragment through bind, may set a statistics source, and then routes clicks to onClick,
 * which switches on the view id. Delete pauses the player, asks for confirmation, then sends a
 * remove request and tells every ListenerRegistry listener the outcome. Sharing to friends opens a
 * picker, sends one IM card per chosen user and shows a short tip naming the recipients. Copy-link
 * and share-to-friend also fill the shared UpMediaShareBean and report it.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.UrlBuilder;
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
import com.yixia.bridge.dialog.DialogProvider.DialogCallback;
import com.yixia.bridge.page.PageController;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.mpfeed.R;
import com.yixia.router.ChatlRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ListenerRegistry;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.ui.share.ShareFriendsDialog;
import com.yixia.videoeditor.notinterest.NotInterestDialog;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.user.login.core.LoginHelper;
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
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * bind must run before onClick, because every handler reads the fields it sets.
 */
public class FeedActionClickListener implements View.OnClickListener {
    private FeedBean feed;
    private Context context;
    private int position;
    private FeedApi feedService;
    private PlayerControl player;
    /**
     * Holds the latest remove request so that a new delete can cancel one still in flight.
     */
    private ApiCall2<String> deleteRequest;
    private NotInterestDialog.OnDislikeListener dislikeListener;
    private UserSettings sourceProvider;
    /**
     * Stays 0 unless setSource is called; reportAction replaces it from sourceProvider only when
     * it is -1.
     */
    private int source;
    private BaseFragment host;
    private boolean isProfileModule;
    /**
     * Replaced by a new picker on each showShareDialog call.
     */
    private ShareFriendsDialog shareDialog;

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Stores references only and can be called again to reuse the listener for another item;
     * position is the value that the delete callbacks report.
     */
    public void bind(Context context, FeedBean feed, int position, NotInterestDialog.OnDislikeListener dislikeListener,
                     PlayerControl player, FeedApi feedService, UserSettings sourceProvider, BaseFragment host, boolean isProfileModule) {
        this.context = context;
        this.position = position;
        this.feed = feed;
        this.dislikeListener = dislikeListener;
        this.player = player;
        this.feedService = feedService;
        this.sourceProvider = sourceProvider;
        this.host = host;
        this.isProfileModule = isProfileModule;
    }

    @Override
    public void onClick(View v) {
        // Ids with no matching branch, and the relation_user and qrcode branches, do nothing.
        int id = v.getId();
        if (id == R.id.report_video) {//举报
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showWarning(context, R.string.no_net_message);
            } else {
                FeedLinkHelper.showReportDialog(context, sourceProvider);
            }
        } else if (id == R.id.relation_user) {//关注用户
        } else if (id == R.id.not_like) {//不感兴趣
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showWarning(context, R.string.no_net_message);
            } else {
                NotInterestDialog dislikeDialog = new NotInterestDialog(context);
                // The source is passed as it is currently set, without the sourceProvider fallback
                // that reportAction applies.
                dislikeDialog.bindFeed(feed, dislikeListener, position, player, source);
                dislikeDialog.showAt(Gravity.BOTTOM);
            }
        } else if (id == R.id.copy_url) {//复制链接
            // Way 9 marks copy-link in the share report, and way 8 marks sending to a friend.
            reportAction(9);
            copyLink();
        } else if (id == R.id.qrcode) {//二维码
        } else if (id == R.id.video_delete) {//删除
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showWarning(context, R.string.no_net_message);
            } else {
                if (player != null) {
                    // Playback is paused before the confirmation dialog opens; confirmDelete
                    // resumes it on cancel or releases the player on confirm.
                    player.pausePlayback(false);
                }
                confirmDelete(context);
            }
        } else if (id == R.id.share_friend) {//私信好友
            // Login is checked here through the host fragment's service and again inside
            // showShareDialog through LoginHelper.
            if (host.mLoginService.checkLogin(context)) {
                reportAction(8);
                showShareDialog();
            }
        }
    }

    public void copyLink() {
        // The link is built from the item's smid and replaces the clipboard text through the
        // android.text ClipboardManager.
        String link = UrlBuilder.feedCopyUrl(feed.getSmid());
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(link);
        ToastUtils.show(R.string.common_copy_success);
    }

    private void deleteFeed(String smid) {
        // Only one remove request is live at a time; an earlier one is cancelled before the new
        // one is enqueued.
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        deleteRequest = feedService.removeMedia(smid);
        deleteRequest.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object result) throws Exception {
                // The result is cast to String; success shows a toast and notifies the listeners
                // with true.
                onDeleteSuccess((String) result);
            }

            public void onDeleteSuccess(String result) throws Exception{
                ToastUtils.show("删除成功");
                if (ListenerRegistry.getInstance().listeners.size() > 0) {
                    for (ListenerRegistry.Listener listener : ListenerRegistry.getInstance().listeners) {
                        Logger.e("devuser", "---------删除位置回调 == " + position);
                        // Each registered listener receives the position captured at bind time,
                        // the smid and the success flag.
                        listener.onEvent(position, feed.getSmid(), true);
                    }
                }
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                // The server message is shown only for an ApiException with a non-empty message;
                // other failures show no toast but still notify the listeners with false.
                if (t instanceof ApiException
                        && t != null && StringUtils.isNotEmpty(((ApiException) t).getMsg())) {
                    ToastUtils.show(((ApiException) t).getMsg());
                }
                if (ListenerRegistry.getInstance().listeners.size() > 0) {
                    for (ListenerRegistry.Listener listener : ListenerRegistry.getInstance().listeners) {
                        listener.onEvent(position, feed.getSmid(), false);
                    }
                }
            }
        });
    }

    public void confirmDelete(Context context) {
        // Confirm starts the delete first, then dismisses and releases the player; the cancel
        // button dismisses and resumes playback.
        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(context)
                .setMessage(context.getString(R.string.video_delete))
                .setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (player != null) {
                            player.resumeAfterSeek(false);
                        }
                    }
                })
                .setPositiveButton(context.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The smid is read from the bound feed at the moment of confirmation, not
                        // when the dialog was built.
                        deleteFeed(feed.getSmid());
                        dialog.dismiss();
                        if (player != null) {
                            player.release();
                        }
                    }
                }).create();
        // A tap outside does not close the dialog. The back key cancels it and resumes playback like
        // the cancel button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (player != null) {
                    player.resumeAfterSeek(false);
                }
            }
        });
        dialog.show();
    }

    public void showShareDialog() {

        // Returns with no toast when the login check fails.
        if (!LoginHelper.getInstance().checkLogin(this.context)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            ToastUtils.showWarning("无网络连接，请稍后重试");
        } else if (feed != null) {
            shareDialog = new ShareFriendsDialog(this.context);
            shareDialog.setSelectListener(new DialogCallback() {
                @Override
                public void onResult(Map<String, String> map) {
                    // The network is checked again when the picker returns; when offline, no card
                    // is sent and no tip appears.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showWarning("无网络连接，请稍后重试");
                    } else {
                        // Map keys are user ids and values are display names. One card is sent per
                        // key, into the conversation under that name.
                        for (String key : map.keySet()) {
                            sendCardToUser(key, map.get(key));
                        }
                        if (host != null) {
                            // The tip needs a host fragment with a view to anchor to and at least
                            // one chosen user; otherwise the cards are still sent but no tip is
                            // shown.
                            if (map.size() > 0) {
                                View anchor = host.getView();
                                if (anchor != null) {
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("已发送给");
                                    // With more than two users, only the first two non-empty names
                                    // in the map's key order are listed, then the count: A, B and
                                    // C give 已发送给A、B等3人. With one or two users, every non-empty
                                    // name is listed, so A and B give 已发送给A、B.
                                    if (map.size() > 2) {
                                        int num = 0;
                                        for (String key : map.keySet()) {
                                            String name = map.get(key);
                                            if (StringUtils.isNotEmpty(name)) {
                                                num++;
                                                sb.append(name + "、");
                                                if (num >= 2) {
                                                    break;
                                                }
                                            }
                                        }
                                        // Removes the separator left after the last name; if no
                                        // name was appended there is none to remove.
                                        int index3 = sb.lastIndexOf("、");
                                        if (index3 != -1 && index3 == sb.length() - 1) {
                                            sb.deleteCharAt(index3);
                                        }
                                        sb.append("等" + map.size() + "人");
                                    } else {
                                        for (String key : map.keySet()) {
                                            String name = map.get(key);
                                            if (StringUtils.isNotEmpty(name)) {
                                                sb.append(name + "、");
                                            }
                                        }
                                        int index3 = sb.lastIndexOf("、");
                                        if (index3 != -1 && index3 == sb.length() - 1) {
                                            sb.deleteCharAt(index3);
                                        }
                                    }
                                    String sbStr = sb.toString();

                                    // The popup is 44 dp high and not focusable, and a tap on it
                                    // opens the chat entry.
                                    final TipPopup tipPopup = new TipPopup.TipPopupBuilder(context)
                                            .setLayout(R.layout.share_pop_window)
                                            .setSize(-1, ConvertToUtils.dipToPX(context, 44F))
                                            .setAnimationStyle(R.style.pop_anim)
                                            .setAlpha(1F)
                                            .setViewCallback(new TipPopup.TipPopupCallback() {
                                                @Override
                                                public void onViewCreated(View root, int layoutResId) {
                                                    root.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // An activity that implements PageController handles
                                                            // the entry itself; otherwise the chat list opens
                                                            // through the router, and only when the IM context
                                                            // exists.
                                                            if (host.getActivity() instanceof PageController) {
                                                                ((PageController) host.getActivity()).onEnter();
                                                            } else if (RongContext.getInstance() != null) {
                                                                new YxRouter().createRouterService(host.getActivity(), ChatlRouter.class).gotoChatListActivity();
                                                            }
                                                        }
                                                    });
                                                    TextView tv = (TextView) root.findViewById(R.id.tv_share_feed_tips);
                                                    tv.setText(sbStr);
                                                }
                                            }).setFocusable(false).build();

                                    // The popup is shifted up by the anchor's full height, and a
                                    // task posted on the decor view dismisses it after 2.5
                                    // seconds.
                                    tipPopup.showAsDropDown(anchor, 0, -anchor.getHeight());
                                    host.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipPopup.dismiss();
                                        }
                                    }, 2500L);
                                }
                            }
                        }
                    }
                }
            });
            shareDialog.show();
        }
    }

    /**
     * Builds a feed card from the first meta-data item and sends it as a private message to
     * userId, whose conversation is titled name. Nothing is sent when the IM context is not
     * initialised.
     */
    private void sendCardToUser(String userId, String name) {

        if (RongContext.getInstance() != null) {
            // Registers userId with the chosen name in the IM user cache before the card is sent.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, null));
            MpFeedCardMessage cardMsg = new MpFeedCardMessage();
            cardMsg.setCardId(feed.getSmid());
            List<MetaDataBean> m_List = feed.getMeta_data();
            if (m_List != null && m_List.size() > 0) {
                MetaDataBean m = m_List.get(0);
                if (m != null) {
                    PicsBean pics = m.getPics();
                    if (pics != null) {
                        cardMsg.setCardImage(pics.getPic());
                    }
                    // Meta types other than video or image leave the card type unset.
                    if ("video".equals(m.getType())) {
                        cardMsg.setCardType("videoCard");
                    } else if ("image".equals(m.getType())) {
                        cardMsg.setCardType("imageCard");
                    }
                }
            }
            // The title and author fields come from the feed, not from the meta item; a null user
            // leaves the author fields unset.
            cardMsg.setCardTitle(feed.getDescription());
            UserBean user = feed.getUser();
            if (user != null) {
                cardMsg.setUserId(user.getSuid());
                cardMsg.setUserName(user.getNick());
                cardMsg.setUserPortrait(user.getAvatar());
            }

            final Message message = Message.obtain(userId, Conversation.ConversationType.PRIVATE, cardMsg);

            // The same text is passed as both push content and push data; none of the callbacks
            // act on the result, so no send outcome is shown to the user.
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

    private void reportAction(int way) {

        // UpMediaShareBean is a shared instance, and the fields below are overwritten on every
        // call.
        UpMediaShareBean shareBean = UpMediaShareBean.getInstance();
        // A source of -1 means unresolved: it is then read from sourceProvider and stored, so
        // later reports reuse that value.
        if (this.source == -1 && this.sourceProvider != null) {
            this.source = this.sourceProvider.getSource();
        }
        shareBean.source = this.source;
        // module is 2 in the profile module and 1 elsewhere; mtype is 1 when itemType is 1 and 2
        // for any other type, so itemType 3 reports 2.
        shareBean.module = isProfileModule ? 2 : 1;
        shareBean.smid = feed.getSmid();
        shareBean.mtype = feed.getItemType() == 1 ? 1 : 2;
        shareBean.way = way;
        shareBean.impressionId = feed.getImpression_id();
        shareBean.status = 0;
        DeliverStatistics.getInstance().mediaShare(shareBean);

    }
}
