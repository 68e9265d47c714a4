/*
 * Keeps one shared instance that loads and holds the comment pages of a single target and turns
 * them into list rows. forTarget sets the static target id, cancels calls and clears the paging
 * state and the header detail. loadPage then asks for pages of 10 and appends each result to
 * comments. It updates loadStatus, hasMore and canLoadMore, increases page, and returns the whole
 * rebuilt list from buildItems. addComment and removeComment change the list and status locally
 * without a request, and the find methods search only what has been loaded.
 */
package com.yixia.videoeditor.comment.manager;

import android.util.Log;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedChildComment;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.feed.comment.POCommentDetailBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.FeedCommentTitleItemData;
import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表管理单例
 * 管理评论列表的加载和缓存,以及列表数据的构建
 */
public class CommentListManager {

    private CommentApi commentApi;
    private ApiClient netClient;
    /**
     * This is static, so it is shared by all instances and survives release(); a fresh instance
     * from getInstance keeps the last target.
     */
    private static String targetId = "";
    /**
     * Replaced on each loadPage, and the earlier request is cancelled first, so at most one page
     * request is tracked.
     */
    private ApiCall2<POFeedComment> pendingRequest;
    
    private static CommentListManager instance;
    /**
     * This is static and public; setDetail writes it through an instance and forTarget clears it.
     * When present, it becomes the header row.
     */
    public static POCommentDetailBean detail;

    /**
     * 返回数据
     */
    private List<FeedComment> comments = new ArrayList<FeedComment>();

    /**
     * 当前加载页数
     */
    private int page = 1;

    /**
     * 当前数据是否有更多
     */
    private boolean hasMore = false;

    /**
     * Differs from hasMore after a short or failed later page: hasMore stays true while
     * canLoadMore turns false.
     */
    private boolean canLoadMore = false;

    /**
     * 当前加载状态
     * 0. 一切正常，显示数据
     * 1. 正在加载
     * 2. 数据为空
     * 3. 加载失败
     */
    private int loadStatus = 0;

    /**
     * Public, so extra instances can exist beside the singleton; they still share targetId and
     * detail.
     */
    public CommentListManager() {
        initApi();
    }

    public static CommentListManager forTarget(String id) {
        // The singleton is fetched first, then the target is switched and reset() clears the
        // previous target's data.
        CommentListManager instance = getInstance();
        targetId = id;
        instance.reset();
        instance.detail = null;
        return instance;
    }

    public CommentListManager setDetail(POCommentDetailBean detail) {
        this.detail = detail;
        return this;
    }

    /**
     * 获取单例
     */
    public static CommentListManager getInstance() {
        // Created lazily on first use; after release() the next call builds a new instance with a
        // new client.
        if (instance == null) {
            synchronized (CommentListManager.class) {
                if (instance == null) {
                    instance = new CommentListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重置列表
     */
    public void reset() {
        if (netClient != null) {
            // Outstanding calls on the client are cancelled so their callbacks cannot add the old
            // target's comments to the emptied list.
            netClient.cancelAll();
        }
        // loadStatus is not reset here; it stays at its last value until the next first-page
        // onStart sets it to 1.
        comments.clear();
        hasMore = false;
        canLoadMore = false;
        page = 1;
    }

    /**
     * 释放实例
     */
    public void release() {
        if (netClient != null) {
            netClient.cancelAll();
        }
        // Only the singleton reference is dropped; the static targetId and detail keep their
        // values.
        instance = null;
    }

    /**
     * 初始化 api
     */
    private void initApi() {
        netClient = ApiFactory.createClient();
        commentApi = netClient.create(CommentApi.class);
    }

    public CommentApi getCommentApi() {
        return commentApi;
    }

    /**
     * 加载评论分页
     */
    public void loadPage(final SimpleApiCall<List<BaseItemData>> callback) {
        // The cancel happens before the empty-target check, so a call with no target still stops
        // the pending request.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (StringUtils.isEmpty(targetId)) {
            return;
        }
        // Asks for page size 10, which matches the 10-item checks in handleComment.
        pendingRequest = commentApi.listComments(targetId, page, 10);
        pendingRequest.enqueue(new SimpleApiCall<POFeedComment>() {
            @Override
            public void onComplete(POFeedComment poFeedComment) throws Exception {
                handleComment(poFeedComment);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.e("CommentList", "分页取消 page==" + page);
            }

            @Override
            public void onStart() {
                // Only the first page shows the loading state and forwards onStart; later pages
                // load with no status change.
                if (page == 1) {
                    loadStatus = 1;
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }

            public void handleComment(POFeedComment poFeedComment) throws Exception {
                List<FeedComment> feedComments = null;
                //无错误的返回
                if (poFeedComment != null) {
                    feedComments = poFeedComment.getList();
                    //添加到列表中
                    comments.addAll(feedComments);
                }
                // First page: 10 items gives status 0 with more to load, 4 gives status 0 with
                // none, and 0 items with an empty list gives status 2. comments.size() also counts
                // comments added locally.
                if (page == 1) {
                    if (comments.size() > 0) {
                        if (feedComments != null && feedComments.size() >= 10) {
                            loadStatus = 0;
                            hasMore = true;
                            canLoadMore = true;
                        } else {
                            loadStatus = 0;
                            hasMore = false;
                            canLoadMore = false;
                        }
                    } else {
                        loadStatus = 2;
                        hasMore = false;
                        canLoadMore = false;
                    }
                } else {
                    // Later page: a full 10 keeps loading on, while a short page such as 7 stops
                    // canLoadMore but leaves hasMore true.
                    if (feedComments != null && feedComments.size() >= 10) {
                        loadStatus = 0;
                        hasMore = true;
                        canLoadMore = true;
                    } else {
                        loadStatus = 0;
                        hasMore = true;
                        canLoadMore = false;
                    }
                }
                //增加页码
                page++;
                // The callback gets every loaded comment rebuilt, not just this page. page is
                // already one ahead, so the log shows the next page.
                List<BaseItemData> items = buildItems();
                if (callback != null) {
                    callback.onComplete(items);
                }
                Log.e("CommentList", "分页成功 page==" + page);
            }

            @Override
            public void onFailed(Throwable e) {
                // page is not increased on failure, so the next loadPage asks for the same page
                // again. A first-page failure shows the failed row (3); a later failure keeps the
                // loaded rows.
                if (page == 1) {
                    loadStatus = 3;
                    hasMore = false;
                    canLoadMore = false;
                } else {
                    loadStatus = 0;
                    hasMore = true;
                    canLoadMore = false;
                }
                if (callback != null) {
                    callback.onFailed(e);
                }
                Log.e("CommentList", "分页失败 page==" + page);
            }
        });
    }

    /**
     * 是否还有数据
     */
    public boolean getHasMore() {
        return hasMore;
    }

    /**
     * 是否能加载更多
     */
    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    /**
     * 评论成功后添加
     */
    public void addComment(FeedComment comment) {
        // The new comment goes first. page == 1 means no page has succeeded yet, so only the empty
        // or failed status is cleared and loading (1) stays.
        comments.add(0, comment);
        if (page == 1) {
            if (loadStatus == 2 || loadStatus == 3) {
                loadStatus = 0;
            }
        } else {
            // This is always true after the add, so later pages reset status to 0.
            if (comments.size() > 0) {
                loadStatus = 0;
            }
        }
    }

    /**
     * 删除评论
     */
    public void removeComment(FeedComment comment) {
        // Removes by FeedComment equality; if the list ends up empty, the status becomes empty (2)
        // and paging stops.
        comments.remove(comment);
        if (page == 1) {
            if (comments.size() > 0) {
                if (loadStatus == 2 || loadStatus == 3) {
                    loadStatus = 0;
                }
            } else {
                loadStatus = 2;
                hasMore = false;
                canLoadMore = false;
            }
        } else {
            if (comments.size() > 0) {
                loadStatus = 0;
            } else {
                loadStatus = 2;
                hasMore = false;
                canLoadMore = false;
            }
        }
    }

    /**
     * 构建列表数据
     */
    public List<BaseItemData> buildItems() {
        List<BaseItemData> result = new ArrayList<BaseItemData>();
        // Stays "" with no detail, so then no one can delete through video ownership.
        String videoUserId = "";
        if (detail != null) {
            FeedCommentTitleItemData title = new FeedCommentTitleItemData();
            title.content = detail.getNick() + " " + detail.getContent();
            title.icon = detail.getIcon();
            title.nick = detail.getNick();
            title.createTime = detail.getCreateTime();
            title.scid = detail.getScid();
            title.suid = videoUserId = detail.getSuid();
            title.v = detail.getV();
            title.toUserIds = detail.getToUserIds();
            title.toUserNicks = detail.getToUserNicks();
            result.add(title);
        }
        // Only status 0 shows comments; any other value shows one status row under the optional
        // header.
        if (loadStatus == 0) {
            //显示评论列表
            // 当前有数据
            int size = comments.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // 主评论
                    FeedComment comment = comments.get(i);
                    FeedCommentItemData item = new FeedCommentItemData();
                    item.content = (comment.getFrom_user() != null
                            ? comment.getFrom_user().getNick() + " " : "") + comment.getContent();

                    item.liked = comment.getLiked() != 0;
                    item.createTime = comment.getCreated_at();
                    item.likedCnt = comment.getLiked_count();
                    item.scmtid = comment.getScmt_id();
                    item.sendState = comment.getSendStatus();
                    item.suid = comment.getSuid();
                    CommentUser from_user = comment.getFrom_user();
                    if (from_user != null) {
                        item.talent_v = from_user.getV();
                        POUser loginUser = UserManager.getInstance().getCurrentUser();
                        if (loginUser != null) {
                            // Deletable by the video owner, from detail's suid, or by the
                            // comment's author. If detail suid and the login suid are both "A",
                            // every comment is deletable.
                            item.canDelete = videoUserId.equals(loginUser.getSuid()) ||
                                    from_user.getSuid().equals(loginUser.getSuid());
                        } else {
                            item.canDelete = false;
                        }
                    } else {
                        item.canDelete = false;
                    }

                    CommentUser commentUser = comment.getFrom_user();
                    if (commentUser != null) {
                        item.icon = commentUser.getAvatar();
                        item.nick = commentUser.getNick();
                    }

                    item.timeDesc = DateUtil.getTimeDiff(comment.getCreated_at());
                    result.add(item);
                    //子评论
                    List<FeedChildComment> child_list = comment.getChild_list();
                    if (child_list != null && child_list.size() > 0) {
                        //子评论数量描述
                        FeedChildCommentCountDescItemData countDesc = new FeedChildCommentCountDescItemData();
                        // Uses the server's reply count, which can be larger than the child rows
                        // shown below.
                        countDesc.desc = "共" + comment.getReplied_count() + "条回复";
                        countDesc.setScmtid(comment.getScmt_id());
                        result.add(countDesc);

                        List<FeedChildCommentItemData> childs = new ArrayList<>();
                        for (int j = 0; j < child_list.size(); j++) {
                            FeedChildComment childComment = child_list.get(j);
                            FeedChildCommentItemData cItem = new FeedChildCommentItemData();
                            cItem.content = (childComment.getFrom_user() != null
                                    ? childComment.getFrom_user().getNick() + " " : "") + childComment.getContent();
                            cItem.scmtid = childComment.getScmt_id();
                            cItem.parentScmtid = comment.getScmt_id();
                            cItem.timeDesc = DateUtil.getTimeDiff(childComment.getCreated_at());
                            cItem.isLiked = childComment.getLiked() != 0;
                            CommentUser to_user = childComment.getTo_user();
                            if (to_user != null) {
                                cItem.toUserNick = to_user.getNick();
                                cItem.toUserId = to_user.getSuid();
                            }
                            CommentUser childFromUser = childComment.getFrom_user();
                            if (childFromUser != null) {
                                cItem.nickName = childFromUser.getNick();
                                cItem.suid = childFromUser.getSuid();
                                cItem.icon = childFromUser.getAvatar();
                            }
                            childs.add(cItem);
                            //显示两条子评论
                            if (childs.size() >= 2) {
                                // At most two child rows per comment. With a reply count of 5 this
                                // gives "共5条回复", two rows and a link row.
                                break;
                            }
                        }
                        result.addAll(childs);
                        //去评论详情item
                        FeedGoCommentDetailDescItemData goCommentDesc = new FeedGoCommentDetailDescItemData();
                        // The link row carries the parent comment id, as the count row does.
                        goCommentDesc.setScmtid(comment.getScmt_id());
                        result.add(goCommentDesc);
                    }
                }
            }
        } else {
            //加载状态的item
            FeedCommentLoadStatusItemData loadStatusItem = new FeedCommentLoadStatusItemData();
            // Also covers any loadStatus value other than 0, not only 1 to 3.
            loadStatusItem.setStatus(loadStatus);
            result.add(loadStatusItem);
        }
        return result;
    }

    /**
     * 根据评论创建时间查找评论
     */
    public FeedComment findByCreatedAt(long createAt) {
        // Returns the first loaded comment whose created_at matches exactly, or null if none
        // matches.
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                FeedComment feedComment = comments.get(i);
                long created_at = feedComment.getCreated_at();
                if (createAt == created_at) {
                    return feedComment;
                }
            }
        }
        return null;
    }

    /**
     * 根据 id 从当前评论列表中查找对应的评论
     *
     * @param id 评论 id
     */
    public FeedComment findById(String id) {
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                FeedComment feedComment = comments.get(i);
                String scmt_id = feedComment.getScmt_id();
                // Comments with a null id never match, even when id is null.
                if (scmt_id != null && scmt_id.equals(id)) {
                    return feedComment;
                }
            }
        }
        return null;
    }

    /**
     * 根据 id 从当前评论列表中查找子评论
     */
    public FeedChildComment findChildById(String id) {
        // Searches every loaded child, including those past the two that buildItems shows, and
        // returns the first id match.
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                List<FeedChildComment> childs = comments.get(i).getChild_list();
                if (childs == null) {
                    continue;
                }
                for (int j = 0; j < childs.size(); j++) {
                    FeedChildComment childComment = childs.get(j);
                    String scmt_id = childComment.getScmt_id();
                    if (scmt_id != null && scmt_id.equals(id)) {
                        return childComment;
                    }
                }
            }
        }
        return null;
    }

}
