/*
 * Shows the reply thread of one feed comment in a sliding-up panel, with a reply list, an input
 * bar and a comment edit dialog. showComment opens the shared FeedCommentCache for a comment,
 * expands the panel and fills the list. Each later change to the cache, such as a new pending
 * reply, a like, a delete or a page load, is followed by updateList, which pushes freshly built
 * items and the load-more state into wrapperAdapter. A new reply goes into the cache first with
 * send status 1; sendReply then posts it and marks it 0 with the server id on success, or 2 on
 * failure, finding it again by its created_at. The public adapter fields and inputDialog must be
 * assigned by the owner before initView, which wires the views, the network client and the dialog
 * listener.
 */
package com.yixia.comment.common.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.ReplyFeedComment;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.feedcache.FeedCommentCache;
import com.yixia.comment.common.dialog.CommentEditDialog;
import com.yixia.comment.common.event.EventCounter;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.mpcomments.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

import java.util.List;

/**
 * Acts as the panel's show listener, so expanding and collapsing are forwarded to
 * popGroupListener, and collapsing also cancels the calls of netService. currentComment is the
 * comment whose replies are shown; showComment must set it before any reply is sent, since
 * sendReply reads its smid and reply count.
 */
public class FeedReplyCommentViewGroup extends FrameLayout implements SlidingUpPanelLayout.PanelShowListener {

    public SlidingUpPanelLayout slidingPanel;
    private RecyclerView recyclerView;
    public WrapperAdapter wrapperAdapter;
    private TextView inputView;
    private MpImageView avatarView;
    public BaseAdapter adapter;
    private FeedComment currentComment;
    public CommentEditDialog inputDialog;
    private LinearLayoutManager layoutManager;
    private ApiCall2<SendCommentResult> sendRequest;
    private ApiCall2<String> deleteRequest;
    /**
     * Like and unlike keep only the reference to the last request started; a newer call replaces
     * it without cancelling the older one.
     */
    private ApiCall2<String> likeRequest;
    private ApiCall2<String> unlikeRequest;
    private ApiClient netService;
    private CommentApi commentService;
    public LinearLayout inputLayout;
    /**
     * Both are cleared to empty by resetInput each time a comment is shown.
     */
    public String draftPrefix;
    public String draftSuffix;
    private FeedCommentStatisticsBean statisticsBean;
    private ImageView closeButton;
    private PopGroupListener popGroupListener;
    public int source;
    /**
     * The source id passed to showComment; it is also given to FeedCommentCache.open and sent with
     * each delete request.
     */
    private String sourceId;
    /**
     * Set in every constructor to the LoginHelper singleton; it gates the dialog's send and the
     * reply taps in the list.
     */
    PermissionChecker loginChecker;
    public DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public FeedReplyCommentViewGroup(@NonNull Context context) {
        super(context);
        loginChecker = LoginHelper.getInstance();
    }

    public FeedReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loginChecker = LoginHelper.getInstance();
    }

    public FeedReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loginChecker = LoginHelper.getInstance();
    }

    /**
     * Removes the reply from the cache and then rebuilds from it, so both the adapter rows and the
     * load-more footer reflect the removal at once.
     */
    private void removeReply(FeedComment bean) {
        FeedCommentCache.getInstance().removeReply(bean);
        updateList(FeedCommentCache.getInstance().buildItems());
    }

    /**
     * Must run after wrapperAdapter, adapter and inputDialog are assigned, because it configures
     * wrapperAdapter and bindInputDialog dereferences inputDialog directly.
     */
    public void initView() {
        // The client is kept in a field so collapsedCallBack can cancel all of its calls.
        netService = ApiFactory.createClient();
        commentService = netService.create(CommentApi.class);

        recyclerView = this.findViewById(R.id.mReplyRecyclerView);
        slidingPanel = this.findViewById(R.id.mSlidingUpPanelLayout);
        avatarView = this.findViewById(R.id.iv_send_comment_user);
        inputLayout = findViewById(R.id.ll_input);
        closeButton = findViewById(R.id.detail_comment_close);
        // The close button only collapses the panel; the panel's collapsed callback then does the
        // cleanup.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        slidingPanel.setPanelShowListener(this);

        inputView = findViewById(R.id.tv_comment_input);
        // Tapping the input bar replies to the main comment itself, so extras[3] and extras[4]
        // stay empty; with an empty nickname, buildForwardText later adds no forward suffix.
        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginChecker != null) {
                    if (currentComment != null) {
                        CommentUser from_user = currentComment.getFrom_user();
                        String scmtId = currentComment.getScmt_id();
                        String replyToScmtId = scmtId;
                        String toSuid = from_user != null ? from_user.getSuid() : "";
                        // Layout shared with the dialog, sendReply and onResend: main comment id,
                        // id being replied to, target user suid, target nickname, quoted original
                        // text.
                        String[] extras = new String[5];
                        extras[0] = scmtId;
                        extras[1] = replyToScmtId;
                        extras[2] = toSuid;
                        extras[3] = "";
                        extras[4] = "";
                        if (inputDialog != null) {
                            String hint = "嘘！我来说两句~";
                            // The hint falls back to the default text when the author or the
                            // author's nickname is missing.
                            if (from_user != null) {
                                String nick = from_user.getNick();
                                if (!StringUtils.isEmpty(nick)) {
                                    hint = "@" + nick;
                                }
                            }
                            inputDialog.setHint(hint);
                            inputDialog.showWithMentions(extras);
                        }
                    }
                }
            }
        });
        // The footer uses the library's loading and end layouts; it stays hidden until showComment
        // starts the first page and updateList sets its state.
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        layoutManager = new BaseLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        wrapperAdapter.setShowLoadMore(false);
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadMoreComments();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        bindInputDialog();
        POUser myUser = UserManager.getInstance().getCurrentUser();
        if (myUser != null) {
            String myUrl = myUser.getAvatar();
            // Loads the current user's avatar at 30 dp square; a null avatar URL is parsed as an
            // empty string, and nothing is set when no user is logged in.
            PhotoUtils.setImage(avatarView, Uri.parse(myUrl != null ? myUrl : ""), DeviceUtils.dipToPX(getContext(), 30), DeviceUtils.dipToPX(getContext(), 30));
        }
    }

    /**
     * Routes the dialog's send through the login checks, inserts a pending reply before the
     * request, and forwards show and hide events to dialogListener.
     */
    private void bindInputDialog() {
        inputDialog.setSendInterceptor(loginChecker);
        inputDialog.setListener(new CommentEditDialog.CommentSendListener() {
            @Override
            public void onSend(final String inputText, String[] extras) {
                // Both checks must pass. If there is still no current user after them, the send is
                // abandoned with a toast and nothing is added to the cache.
                if (LoginHelper.getInstance().checkPermission(getContext())) {
                    if (LoginHelper.getInstance().requireLogin(getContext())) {
                        final POUser myUser = UserManager.getInstance().getCurrentUser();
                        if (myUser == null) {
                            ToastUtils.show("评论发送失败");
                            return;
                        }
                        ReplyFeedComment mReplyComment = null;
                        mReplyComment = new ReplyFeedComment();
                        // created_at is stored in seconds and is the only key that finds this
                        // pending reply later, since it has no scmt_id until the server answers.
                        final long createdAt = System.currentTimeMillis();
                        mReplyComment.setCreated_at(createdAt / 1000);
                        final CommentUser user = new CommentUser();
                        user.setNick(myUser.getNick());
                        user.setSuid(myUser.getSuid());
                        user.setAvatar(myUser.getAvatar());
                        user.setV(myUser.getV());
                        mReplyComment.setSuid(myUser.getSuid());
                        mReplyComment.setFrom_user(user);
                        // 1: sending
                        mReplyComment.setSendStatus(1);
                        FeedCommentCache feedCache = FeedCommentCache.getInstance();
                        // The reply is added before any request so it appears immediately in the
                        // sending state.
                        feedCache.addReply(mReplyComment);

                        String scmtId = null;
                        String toSuid = null;
                        String toScmtId = null;
                        String toNickName;
                        // Without extras there is no target to reply to. The reply just added is
                        // marked failed and no request is sent; because its extras stay unset,
                        // onResend will not pick it up.
                        if (extras == null) {
                            FeedComment feedComment = feedCache.findReplyByCreatedAt(mReplyComment.getCreated_at());
                            if (feedComment != null) {
                                // 2: failed
                                feedComment.setSendStatus(2);
                                updateList(FeedCommentCache.getInstance().buildItems());
                            }
                            return;
                        } else {
                            scmtId = extras[0];
                            toScmtId = extras[1];
                            toSuid = extras[2];
                            toNickName = extras[3];
                            String originalContent = extras[4];
                            mReplyComment.setExtraParams(extras);
                            CommentUser toUser = new CommentUser();
                            toUser.setNick(toNickName);
                            toUser.setSuid(toSuid);
                            mReplyComment.setTo_user(toUser);
                            // The server receives the text with the forward suffix. The local copy
                            // keeps only what the user typed until the success handler replaces it
                            // with the server's content.
                            String content = buildForwardText(inputText, toNickName, originalContent);
                            mReplyComment.setContent(inputText);
                            List<BaseItemData> comments = feedCache.buildItems();
                            updateList(comments);
                            recyclerView.smoothScrollToPosition(0);
                            sendReply(mReplyComment.getCreated_at(), scmtId, toScmtId, toSuid, content);
                        }
                    }
                }
            }

            @Override
            public void onHidden() {
                // Dismisses the dialog itself before notifying the listener.
                inputDialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onInputHidden();
                }
            }

            @Override
            public void onShown() {
                if (dialogListener != null) {
                    dialogListener.onInputShown();
                }
            }
        });
    }

    public void setStatisticsBean(FeedCommentStatisticsBean statisticsBean) {
        this.statisticsBean = statisticsBean;
    }

    public void setPopGroupListener(PopGroupListener popGroupListener) {
        this.popGroupListener = popGroupListener;
    }

    /**
     * resetInput runs first so an earlier comment's input text is cleared. The cache is reopened
     * for the new comment even when the panel is already expanded, but the list is rebuilt and the
     * first page requested only when the panel was collapsed or anchored.
     */
    public void showComment(FeedComment comment, String sourceId, boolean isTopPanel, String authorSuid) {
        resetInput();
        this.sourceId = sourceId;
        currentComment = comment;
        FeedCommentCache.open(comment, sourceId, authorSuid);
        if (slidingPanel != null) {
            Log.e("doubel", "state == " + slidingPanel.getPanelState());
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
                Log.e("doubel", "展开 state == " + slidingPanel.getPanelState());
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                if (currentComment != null) {
                    CommentUser from_user = currentComment.getFrom_user();
                    if (from_user != null) {
                        String nickName = from_user.getNick();
                        // With a nickname, the input bar shows a reply label and the dialog hint
                        // becomes @nick; otherwise the bar keeps the default text set by
                        // resetInput.
                        if (nickName != null && !TextUtils.isEmpty(nickName)) {
                            inputView.setText("回复@" + nickName);
                            if (inputDialog != null) {
                                inputDialog.setHint("@" + nickName);
                            }
                        } else {
                            if (inputDialog != null) {
                                inputDialog.setHint("嘘！我来说两句~");
                            }
                        }
                    }
                }
                updateList(FeedCommentCache.getInstance().buildItems());
                // Requests a page after showing what the cache already holds; loadListener redraws
                // on start, on completion and on failure.
                loadMoreComments();
            }
        }
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Does nothing before initView has assigned slidingPanel or while the panel is already
     * collapsed.
     */
    public void collapsePanel() {
        if ((slidingPanel != null) && (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Called by the panel once it has expanded; it only forwards the event to popGroupListener.
     */
    @Override
    public void expandedCallBack() {
        Log.e("coll", "expandedCallBack");
        if (popGroupListener != null) {
            popGroupListener.onExpanded();
        }
    }

    /**
     * Hides the load-more footer and clears its end state, restores the default input text and
     * hint, and empties the draft fields.
     */
    private void resetInput() {
        draftPrefix = "";
        draftSuffix = "";
        wrapperAdapter.setShowLoadMore(false);
        wrapperAdapter.loadMoreEnd(false);
        if (inputView != null) {
            inputView.setText("嘘！我来说两句~");
        }
        if (inputDialog != null) {
            inputDialog.setHint("嘘！我来说两句~");
        }
    }

    /**
     * Paging state lives in FeedCommentCache; this view only hands it loadListener to receive the
     * result.
     */
    private void loadMoreComments() {
        FeedCommentCache.getInstance().loadPage(loadListener);
    }

    /**
     * Each list change goes through here so the rows and the footer come from the same cache:
     * canLoadMore and hasMore are read right after the items are pushed.
     */
    private void updateList(List<BaseItemData> baseItemList) {
        wrapperAdapter.notifyChange(baseItemList);
        FeedCommentCache cache = FeedCommentCache.getInstance();
        boolean canLoadMore = cache.canLoadMore();
        boolean hasMore = cache.hasMore();
        wrapperAdapter.loadMoreEnd(hasMore, canLoadMore);
    }

    /**
     * Cancels every in-flight call made through netService, including page loads and pending
     * sends, before notifying popGroupListener.
     */
    @Override
    public void collapsedCallBack() {
        if (netService != null) {
            netService.cancelAll();
        }
        Log.e("coll", "collapsedCallBack");
        if (popGroupListener != null) {
            popGroupListener.onCollapsed();
        }
    }

    /**
     * Item actions from the reply list. onReplyClick receives either the sentinel below or an
     * adapter position.
     */
    public EventCounter replyCallback = new EventCounter() {
        @Override
        public void onReplyClick(int position) {
            // -101 opens the input for the main comment
            if (position == -101) {
                if (loginChecker.checkPermission(getContext())) {
                    if (currentComment != null && currentComment.getFrom_user() != null) {
                        if (inputDialog != null) {
                            inputDialog.showWithFocus();
                        }
                    }
                }
            } else {
                // Any other position indexes the adapter, and only reply items react. The reply is
                // looked up by server id first, and by creation time for a pending reply that has
                // no id yet.
                BaseItemData itemData = adapter.getItemData(position);
                if (itemData instanceof FeedReplyCommentItemData) {
                    if (loginChecker != null && loginChecker.checkPermission(getContext())) {
                        FeedCommentCache cache = FeedCommentCache.getInstance();
                        FeedComment comment = cache.findReplyByScmtId(((FeedCommentItemData) itemData).getScmtid());
                        if (comment == null) {
                            comment = cache.findReplyByCreatedAt(((FeedCommentItemData) itemData).getCreateTime());
                        }
                        if (comment == null) {
                            return;
                        }
                        if (currentComment == null) {
                            return;
                        }
                        // A reply to a reply still posts under the main comment: extras[0] and
                        // extras[1] are both the main comment's id, while the target user and the
                        // quoted text come from the tapped reply. For example, tapping a reply by
                        // "ab" with content "ok" sets the hint @ab and later adds the suffix
                        // //@ab:ok.
                        CommentUser from_user = comment.getFrom_user();
                        final String toSuid = from_user != null ? from_user.getSuid() : "";
                        String nick = from_user != null ? from_user.getNick() : "";
                        String replyToScmtId = currentComment.getScmt_id();
                        String scmtId = currentComment.getScmt_id();
                        String[] extras = new String[5];
                        extras[0] = scmtId;
                        extras[1] = replyToScmtId;
                        extras[2] = toSuid;
                        extras[3] = nick;
                        extras[4] = ((FeedReplyCommentItemData) itemData).getContent();
                        if (inputDialog != null) {
                            inputDialog.setHint("@" + nick);
                            inputDialog.showWithMentions(extras);
                        }
                    }
                }
            }
        }

        // A reply without an scmt_id has no server copy, so it is only removed from the cache and
        // no request is made.
        @Override
        public void onDeleteReply(String scmtId, final long createdAt) {
            if (scmtId == null || TextUtils.isEmpty(scmtId)) {
                FeedComment comment = FeedCommentCache.getInstance().findReplyByCreatedAt(createdAt);
                if (comment != null) {
                    removeReply(comment);
                }
            } else {
                // deleteRequest holds the latest delete request; earlier ones still run to
                // completion.
                deleteRequest = commentService.deleteReply(scmtId, sourceId);
                deleteRequest.enqueue(new SimpleApiCall<String>() {
                    // The reply is found by creation time, the main comment's reply count drops by
                    // one, and the reply is removed and logged. If the reply is no longer cached,
                    // nothing changes.
                    @Override
                    public void onComplete(String response) throws Exception {
                        FeedCommentCache feedCache = FeedCommentCache.getInstance();
                        FeedComment feedComment = feedCache.findReplyByCreatedAt(createdAt);
                        if (feedComment != null) {
                            int replyCount = currentComment.getReplied_count();
                            --replyCount;
                            currentComment.setReplied_count(replyCount);
                            removeReply(feedComment);
                            DeliverStatistics.getInstance().mediaComment(statisticsBean, "0", "2", feedComment.getContent());
                        }
                    }

                    // Shows the error message and logs the failure with the reply's content when
                    // it is still cached; the reply stays in the list.
                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        ToastUtils.show(e.getMessage());
                        FeedComment feedComment = FeedCommentCache.getInstance().findReplyByCreatedAt(createdAt);
                        if (feedComment != null) {
                            DeliverStatistics.getInstance().mediaComment(statisticsBean, "1", "2", feedComment.getContent());
                        }
                    }
                });
            }
        }

        @Override
        public void onUserClick(String uid) {
            // Opens the profile page of the given user through the router.
            new YxRouter().createRouterService(getContext(), FragmentMypageRouter.class).startMyPageActiviy(uid);
        }

        // The count and the liked flag change locally and the list is redrawn before the request
        // is sent. The main comment is used when the id is not among the replies. For example, a
        // count of 5 becomes 4 with liked set to 0.
        @Override
        public void onUnlike(String scmtId) {
            FeedComment feedComment = FeedCommentCache.getInstance().findReplyByScmtId(scmtId);
            if (feedComment == null && (currentComment != null && currentComment.getScmt_id().equals(scmtId))) {
                feedComment = currentComment;
            }
            if (feedComment != null) {
                int liked = feedComment.getLiked_count();
                feedComment.setLiked_count(--liked);
                feedComment.setLiked(0);
            }
            updateList(FeedCommentCache.getInstance().buildItems());
            unlikeRequest = commentService.dislikeComment(scmtId);
            unlikeRequest.enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String response) throws Exception {
                }
            });
        }

        // Mirrors onUnlike: a count of 5 becomes 6 and liked becomes 1, and this is shown before
        // the request is sent.
        @Override
        public void onLike(String scmtId) {
            FeedComment feedComment = FeedCommentCache.getInstance().findReplyByScmtId(scmtId);
            if (feedComment == null && (currentComment != null && currentComment.getScmt_id().equals(scmtId))) {
                feedComment = currentComment;
            }
            if (feedComment != null) {
                int liked = feedComment.getLiked_count();
                feedComment.setLiked_count(++liked);
                feedComment.setLiked(1);
            }
            updateList(FeedCommentCache.getInstance().buildItems());
            likeRequest = commentService.likeComment(scmtId);
            likeRequest.enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String response) throws Exception {
                }
            });
        }

        // Clears the cached pages and loads again from the first page.
        @Override
        public void onRefresh() {
            FeedCommentCache.getInstance().reset();
            FeedCommentCache.getInstance().loadPage(loadListener);
        }

        // Looks the reply up by server id when one is given, otherwise by creation time, and
        // resends only a failed ReplyFeedComment whose extras were stored. It is set back to
        // sending and keeps its created_at, so sendReply's callbacks can find it again.
        @Override
        public void onResend(String scmtId, final long createdTime) {
            if (LoginHelper.getInstance().checkPermission(getContext())) {
                if (LoginHelper.getInstance().requireLogin(getContext())) {
                    FeedComment mReplyComment = null;
                    if (scmtId != null && !TextUtils.isEmpty(scmtId)) {
                        mReplyComment = FeedCommentCache.getInstance().findReplyByScmtId(scmtId);
                    } else {
                        FeedCommentCache feedCache = FeedCommentCache.getInstance();
                        mReplyComment = feedCache.findReplyByCreatedAt(createdTime);
                    }
                    if (mReplyComment != null) {
                        if (mReplyComment instanceof ReplyFeedComment) {
                            // only failed replies (2) that carry their extras are sent again
                            if (mReplyComment.getSendStatus() == 2 && ((ReplyFeedComment) mReplyComment).getExtraParams() != null) {
                                mReplyComment.setSendStatus(1);
                                updateList(FeedCommentCache.getInstance().buildItems());
                                String extras[] = ((ReplyFeedComment) mReplyComment).getExtraParams();
                                String scmtId1 = extras[0];
                                String toScmtId = extras[1];
                                String toSuid = extras[2];
                                // Sends the stored content with the same forward suffix as the first send.
                                sendReply(mReplyComment.getCreated_at(), scmtId1, toScmtId, toSuid, buildForwardText(mReplyComment.getContent(), extras[3], extras[4]));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Shared by every page load, and each of its three callbacks redraws, so the footer always
     * matches the cache. onStart shows the cached rows before data arrives, and onFailed redraws
     * the unchanged cache.
     */
    private SimpleApiCall<List<BaseItemData>> loadListener = new SimpleApiCall() {
        @Override
        public void onComplete(final Object result) throws Exception {
            List<BaseItemData> list = (List<BaseItemData>) result;
            updateList(list);
        }

        @Override
        public void onStart() {
            List<BaseItemData> baseItemDatas = FeedCommentCache.getInstance().buildItems();
            updateList(baseItemDatas);
        }

        @Override
        public void onFailed(final Throwable e) {
            List<BaseItemData> baseItemDatas = FeedCommentCache.getInstance().buildItems();
            updateList(baseItemDatas);
        }
    };

    private String buildForwardText(final String content, final String nickName, String originalMessage) {
        String inputText = content;
        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            originalMessage = stripForwardText(originalMessage);
            String replyText = "//@" + nickName + ":" + originalMessage;
            if ((inputText.length() + replyText.length()) > 425) {
                if (inputText.length() > 400) {
                    inputText = inputText.substring(0, 400);
                }
                int maxReply = 425 - inputText.length();
                if (replyText.length() > maxReply) {
                    replyText = replyText.substring(0, maxReply) + "...";
                }
            }
            inputText += replyText;
        }
        return inputText;
    }

    private String stripForwardText(String content) {
        if (content != null) {
            int pos = content.indexOf("//@");
            if (pos != -1) {
                content = content.substring(0, pos);
            }
        }
        return content;
    }

    /**
     * Returns null before initView has found the panel.
     */
    public SlidingUpPanelLayout.PanelState getPanelState() {
        if (slidingPanel != null) {
            return slidingPanel.getPanelState();
        }
        return null;
    }

    /** True while the reply input dialog is up. */
    public boolean isEditing() {
        return inputDialog != null && inputDialog.isShowing();
    }

    public void hideEditor() {
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }

    /**
     * Same action as collapsePanel, but slidingPanel must already be assigned.
     */
    public void collapseIfExpanded() {
        if ((slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * sendRequest holds the latest send; earlier ones still run to completion. createdTime
     * must match the pending reply's stored created_at, or neither callback can update its status.
     */
    public void sendReply(final long createdTime, String scmtId, String toReplyScmt, String toSuid, final String inputText) {
        // The request is posted under the main comment's smid, so currentComment must be set by
        // showComment first.
        sendRequest = commentService.replyComment(currentComment.getSmid(), scmtId, toReplyScmt, toSuid, inputText);
        sendRequest.enqueue(new SimpleApiCall<SendCommentResult>() {
            @Override
            public void onComplete(SendCommentResult bean) throws Exception {
                // On success, the main comment's reply count grows by one and the pending reply
                // takes the server's id and content. Statistics are logged even if the reply is no
                // longer in the cache.
                FeedCommentCache feedCache = FeedCommentCache.getInstance();
                FeedComment feedComment = feedCache.findReplyByCreatedAt(createdTime);
                if (feedComment != null) {
                    int replyCount = currentComment.getReplied_count();
                    ++replyCount;
                    currentComment.setReplied_count(replyCount);
                    // 0: sent
                    feedComment.setSendStatus(0);
                    feedComment.setScmt_id(bean.getScmt_id());
                    feedComment.setContent(bean.getContent());
                    updateList(FeedCommentCache.getInstance().buildItems());
                }
                DeliverStatistics.getInstance().mediaComment(statisticsBean, "0", "1", bean.getContent());
            }

            @Override
            public void onFailed(Throwable e) {
                // Marks the pending reply failed so that onResend can send it again.
                super.onFailed(e);
                DeliverStatistics.getInstance().mediaComment(statisticsBean, "1", "1", inputText);
                FeedCommentCache feedCache = FeedCommentCache.getInstance();
                FeedComment feedComment = feedCache.findReplyByCreatedAt(createdTime);
                if (feedComment != null) {
                    feedComment.setSendStatus(2);
                    updateList(FeedCommentCache.getInstance().buildItems());
                }
            }
        });
    }

    /**
     * Receives the panel's expanded and collapsed events from this view's panel callbacks.
     */
    public interface PopGroupListener {

        void onExpanded();

        void onCollapsed();
    }

    /**
     * Notified when the comment input dialog is shown or hidden.
     */
    public interface DialogListener {
        void onInputShown();

        void onInputHidden();
    }
}
