/*
 * Shows and edits the comment list for one target, identified by scid and suid taken from the
 * router bundle. onCreate reads the bundle, binds the CommentListManager singleton to scid and
 * starts a page load; every load callback redraws through notifyUI, which rebuilds the rows from
 * the manager. Send, like, unlike, delete and resend change the manager's comments first, redraw,
 * then enqueue a CommentApi call whose callback settles the final state; confirmed sends and
 * deletes also post a FollowComment on EventBus and report to DeliverStatistics. A sliding reply
 * panel shows one comment's replies, and when it collapses, the replies sent from it are copied
 * back into that comment.
 */
package com.yixia.videoeditor.comment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedChildComment;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.comment.POCommentDetailBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.KeyboardObserver;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;
import com.yixia.videoeditor.comment.adapter.FeedCommentAdapter;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.videoeditor.comment.dialog.CommentInputDialog;
import com.yixia.videoeditor.comment.manager.CommentListManager;
import com.yixia.comment.common.feedcache.FeedCommentCache;
import com.yixia.comment.common.view.FeedReplyCommentViewGroup;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Comment list for one target, keyed by scid and suid. List state lives in the CommentListManager
 * and FeedCommentCache singletons, which onDestroy releases, so the UI is always redrawn
 * from them rather than held here.
 */
public class FeedCommentActivity extends BaseTitleBarActivity implements DontObs {

    private RecyclerView mRecyclerview;
    private TextView tv_title;

    private FeedCommentAdapter feedCommentAdapter;
    private WrapperAdapter wrapperAdapter;
    private CommentApi feedCommentApi;

    private String scid;
    private String suid;

    private CommentInputDialog editCommentDialog;
    private TextView tv_comment_input;
    private BaseLinearLayoutManager baseLinearLayoutManager;
    private MpImageView iv_send_comment_user;

    private FeedReplyCommentViewGroup mFeedReplyCommentViewGroup;

    /**
     * Hides the bottom input bar while the reply panel is expanded and shows it again on collapse.
     * On collapse it also rebuilds the root comment's children from FeedCommentCache.
     */
    private FeedReplyCommentViewGroup.PopGroupListener popGroupListener = new FeedReplyCommentViewGroup.PopGroupListener() {
        @Override
        public void onExpanded() {
            tv_comment_input.setVisibility(View.GONE);
        }

        @Override
        public void onCollapsed() {
            tv_comment_input.setVisibility(View.VISIBLE);
            //缓存到本地
            String scmtId = FeedCommentCache.getInstance().getRootScmtId();
            FeedComment comment = CommentListManager.getInstance().findById(scmtId);
            if (comment != null) {
                List<FeedChildComment> comments = comment.getChild_list();
                // The child list is cleared and refilled from the cache. This stops replies from
                // appearing twice, and it drops replies that are still sending or that failed.
                comments.clear();

                List<FeedComment> comments1 = FeedCommentCache.getInstance().getReplies();
                for (FeedComment comment1 : comments1) {
                    // 0: sent successfully
                    if (comment1.getSendStatus() == 0) {
                        FeedChildComment child = new FeedChildComment();
                        CommentUser toUser = comment1.getTo_user();
                        CommentUser fromUser = comment1.getFrom_user();
                        if (toUser != null) {
                            // reply_id takes the recipient's suid, not a comment id.
                            child.setReply_id(toUser.getSuid());
                            child.setTo_user(toUser);
                        }
                        if (fromUser != null) {
                            child.setFrom_user(fromUser);
                        }
                        // The parent id is the root comment the panel was opened for, so every
                        // rebuilt child points back to it.
                        child.setParent_id(scmtId);
                        child.setLiked(comment1.getLiked());
                        child.setLiked_count(comment1.getLiked_count());
                        child.setContent(comment1.getContent());
                        child.setScmt_id(comment1.getScmt_id());
                        child.setCreated_at(comment1.getCreated_at());

                        comments.add(child);
                    }
                }
                // Redraws only when the root comment was found in the manager; otherwise the list
                // is left untouched.
                notifyUI();
            }
        }
    };

    private View ll_input;
    private boolean showKeyBroad;
    /**
     * LoginHelper seen through its PermissionChecker type; checkLogin gates opening the input
     * dialog.
     */
    PermissionChecker mLoginService = LoginHelper.getInstance();
    /**
     * These three fields keep only the most recent like, unlike and delete calls; enqueuing a new
     * call replaces the reference.
     */
    private ApiCall2<String> likeApiCall;
    private ApiCall2<String> disLikeApiCall;
    private ApiCall2<String> deleteCommentApiCall;
    private POCommentDetailBean poCommentDetailBean;
    private FeedCommentStatisticsBean statisticsBean;

    @Override
    protected int getLayoutId() {
        return R.layout.feed_activity_comment;
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.feed_comment_title;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initRepository needs scid and poCommentDetailBean.
        // initNet then reads the api from the manager after forTarget has bound it to scid.
        initData();

        initRepository();
        initNet();
        POUser user = UserManager.getInstance().getUser();
        if (user != null) {
            String avatar = user.getAvatar();
            // A null avatar becomes an empty string before Uri.parse. The image is sized to a 30dp
            // square, converted to pixels for this screen.
            PhotoUtils.setImage(iv_send_comment_user, Uri.parse(avatar == null ? "" : avatar), DeviceUtils.dipToPX(FeedCommentActivity.this, 30), DeviceUtils.dipToPX(FeedCommentActivity.this, 30));
        }
        // First page load; the same fetchUICall serves later pages and refreshes.
        CommentListManager.getInstance().loadPage(fetchUICall);
    }

    private void initNet() {
        feedCommentApi = CommentListManager.getInstance().getCommentApi();
    }

    private void initRepository() {
        // Rebinds the shared manager to this scid before the detail bean is attached to it.
        CommentListManager.forTarget(scid);
        CommentListManager.getInstance().setDetail(poCommentDetailBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both singletons are cleared here, so the comments filled in by this screen are not
        // carried over to the next time it opens.
        CommentListManager.getInstance().release();
        FeedCommentCache.getInstance().reset();
        if (editCommentDialog != null)
            editCommentDialog.dismiss();
    }

    /**
     * Removes the comment from the manager and redraws. It is used both for comments that never
     * got a server id and for deletions the server confirmed.
     */
    private void deleteLocalComment(FeedComment comment) {
        CommentListManager.getInstance().removeComment(comment);
        notifyUI();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        // ADJUST_RESIZE makes the window shrink when the keyboard opens instead of being covered
        // by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        poCommentDetailBean = (POCommentDetailBean) bundle.getSerializable("commentDetail");
        statisticsBean = (FeedCommentStatisticsBean) bundle.getSerializable("statisticsBean");
        // The detail bean takes precedence; the plain "scid" and "suid" extras are read only when
        // it is absent, defaulting to empty strings.
        if (poCommentDetailBean != null) {
            scid = poCommentDetailBean.getScid();
            suid = poCommentDetailBean.getSuid();
        } else {
            scid = bundle.getString("scid", "");
            suid = bundle.getString("suid", "");
        }
        // An empty scid or suid closes the screen.
        if (StringUtils.isEmpty(scid) || StringUtils.isEmpty(suid)) {
            finish();
        }

        this.scid = scid;
        this.suid = suid;
        // showKeyBroad asks for the input to open on entry. It opens only if the user is logged in
        // and the dialog and input view already exist at this point.
        showKeyBroad = bundle.getBoolean("showKeyBroad", false);

        if (showKeyBroad && mLoginService != null && mLoginService.checkLogin(this)) {
            if (editCommentDialog != null && tv_comment_input != null) {
                this.editCommentDialog.showAndFocus();
            }
        }
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        mRecyclerview = findViewById(R.id.mRecyclerview);
        iv_send_comment_user = findViewById(R.id.iv_send_comment_user);

        feedCommentAdapter = new FeedCommentAdapter();
        feedCommentAdapter.setFeedCommentContract(feedCommentContract);
        // WrapperAdapter wraps the comment adapter and adds the loading and load-end footer
        // layouts. SimpleDiffCallBack lets notifyChange update rows by diffing instead of
        // rebinding everything.
        wrapperAdapter = new WrapperAdapter(feedCommentAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout,R.layout.mpuilibs_loadend_view_layout);
        baseLinearLayoutManager = new BaseLinearLayoutManager(this);
        mRecyclerview.setLayoutManager(baseLinearLayoutManager);
        feedCommentAdapter.setDiffCallBack(new SimpleDiffCallBack());
        mRecyclerview.setAdapter(wrapperAdapter);

        editCommentDialog = new CommentInputDialog(this, R.style.ListDialog);
        // Scrolling to the footer triggers the same loadPage call as onCreate; the manager decides
        // which page comes next.
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                // 获取下一页数据
                CommentListManager.getInstance().loadPage(fetchUICall);
            }
        });

        // 评论的回复实现
        mFeedReplyCommentViewGroup = findViewById(R.id.mFeedReplyCommentViewGroup);
        mFeedReplyCommentViewGroup.initView();
        mFeedReplyCommentViewGroup.setPopGroupListener(popGroupListener);

        ll_input = findViewById(R.id.ll_input);

        // The dialog and the bottom bar ll_input are shown alternately: the bar hides when the
        // dialog shows and returns when it is dismissed.
        editCommentDialog.setListener(new CommentInputDialog.CommentInputListener() {
            @Override
            public void onDismissed() {
                ll_input.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSend(String content, String[] atCommentUserList) {
                // The comment is created only when both checkLogin and requireLogin pass.
                if (LoginHelper.getInstance().checkLogin(FeedCommentActivity.this) && LoginHelper.getInstance().requireLogin(FeedCommentActivity.this)) {
                    FeedComment newComment = new FeedComment();

                    // created_at is in whole seconds, for example 123456789 ms becomes 123456. It
                    // is the local key that sendComment's callbacks use to find this comment
                    // before the server assigns a scmt_id.
                    newComment.setCreated_at(System.currentTimeMillis() / 1000);
                    newComment.setContent(content);

                    CommentUser user = new CommentUser();
                    POUser loginUser = UserManager.getInstance().getUser();
                    // With no logged-in user, from_user stays an empty CommentUser and the comment
                    // has no suid.
                    if (loginUser != null) {
                        newComment.setSuid(loginUser.getSuid());
                        user.setNick(loginUser.getNick());
                        user.setSuid(loginUser.getSuid());
                        user.setAvatar(loginUser.getAvatar());
                        user.setV(loginUser.getV());

                    }

                    newComment.setFrom_user(user);
                    // 1: sending
                    newComment.setSendStatus(1);
                    // The comment is added locally and drawn as sending before any request starts,
                    // and the list scrolls back to the top.
                    CommentListManager.getInstance().addComment(newComment);
                    notifyUI();
                    mRecyclerview.smoothScrollToPosition(0);

                    // The same created_at is passed on so the callbacks update this exact comment.
                    sendComment(content, newComment.getCreated_at());
                }
            }

            @Override
            public void onShow() {
                ll_input.setVisibility(View.GONE);
            }
        });

        tv_comment_input = findViewById(R.id.tv_comment_input);
        tv_comment_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder opens the input dialog only for a logged-in user.
                if (mLoginService != null && mLoginService.checkLogin(FeedCommentActivity.this)) {
                    FeedCommentActivity.this.editCommentDialog.showAndFocus();
                }

            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressedSupport: an expanded reply panel is collapsed first,
                // and only otherwise does the screen go back.
                if (mFeedReplyCommentViewGroup != null && mFeedReplyCommentViewGroup.getPanelState() != null && mFeedReplyCommentViewGroup.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    mFeedReplyCommentViewGroup.collapsePanel();
                } else {
                    onBackPressed();
                }
            }
        });

        // When the keyboard hides, whichever input was open closes: the panel's editor if the
        // panel is expanded and editing, otherwise the main input dialog.
        KeyboardObserver.attach(this, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {

                if (mFeedReplyCommentViewGroup != null
                        && mFeedReplyCommentViewGroup.getPanelState() != null
                        && mFeedReplyCommentViewGroup.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {

                    if (mFeedReplyCommentViewGroup.isEditing()) {
                        mFeedReplyCommentViewGroup.hideEditor();
                    }
                } else {
                    FeedCommentActivity.this.editCommentDialog.dismiss();
                }
            }
        });
    }

    /**
     * Every callback only redraws; the items argument is ignored because notifyUI reads the list
     * back from the manager. onStart redraws so the loading footer appears, and onFailed redraws
     * with the list unchanged.
     */
    private SimpleApiCall<List<BaseItemData>> fetchUICall = new SimpleApiCall<List<BaseItemData>>() {
        @Override
        public void onComplete(List<BaseItemData> items) throws Exception {
            onLoaded(items);
        }

        @Override
        public void onStart() {
            notifyUI();
        }

        public void onLoaded(List<BaseItemData> mediaIds) throws Exception {
            notifyUI();
        }

        @Override
        public void onFailed(Throwable e) {
            notifyUI();
        }
    };

    /**
     * Rebuilds the flat item list from the manager and hands it to the wrapper to diff. It then
     * sets the footer from getHasMore and getCanLoadMore.
     */
    private void notifyUI() {
        CommentListManager repository = CommentListManager.getInstance();

        List<BaseItemData> datas = CommentListManager.getInstance().buildItems();
        wrapperAdapter.notifyChange(datas);

        boolean hasParent = repository.getCanLoadMore();
        boolean hasMore = repository.getHasMore();
        wrapperAdapter.loadMoreEnd(hasMore, hasParent);
    }

    /**
     * Passed to the adapter; the rows call back here for replies, deletes, likes, profile opens,
     * refresh and resend.
     */
    public FeedCommentContract feedCommentContract = new FeedCommentContract() {
        @Override
        public void showReplies(String scmtId) {

            // A null or empty id is ignored; otherwise the comment is looked up among the
            // top-level comments.
            if (scmtId == null || TextUtils.isEmpty(scmtId)) return;
            //查找
            FeedComment comment = CommentListManager.getInstance().findById(scmtId);
            if (comment != null) {
                if (mFeedReplyCommentViewGroup != null) {
                    // The panel receives the detail bean's suid, or an empty string when the
                    // screen was opened with plain scid and suid extras.
                    String suid = poCommentDetailBean != null ? poCommentDetailBean.getSuid() : "";
                    mFeedReplyCommentViewGroup.showComment(comment, scid, false, suid);
                }
            }
        }

        @Override
        public void deleteComment(final String scmtId, final long created_at) {

            // With no server id, the comment exists only locally. It is removed by its created_at
            // and no request is made.
            if (scmtId == null || TextUtils.isEmpty(scmtId)) {
                FeedComment comment = CommentListManager.getInstance().findByCreatedAt(created_at);
                if (comment != null) {
                    deleteLocalComment(comment);
                }
                return;
            }
            // Only the newest delete is tracked; earlier ones still complete.
            FeedCommentActivity.this.deleteCommentApiCall = feedCommentApi.deleteComment(scmtId, FeedCommentActivity.this.scid);
            FeedCommentActivity.this.deleteCommentApiCall.enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String s) throws Exception {
                    onDeleted(s);
                }

                public void onDeleted(String s) throws Exception {
                    // The comment is looked up by the scmtId sent to the server.
                    FeedComment comment = CommentListManager.getInstance().findById(scmtId);
                    if (comment != null) {
                        // Local removal happens only after the server confirms. The event posted
                        // below carries isAdd false, where sendComment's event carries true.
                        deleteLocalComment(comment);
                        FollowComment musicComent = new FollowComment();
                        musicComent.isAdd = false;
                        musicComent.smid = scid;
                        musicComent.commentId = comment.getScmt_id();
                        musicComent.avatar = comment.getFrom_user() != null ? comment.getFrom_user().getAvatar() : "";
                        musicComent.content = comment.getContent();
                        musicComent.created_at = comment.getCreated_at();
                        musicComent.nick = comment.getFrom_user() != null ? comment.getFrom_user().getNick() : "";
                        musicComent.suid = comment.getFrom_user() != null ? comment.getFrom_user().getSuid() : "";
                        musicComent.v = comment.getFrom_user() != null ? comment.getFrom_user().getV() : 0;
                        musicComent.commentSendType = 1;
                        EventBus.getDefault().post(musicComent);
                        // The delete report passes "0" here and "1" in onFailed, with "2" in both,
                        // where sendComment reports with "1".
                        DeliverStatistics.getInstance().mediaComment(statisticsBean, "0", "2", comment.getContent());
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    // On failure the comment stays in the list and the exception message is shown.
                    ToastUtils.show(e.getMessage());
                    FeedComment addComment = CommentListManager.getInstance().findById(scmtId);
                    if (addComment != null) {
                        DeliverStatistics.getInstance().mediaComment(statisticsBean, "1", "2", addComment.getContent());
                    }
                }
            });


        }

        @Override
        public void openUserPage(String suid) {
            YxRouter router = new YxRouter();
            router.createRouterService(FeedCommentActivity.this, FragmentMypageRouter.class)
                    .startMyPageActiviy(suid);
        }

        @Override
        public void unlikeComment(String scmtId) {

            // Optimistic like update: top-level comments are searched first, then child replies,
            // and the count moves by one. For example, 5 with liked 1 becomes 4 with liked 0. The
            // enqueued call's result does not change local state.
            if (!StringUtils.isEmpty(scmtId)) {

                FeedComment comment = CommentListManager.getInstance().findById(scmtId);
                if (comment != null) {
                    comment.setLiked_count(comment.getLiked_count() - 1);
                    comment.setLiked(0);
                } else {
                    FeedChildComment child = CommentListManager.getInstance().findChildById(scmtId);
                    if (child != null) {
                        child.setLiked_count(child.getLiked_count() - 1);
                        child.setLiked(0);
                    }
                }

                notifyUI();
                FeedCommentActivity.this.disLikeApiCall = feedCommentApi.dislikeComment(scmtId);
                FeedCommentActivity.this.disLikeApiCall.enqueue(new SimpleApiCall<String>() {
                    @Override
                    public void onComplete(String s) throws Exception {
                        onCancelLiked(s);
                    }

                    public void onCancelLiked(String s) throws Exception {
                    }
                });
            }
        }

        @Override
        public void likeComment(String scmtId) {

            // Mirror of unlikeComment. For example, liked_count 5 becomes 6 and liked becomes 1
            // before the request is sent.
            if (!StringUtils.isEmpty(scmtId)) {

                FeedComment comment = CommentListManager.getInstance().findById(scmtId);
                if (comment != null) {
                    comment.setLiked_count(comment.getLiked_count() + 1);
                    comment.setLiked(1);
                } else {
                    FeedChildComment child = CommentListManager.getInstance().findChildById(scmtId);
                    if (child != null) {
                        child.setLiked_count(child.getLiked_count() + 1);
                        child.setLiked(1);
                    }
                }

                notifyUI();

                FeedCommentActivity.this.likeApiCall = feedCommentApi.likeComment(scmtId);
                FeedCommentActivity.this.likeApiCall.enqueue(new SimpleApiCall<String>() {

                    @Override
                    public void onComplete(String s) throws Exception {
                        onLiked(s);
                    }

                    public void onLiked(String s) throws Exception {
                    }
                });
            }
        }

        @Override
        public void refresh() {
            // Clears the manager's list and paging, then loads from the first page.
            CommentListManager.getInstance().reset();
            CommentListManager.getInstance().loadPage(fetchUICall);
        }

        @Override
        public void resendComment(String scmtId, final long created_at) {
            // The comment is located by created_at when it has no server id, otherwise by id.
            if (LoginHelper.getInstance().checkLogin(FeedCommentActivity.this) && LoginHelper.getInstance().requireLogin(FeedCommentActivity.this)) {
                FeedComment comment = null;
                if (scmtId == null || TextUtils.isEmpty(scmtId)) {
                    comment = CommentListManager.getInstance().findByCreatedAt(created_at);
                }else {
                    comment = CommentListManager.getInstance().findById(scmtId);
                }
                // 2: send failed, 1: sending
                if (comment != null && comment.getSendStatus() == 2) {
                    // Only a failed comment is retried, so tapping one that is still sending does
                    // not send it twice. The original created_at is reused so the callbacks update
                    // this same entry.
                    comment.setSendStatus(1);
                    notifyUI();
                    sendComment(comment.getContent(), comment.getCreated_at());
                }
            }
        }
    };

    /**
     * Only the latest send is kept here; enqueuing replaces the reference.
     */
    private ApiCall2<SendCommentResult> sendCommentCall;

    @Override
    public void onBackPressedSupport() {

        // An expanded reply panel consumes the back press by collapsing; otherwise the normal back
        // behaviour runs.
        if (mFeedReplyCommentViewGroup != null && mFeedReplyCommentViewGroup.getPanelState() != null && mFeedReplyCommentViewGroup.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mFeedReplyCommentViewGroup.collapsePanel();
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * Only the latest send is tracked; earlier calls still complete.
     */
    public void sendComment(String content, final long created_at) {

        // Posts to the fields scid and suid, whatever comment triggered the send.
        sendCommentCall = feedCommentApi.createComment(scid, suid, content);
        sendCommentCall.enqueue(new SimpleApiCall<SendCommentResult>() {
            @Override
            public void onComplete(SendCommentResult sendCommentResult) throws Exception {
                onSent(sendCommentResult);
            }

            public void onSent(SendCommentResult s) throws Exception {
                // Looked up by created_at because the local comment has no scmt_id until now. If
                // it was removed in the meantime, nothing is updated or reported.
                FeedComment comment = CommentListManager.getInstance().findByCreatedAt(created_at);
                if (comment != null) {
                    comment.setSendStatus(0);
                    // The server's id and content replace the local ones, and later deletes and
                    // likes use this id.
                    comment.setScmt_id(s.getScmt_id());
                    comment.setContent(s.getContent());
                    notifyUI();
                    FollowComment musicComent = new FollowComment();
                    musicComent.isAdd = true;
                    musicComent.commentId = comment.getScmt_id();
                    musicComent.smid = scid;
                    musicComent.avatar = comment.getFrom_user() != null ? comment.getFrom_user().getAvatar() : "";
                    musicComent.content = comment.getContent();
                    musicComent.created_at = comment.getCreated_at();
                    musicComent.nick = comment.getFrom_user() != null ? comment.getFrom_user().getNick() : "";
                    musicComent.suid = comment.getFrom_user() != null ? comment.getFrom_user().getSuid() : "";
                    musicComent.v = comment.getFrom_user() != null ? comment.getFrom_user().getV() : 0;
                    musicComent.commentSendType = 1;
                    EventBus.getDefault().post(musicComent);
                    DeliverStatistics.getInstance().mediaComment(statisticsBean, "0", "1", s.getContent());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // The content as typed is reported, because no server copy exists on failure.
                DeliverStatistics.getInstance().mediaComment(statisticsBean, "1", "1", content);
                if(e instanceof ApiException){
                    int status = ((ApiException) e).getStatus();
                    // Only these two statuses show the server's message as a toast; other failures
                    // show no message here.
                    if(status == 340009 || status == 340010){
                        String msg = ((ApiException) e).getMsg();
                        if(!StringUtils.isEmpty(msg)){
                            ToastUtils.show(msg);
                        }
                    }
                }
                FeedComment comment = CommentListManager.getInstance().findByCreatedAt(created_at);
                if (comment != null) {
                    // Marked as failed, which is the only state resendComment will retry.
                    comment.setSendStatus(2);
                    notifyUI();
                }
            }
        });
    }
}
