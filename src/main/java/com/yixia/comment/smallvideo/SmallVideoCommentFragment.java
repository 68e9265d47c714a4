/*
 * Shows one small-video feed's comments in a bottom sheet dialog and lets the user like, unlike,
 * reply to, delete, send and resend comments. The feed arrives as a serializable argument.
 * onCreateDialog binds the views, opens the feed in the shared FeedCommentManager and sets up the
 * adapters, which starts the first page load. Row actions arrive through the EventLogger field:
 * likes change the manager's data before their request, while deletes and sends also update it
 * from their callbacks and post FollowComment events on EventBus. A sliding reply panel shows one
 * comment's replies and, when it collapses, writes the sent ones back into that comment.
 */
package com.yixia.comment.smallvideo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedChildComment;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.dialog.BlackCommentEditDialog;
import com.yixia.comment.common.event.EventLogger;
import com.yixia.comment.common.feedcache.FeedCommentCache;
import com.yixia.comment.common.view.FeedReplyCommentViewGroup;
import com.yixia.comment.smallvideo.adapter.SmallVideoCommentAdapter;
import com.yixia.comment.smallvideo.view.FeedSmallReplyCommentViewGroup;
import com.yixia.mpcomments.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Expects arguments that carry a FeedBean under the key "FeedBean". If that feed is missing, or it
 * lacks a smid or an author suid, the dialog dismisses itself.
 */
public class SmallVideoCommentFragment extends BottomSheetDialogFragment {

    /**
     * Taken from the parent of the inflated content view in onCreateDialog and used in onStart to
     * open the sheet fully, so onStart relies on onCreateDialog having run first.
     */
    private BottomSheetBehavior<View> sheetBehavior;
    private TextView commentCountView;
    private RecyclerView recyclerView;
    private FeedBean feed;
    private CommentApi commentService;
    /**
     * Each request field is overwritten by the next call of its kind, so it refers only to the
     * most recent request. Earlier requests still run and deliver their callbacks.
     */
    private ApiCall2<String> unlikeRequest;
    private ApiCall2<String> likeRequest;
    private ApiCall2<SendCommentResult> sendRequest;
    private ApiCall2<String> deleteRequest;
    private SmallVideoCommentAdapter commentAdapter;
    private WrapperAdapter wrapperAdapter;
    private BaseLinearLayoutManager layoutManager;
    private FeedSmallReplyCommentViewGroup replyGroup;
    private BlackCommentEditDialog inputDialog;
    private View inputView;
    /**
     * Filled from the feed in onCreateDialog. If the feed has no id, the empty default makes the
     * dialog dismiss itself.
     */
    private String smid = "";
    /**
     * The suid of the feed's author, not of the logged-in user. It is passed to createComment
     * along with the feed id.
     */
    private String suid = "";
    /**
     * Handler for row actions, handed to SmallVideoCommentAdapter in initAdapters. The like,
     * unlike, delete and resend handlers change FeedCommentManager's data and redraw through
     * refreshList.
     */
    public EventLogger feedCommentContract = new EventLogger() {
        // Opens the reply panel for a top-level comment found by id. Nothing happens if the id is
        // empty, the comment is not in the manager, the panel is not bound yet, or there is no
        // feed.
        @Override
        public void openReplies(final String scmtId) {
            if (scmtId == null || TextUtils.isEmpty(scmtId)) {
                return;
            }
            final FeedComment comment = FeedCommentManager.getInstance().findCommentById(scmtId);
            if (comment != null && replyGroup != null) {
                // The feed author's suid goes to the panel with the comment, falling back to an
                // empty string when the feed or its user is missing.
                String commentSuid = feed != null && feed.getUser() != null ? feed.getUser()
                        .getSuid() : "";
                if (feed != null) {
                    // Stamps the feed id on the comment, so it carries that id when it is handed
                    // to the panel.
                    comment.setSmid(feed.getSmid());
                    replyGroup.showComment(comment, smid, false, commentSuid);
                }
            }
        }

        // An empty id means the comment never reached the server, for instance one still sending
        // or one whose send failed. Such a comment is found by its createdAt seconds and removed
        // only locally. Otherwise the server is asked first, and the local entry is removed only
        // after success.
        @Override
        public void onDeleteComment(final String scmt_id, final long createdAt) {
            if (scmt_id == null || TextUtils.isEmpty(scmt_id)) {
                // Comment not yet on the server: remove it locally
                FeedComment comment = FeedCommentManager.getInstance().findCommentByTime(createdAt);
                if (comment != null) {
                    removeComment(comment);
                }
                return;
            }

            // Each delete runs to completion; deleteRequest holds the latest one.
            deleteRequest = commentService.deleteComment(scmt_id, smid);
            deleteRequest.enqueue(new SimpleApiCall<String>() {
                // SimpleApiCall delivers the result through onComplete, which forwards to
                // onSuccess so the handling lives in one method.
                @Override
                public void onComplete(String value) throws Exception {
                    onSuccess(value);
                }

                public void onSuccess(String data) throws Exception {
                    // The entry is looked up again by createdAt when the response arrives. If it
                    // is no longer found, nothing is removed or posted.
                    FeedComment deleteComment = FeedCommentManager.getInstance().findCommentByTime
                            (createdAt);
                    if (deleteComment != null) {
                        // removeComment removes the comment and decrements the total count.
                        removeComment(deleteComment);
                        // Builds the EventBus event from the removed comment. isAdd is false here
                        // and true in sendComment, which tells deletes from adds. The author
                        // fields default to empty strings and v to 0 when the comment has no
                        // from_user.
                        FollowComment followComment = new FollowComment();
                        followComment.isAdd = false;
                        followComment.smid = smid;
                        followComment.commentId = deleteComment.getScmt_id();
                        followComment.avatar = deleteComment.getFrom_user() != null ? deleteComment
                                .getFrom_user().getAvatar() : "";
                        followComment.content = deleteComment.getContent();
                        followComment.created_at = deleteComment.getCreated_at();
                        followComment.nick = deleteComment.getFrom_user() != null ?
                                deleteComment
                                        .getFrom_user()
                                        .getNick() : "";
                        followComment.suid = deleteComment.getFrom_user() != null ? deleteComment
                                .getFrom_user().getSuid() : "";
                        followComment.v = deleteComment.getFrom_user() != null ? deleteComment
                                .getFrom_user().getV() : 0;
                        followComment.commentSendType = 1;
                        //发送广播
                        EventBus.getDefault().post(followComment);
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    super.onFailed(throwable);
                    ToastUtils.show(throwable.getMessage());
                    FeedComment deleteComment = FeedCommentCache.getInstance()
                            .findReplyByCreatedAt
                                    (createdAt);
                    if (deleteComment != null) {
                    }
                }
            });
        }

        // Opens the profile page of the tapped user through the router service created for
        // FragmentMypageRouter.
        @Override
        public void onUserClick(String target_suid) {
            FragmentMypageRouter mypageRouter = new YxRouter().createRouterService(getContext(),
                    FragmentMypageRouter
                            .class);
            mypageRouter.startMyPageActiviy(target_suid);
        }

        // Unlikes optimistically: the local count drops by one and liked becomes 0 before the
        // request goes out, so 5 likes show as 4 at once. The id is looked up first among
        // top-level comments, then among child comments, and the response is not used.
        @Override
        public void onUnlike(String scmt_id) {
            if (StringUtils.isEmpty(scmt_id)) {
                return;
            }

            FeedComment feedComment = FeedCommentManager.getInstance().findCommentById(scmt_id);
            if (feedComment != null) {
                feedComment.setLiked_count(feedComment.getLiked_count() - 1);
                feedComment.setLiked(0);
            } else {
                FeedChildComment feedChildComment = FeedCommentManager.getInstance()
                        .findChildCommentById(scmt_id);
                if (feedChildComment != null) {
                    feedChildComment.setLiked_count(feedChildComment.getLiked_count() - 1);
                    feedChildComment.setLiked(0);
                }
            }
            // Redraws right away, so the row shows the change without waiting for the server.
            refreshList();

            //发起新请求
            unlikeRequest = commentService.dislikeComment(scmt_id);
            unlikeRequest.enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String value) throws Exception {
                    onSuccess(value);
                }

                public void onSuccess(String data) throws Exception {
                }
            });
        }

        // Mirrors onUnlike: the count goes up by one and liked is set to 1, so 4 becomes 5. Then
        // likeComment is sent, and its response is not used.
        @Override
        public void onLike(String scmt_id) {
            if (StringUtils.isEmpty(scmt_id)) {
                return;
            }

            FeedComment feedComment = FeedCommentManager.getInstance().findCommentById(scmt_id);

            if (feedComment != null) {
                feedComment.setLiked_count(feedComment.getLiked_count() + 1);
                feedComment.setLiked(1);
            } else {
                FeedChildComment feedChildComment = FeedCommentManager.getInstance()
                        .findChildCommentById(scmt_id);
                if (feedChildComment != null) {
                    feedChildComment.setLiked_count(feedChildComment.getLiked_count() + 1);
                    feedChildComment.setLiked(1);
                }
            }
            refreshList();

            //发起新请求
            likeRequest = commentService.likeComment(scmt_id);
            likeRequest.enqueue(new SimpleApiCall<String>() {
                @Override
                public void onComplete(String value) throws Exception {
                    onSuccess(value);
                }

                public void onSuccess(String data) throws Exception {
                }
            });
        }

        // reset on the manager runs before loadPage, so the load starts from the manager's reset
        // state. loadListener redraws the list at start, on success and on failure.
        @Override
        public void onRefresh() {
            FeedCommentManager.getInstance().reset();
            FeedCommentManager.getInstance().loadPage(loadListener);
        }

        // Retries a failed send. Both isLoggedIn and requireLogin must return true, otherwise
        // nothing happens.
        @Override
        public void onResend(String scmtId, long createdat) {
            if (!LoginHelper.getInstance().isLoggedIn(getContext()) || !LoginHelper.getInstance()
                    .requireLogin(getContext())) {
                return;
            }
            FeedComment comment;
            // A comment not yet on the server has no scmt_id, so its local entry is matched by its
            // createdAt seconds instead.
            if (scmtId != null && !TextUtils.isEmpty(scmtId)) {
                comment = FeedCommentManager.getInstance().findCommentById(scmtId);
            } else {
                comment = FeedCommentManager.getInstance().findCommentByTime(createdat);
            }
            // Only comments with send status 2, the value set when a send fails, are resent. A
            // resend sets status 1 (in progress) and success sets 0, so a second tap during a
            // retry does nothing.
            if (comment != null && comment.getSendStatus() == 2) {
                comment.setSendStatus(1);
                refreshList();

                // Passes the comment's own created_at, so the send callbacks find this same entry.
                sendComment(comment.getContent(), comment.getCreated_at());
            }
        }
    };

    /**
     * Shared by the first load, load-more and refresh. Each callback redraws from the manager, so
     * the list and the load-more footer follow the manager's state at start, on success and on
     * failure.
     */
    private SimpleApiCall<List<BaseItemData>> loadListener = new SimpleApiCall<List<BaseItemData>>
            () {
        @Override
        public void onComplete(List<BaseItemData> value) throws Exception {
            onSuccess(value);
        }

        @Override
        public void onStart() {
            refreshList();
        }

        public void onSuccess(List<BaseItemData> data) throws Exception {
            refreshList();
        }

        @Override
        public void onFailed(Throwable ex) {
            refreshList();
        }
    };
    /**
     * True from show until dismiss or onDismiss, and read through isShown.
     */
    boolean shown = false;

    public SmallVideoCommentFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sheet style has to be applied before onCreateDialog builds the dialog, which is why
        // it is set in onCreate.
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyleeditext);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.mp_smallvideo_comment_fragment,
                null);
        // The content height is two thirds of the screen, with the integer division done first: a
        // 1921-pixel screen gives 1921/3 = 640, then 640*2 = 1280.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils.getScreentHeight(getActivity()) / 3 * 2));
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // The content's parent is the bottom sheet container that BottomSheetDialog creates, and
        // its behavior drives the sheet state. The line above makes its background transparent, so
        // the layout's own background shows.
        sheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        // Arguments are required, and the FeedBean is read from them under the key "FeedBean".
        feed = (FeedBean) getArguments().getSerializable("FeedBean");
        if (feed == null) {
            dismiss();
        }

        if (feed != null) {
            smid = feed.getSmid();
            suid = feed.getUser() != null ? feed.getUser().getSuid() : "";
        }

        // Requests need both the feed id and the author suid, so if either is missing the dialog
        // is closed.
        if (StringUtils.isEmpty(smid) || StringUtils.isEmpty(suid)) {
            dismiss();
        }

        // The edit dialog gets loginChecker as its send interceptor. loginChecker is assigned in a
        // field initializer, so it is already set when this runs.
        inputDialog = new BlackCommentEditDialog(getContext(), R.style.ListDialog);
        inputDialog.setSendInterceptor(loginChecker);
        // Order matters here. Views must be bound before initAdapters uses recyclerView,
        // replyGroup and inputView. loadComments opens the feed in the manager before initAdapters
        // starts the first loadPage.
        bindViews(contentView);
        initService();
        loadComments();
        initAdapters();
        return dialog;
    }

    private void initService() {
        // Must run before any row action or send, since all of them call commentService.
        commentService = FeedCommentManager.getInstance().getCommentService();
    }

    /**
     * Wraps the comment adapter in WrapperAdapter, which adds loading and load-end footers and
     * calls back for more data. refreshList pushes new item lists through the wrapper's
     * notifyChange.
     */
    private void initAdapters() {
        commentAdapter = new SmallVideoCommentAdapter();
        commentAdapter.setFeedCommentContract(feedCommentContract);
        wrapperAdapter = new WrapperAdapter(commentAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout
                .mpuilibs_loadend_view_layout);
        layoutManager = new BaseLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter.setDiffCallBack(new SimpleDiffCallBack());
        recyclerView.setAdapter(wrapperAdapter);
        // Each load-more callback asks the manager for another page with the same shared listener.
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                FeedCommentManager.getInstance().loadPage(loadListener);
            }
        });

        // Starts the first page load. wrapperAdapter is assigned above, which matters because
        // loadListener.onStart calls refreshList, and refreshList uses wrapperAdapter.
        FeedCommentManager.getInstance().loadPage(loadListener);

        // The reply panel starts out collapsed.
        replyGroup.collapseIfExpanded();
        inputDialog.setListener(new BlackCommentEditDialog.CommentSendListener() {
            @Override
            public void onHidden() {
                inputView.setVisibility(View.VISIBLE);
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
            }

            // Uses the same login rule as onResend. The comment is added locally before sending,
            // with created_at in seconds (12345678 ms becomes 12345), send status 1 and the
            // logged-in user as author. The count then goes up, the list redraws and scrolls to
            // the top, and sendComment uses that created_at to find the entry in its callbacks.
            @Override
            public void onSend(String content, String[] atsusers) {
                if (!LoginHelper.getInstance().isLoggedIn(getContext()) || !LoginHelper
                        .getInstance().requireLogin(getContext())) {
                    return;
                }
                FeedComment comment = new FeedComment();
                comment.setCreated_at(System.currentTimeMillis() / 1000L);
                comment.setContent(content);
                CommentUser user = new CommentUser();

                POUser loginUserProfile = UserManager.getInstance()
                        .getCurrentUser();
                // With no current user, the comment keeps an empty CommentUser and gets no suid.
                if (loginUserProfile != null) {
                    comment.setSuid(loginUserProfile.getSuid());
                    user.setNick(loginUserProfile.getNick());
                    user.setSuid(loginUserProfile.getSuid());
                    user.setAvatar(loginUserProfile.getAvatar());
                    user.setV(loginUserProfile.getV());
                }
                comment.setFrom_user(user);
                comment.setSendStatus(1);
                FeedCommentManager.getInstance().addComment(comment);
                FeedCommentManager.getInstance().incrementCount();
                refreshList();
                scrollToTop();
                sendComment(content, comment.getCreated_at());
            }

            @Override
            public void onShown() {
                inputView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Must run before initAdapters, which uses the views found here.
     */
    public void bindViews(View view) {
        replyGroup = view.findViewById(R.id.mFeedReplyCommentViewGroup);
        recyclerView = view.findViewById(R.id.mReplyRecyclerView);
        commentCountView = view.findViewById(R.id.smallvideo_comment);
        inputView = view.findViewById(R.id.ll_input);
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialog != null) {
                    inputDialog.showWithFocus();
                }
            }
        });

        // The close button goes through the overridden dismiss. An expanded reply panel is
        // collapsed first, and a second tap closes the dialog.
        view.findViewById(R.id.smallvideo_comment_close).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        replyGroup.setPopGroupListener(new FeedReplyCommentViewGroup.PopGroupListener() {

            @Override
            public void onExpanded() {

            }

            // When the panel collapses, the replies cached for its root comment are copied into
            // that comment's child list and the cache is emptied. The main list then shows the
            // replies made in the panel.
            @Override
            public void onCollapsed() {
                String scmtId = FeedCommentCache.getInstance().getRootScmtId();
                FeedComment rootComment = FeedCommentManager.getInstance().findCommentById
                        (scmtId);
                if (rootComment != null) {
                    // getChild_list must return a non-null list here, because it is cleared and
                    // refilled in place.
                    List<FeedChildComment> items = rootComment.getChild_list();
                    items.clear();
                    List<FeedComment> replies = FeedCommentCache.getInstance().getReplies() != null
                            ? FeedCommentCache.getInstance().getReplies() : new ArrayList<FeedComment>();
                    // When the cache has entries, the replied count becomes its size, so 3 cached
                    // replies give 3. An empty cache leaves the previous count unchanged.
                    if (replies != null && replies.size() > 0) {
                        rootComment.setReplied_count(replies.size());
                    }
                    for (FeedComment reply : replies) {
                        // Only replies that were sent successfully
                        if (reply.getSendStatus() == 0) {
                            // Each child copies the target user, author, like state, content, id
                            // and time. The target user's suid also becomes reply_id, and
                            // parent_id is the root comment id.
                            FeedChildComment child = new FeedChildComment();
                            CommentUser to_user = reply.getTo_user();
                            CommentUser from_user = reply.getFrom_user();
                            if (to_user != null) {
                                child.setReply_id(to_user.getSuid());
                                child.setTo_user(to_user);
                            }
                            if (from_user != null) {
                                child.setFrom_user(from_user);
                            }
                            child.setParent_id(scmtId);
                            child.setLiked(reply.getLiked());
                            child.setContent(reply.getContent());
                            child.setScmt_id(reply.getScmt_id());
                            child.setCreated_at(reply.getCreated_at());
                            items.add(child);
                        }
                    }
                    // The cache is emptied once its replies have been copied into the root
                    // comment.
                    replies.clear();
                    refreshList();
                }

            }
        });
    }

    /**
     * Scrolls smoothly to item 0 with SNAP_TO_START, so its top edge lines up with the top of the
     * list. It is called right after a new comment is added locally.
     */
    public void scrollToTop() {
        if (recyclerView != null) {

            List<BaseItemData> items = commentAdapter.getAdapterData();
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext
                    ()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }

            };
            smoothScroller.setTargetPosition(0);// 指定需要滚动到的位置
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    private void loadComments() {
        // Hands the feed to FeedCommentManager.openFeed. This runs before initAdapters starts the
        // first page load.
        FeedCommentManager.openFeed(feed);
    }

    /**
     * Removes the comment, decrements the total count and redraws.
     */
    private void removeComment(FeedComment comment) {
        // Shared by the local-only and the server-confirmed delete paths.
        FeedCommentManager.getInstance().removeComment(comment);
        FeedCommentManager.getInstance().decrementCount();
        refreshList();
    }

    /**
     * Rebuilds the whole item list from the manager on each call and hands it to the wrapper
     * adapter. Each data change in this fragment ends with a call here.
     */
    private void refreshList() {
        FeedCommentManager manager = FeedCommentManager.getInstance();
        List<BaseItemData> items = FeedCommentManager.getInstance().buildItems();
        wrapperAdapter.notifyChange(items);

        boolean hasMore = manager.hasMore();
        boolean hasData = manager.hasData();
        // hasData and hasMore go to loadMoreEnd, which sets the state of the load-more footer.
        wrapperAdapter.loadMoreEnd(hasData, hasMore);
        if (commentCountView != null) {
            // A total of 0 or less shows the plain label. A positive total is put in front of the
            // suffix label, so 12 gives "12" followed by the suffix.
            if (FeedCommentManager.getInstance().totalCount <= 0) {
                commentCountView.setText("评论");
            } else {
                commentCountView.setText(FeedCommentManager.getInstance().totalCount + "条评论");
            }
        }
    }

    /**
     * The close button and the early checks in onCreateDialog both come through here. An expanded
     * reply panel is collapsed first, and only when nothing was collapsed is the dialog closed and
     * shown cleared.
     */
    @Override
    public void dismiss() {
        if (!collapseExpandedPanel()) {
            super.dismiss();
            shown = false;
        }
    }

    /**
     * If the reply panel is expanded, collapses it instead of closing the dialog.
     *
     * @return true if the panel was collapsed
     */
    public boolean collapseExpandedPanel() {
        boolean flag = false;
        if (replyGroup != null && replyGroup.getPanelState() != null && replyGroup.getPanelState()
                == SlidingUpPanelLayout.PanelState.EXPANDED) {
            replyGroup.collapsePanel();
            flag = true;
        }
        return flag;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // shown is set before the transaction and cleared when the dialog is dismissed, and
        // isShown reports it.
        shown = true;
        return super.show(transaction, tag);
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears shown also for closes that do not pass through dismiss(), such as the dialog
        // being cancelled.
        shown = false;
    }

    @Override
    public void onStart() {
        // Runs after onCreateDialog, so sheetBehavior is already set.
        super.onStart();
        //初始为展开状态
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * 发送评论
     *
     * @param content 评论内容
     */
    public void sendComment(String content, final long createdAt) {
        // Each send runs to completion; sendRequest holds the latest one.
        // createdAt does not go to the server. It is used only to find the local entry again in
        // the callbacks.
        sendRequest = commentService.createComment(feed.getSmid(), suid, content);
        // The callbacks find the local entry by createdAt, because a comment that is still sending
        // has no scmt_id.
        sendRequest.enqueue(new SimpleApiCall<SendCommentResult>() {
            @Override
            public void onComplete(SendCommentResult value) throws Exception {
                onSuccess(value);
            }

            // The server's id and content replace the local values, the row redraws as sent, and a
            // FollowComment with isAdd true is posted on EventBus. Its author fields fall back to
            // empty strings, or 0 for v, when there is no from_user.
            public void onSuccess(SendCommentResult data) throws Exception {
                // Mark as sent and update with the server's data
                FeedComment originComment = FeedCommentManager.getInstance().findCommentByTime(createdAt);
                if (originComment != null) {
                    originComment.setSendStatus(0);
                    originComment.setScmt_id(data.getScmt_id());
                    originComment.setContent(data.getContent());
                    refreshList();

                    FollowComment followComment = new FollowComment();
                    followComment.isAdd = true;
                    followComment.commentId = originComment.getScmt_id();
                    followComment.smid = smid;
                    followComment.avatar = originComment.getFrom_user() != null ? originComment
                            .getFrom_user()
                            .getAvatar() : "";
                    followComment.content = originComment.getContent();
                    followComment.created_at = originComment.getCreated_at();
                    followComment.nick = originComment.getFrom_user() != null ? originComment
                            .getFrom_user()
                            .getNick() : "";
                    followComment.suid = originComment.getFrom_user() != null ? originComment
                            .getFrom_user()
                            .getSuid() : "";
                    followComment.v = originComment.getFrom_user() != null ? originComment
                            .getFrom_user()
                            .getV() : 0;
                    followComment.commentSendType = 1;
                    //发送广播
                    EventBus.getDefault().post(followComment);
                }
            }

            // For an ApiException with status 340009 or 340010, the server's message is shown if
            // it is non-empty. After any failure, the local entry, if still found, gets status 2,
            // so onResend will accept it.
            @Override
            public void onFailed(Throwable ex) {
                super.onFailed(ex);
                if (ex instanceof ApiException) {
                    ApiException apiException = (ApiException) ex;
                    int apiCode = apiException.getStatus();
                    if (apiCode == 340009 || apiCode == 340010) {
                        String errmsg = apiException.getMsg();
                        if (!StringUtils.isEmpty(errmsg)) {
                            ToastUtils.show(errmsg);
                        }
                    }
                }
                FeedComment comment = FeedCommentManager.getInstance().findCommentByTime(createdAt);
                if (comment != null) {
                    comment.setSendStatus(2);
                    refreshList();
                }
            }

        });
    }

    /**
     * 登录拦截器
     */
    PermissionChecker loginChecker = LoginHelper.getInstance();
}
