/*
 * Keeps the paged list of replies under one parent comment and turns it into adapter rows. open()
 * resets the shared instance and stores the parent comment, feed id and author suid in static
 * fields. Each loadNextPage() call then fetches ten replies for the current page and appends them
 * to comments. It also updates loadStatus, hasMore and canLoadMore, then passes buildItems()
 * output to the caller's callback. addComment and removeComment edit the same list and adjust
 * loadStatus, so the next buildItems call reflects the change without a reload.
 */
package com.yixia.videoeditor.comment.feedlist;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DateUtil;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentListManager {
    /**
     * Created lazily by getInstance; release() sets it to null, so the next getInstance builds a
     * new manager with a new ApiClient.
     */
    private static FeedCommentListManager instance;

    private ApiClient requestManager;
    private CommentApi commentService;
    /**
     * Held so loadNextPage can cancel the previous page request before it issues the next one.
     */
    private ApiCall2<POFeedComment> pageRequest;

    /**
     * Static, so every instance shares it, and reset() and release() leave it in place; only
     * open() replaces it.
     */
    private static FeedComment parentComment;
    private static String parentScmtId = "";
    /**
     * A 1-based page number sent to the server. It is incremented only after a successful
     * response, so it always names the next page to fetch, and page == 1 means no page has loaded
     * yet.
     */
    private int page = 1;
    private List<FeedComment> comments;
    /**
     * hasMore and canLoadMore can differ: after a short later page or a failed later page, hasMore
     * stays true while canLoadMore is false.
     */
    private boolean hasMore = false;
    private boolean canLoadMore = false;

    // 0 正常, 1 加载中, 2 无评论, 3 加载失败
    private int loadStatus = 0;
    private static String feedId = "";
    private static String authorSuid = "";


    public FeedCommentListManager() {
        this.comments = new ArrayList<>();
        initServices();
    }

    /**
     * 切换到某条评论的回复详情并返回单例
     */
    public static FeedCommentListManager open(FeedComment comment,String feedId,String authorSuid) {
        FeedCommentListManager instance = getInstance();
        // Resetting first cancels pending requests and drops the previous parent's replies;
        // loadStatus is not touched by reset and keeps its last value.
        instance.reset();
        FeedCommentListManager.feedId = feedId;
        FeedCommentListManager.parentComment = comment;
        FeedCommentListManager.authorSuid = authorSuid;

        // With a null comment, parentScmtId keeps the previous parent's id, while parentComment
        // becomes null.
        if (parentComment != null) {
            parentScmtId = parentComment.getScmt_id();
        }
        return instance;
    }

    public static FeedCommentListManager getInstance() {
        if (instance == null) {
            synchronized (FeedCommentListManager.class) {
                if (instance == null) {
                    instance = new FeedCommentListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears the replies and paging state but keeps loadStatus and the static parent, feed and
        // author fields.
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        comments.clear();
        page = 1;
        hasMore = false;
        canLoadMore = false;
    }

    /**
     * 释放
     */
    public void release() {
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        // Only the singleton reference is dropped; this object's list and the static fields are
        // left as they are.
        instance = null;
    }

    private void initServices() {
        requestManager = ApiFactory.createClient();
        commentService = requestManager.create(CommentApi.class);
    }

    public void loadNextPage(final SimpleApiCall<List<BaseItemData>> callback) {
        // Cancels the previous page request so that two page requests are not outstanding through
        // this field at once.
        if (pageRequest != null) {
            pageRequest.cancel();
        }
        // The page size is 10, the same number the size checks in onComplete compare against to
        // decide whether more pages exist.
        pageRequest = commentService.listChildComments(parentScmtId, feedId, page, 10);
        pageRequest.enqueue(new SimpleApiCall<POFeedComment>() {
            @Override
            public void onStart() {
                // Only the first page switches to the loading status and forwards onStart; later
                // pages load without a loading row.
                if (page == 1) {
                    loadStatus = 1;
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }

            @Override
            public void onComplete(POFeedComment poFeedComment) throws Exception {
                POFeedComment temp = poFeedComment;
                List<FeedComment> list = null;
                if (temp != null) {
                    list = temp.getList();
                    comments.addAll(list);
                }
                // For example, a first page with 10 replies gives status 0 with both flags true; 4
                // replies gives status 0 with both flags false; 0 replies gives status 2, the
                // empty row.
                if (page == 1) {
                    if (comments.size() > 0) {
                        if (list != null && list.size() >= 10) {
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
                    // A later page that is full keeps loading enabled. A shorter page stops
                    // further loads but leaves hasMore true.
                    if (list != null && list.size() >= 10) {
                        loadStatus = 0;
                        hasMore = true;
                        canLoadMore = true;
                    } else {
                        loadStatus = 0;
                        hasMore = true;
                        canLoadMore = false;
                    }
                }

                // This runs after the flags are set; after the first success page becomes 2, so
                // the next call asks for page 2.
                page++;
                List<BaseItemData> items = buildItems();
                if (callback != null) {
                    callback.onComplete(items);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // A failed first page shows the failed row (status 3). A failed later page keeps
                // the loaded replies visible with status 0 and stops further loads. page is not
                // advanced in either case, so a retry asks for the same page.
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
            }
        });
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    /**
     * 添加评论
     */
    public void addComment(FeedComment comment) {
        // Inserted at index 0, so a locally added reply appears directly under the parent row.
        comments.add(0, comment);
        // On the first page, an empty or failed status is cleared so the new reply is shown
        // instead of a status row; a loading status (1) is left as it is.
        if (page == 1) {
            if (loadStatus == 2
                    || loadStatus == 3) {
                loadStatus = 0;
            }
        } else {
            if (comments.size() > 0) {
                loadStatus = 0;
            }
        }
    }

    /**
     * 删除评论
     */
    public void removeComment(FeedComment comment) {
        // Removes the first element that equals the argument under FeedComment.equals; if none
        // matches, the list is unchanged but the status is still recomputed below.
        comments.remove(comment);
        if (page == 1) {
            // Removing the last reply switches to the empty row and disables loading; otherwise an
            // empty or failed status is cleared.
            if (comments.size() > 0) {
                if (loadStatus == 2
                        || loadStatus == 3) {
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
     * Returns the live list, so a caller's changes show up in the next buildItems result.
     */
    public List<FeedComment> getComments() {
        return comments;
    }

    public String getParentScmtId() {
        return parentScmtId;
    }

    /**
     * Builds the parent row first when a parent is set. It then adds one reply row per comment
     * when loadStatus is 0, or else a single status row. For example, a parent and 3 replies with
     * status 0 give 4 items, while a parent with status 2 gives the parent row plus an
     * empty-status row.
     */
    public List<BaseItemData> buildItems() {
        List<BaseItemData> items = new ArrayList<>();

        if (parentComment != null) {
            CommentUser user = parentComment.getFrom_user();
            FeedCommentItemData data = new FeedCommentItemData();
            // The author's nick and a space are put in front of the text when the comment has a
            // from_user; otherwise the content is used alone.
            data.content = (user != null ? user.getNick() + " " : "") + parentComment.getContent();
            data.liked = parentComment.getLiked() != 0;
            data.createTime = parentComment.getCreated_at();
            data.likedCnt = parentComment.getLiked_count();

            data.scmtid = parentComment.getScmt_id();
            data.sendState = parentComment.getSendStatus();
            data.suid = parentComment.getSuid();
            // Every path leaves canDelete false for the parent row.
            data.canDelete = false;
            if (user != null) {
                data.talent_v = user.getV();
                data.icon = user.getAvatar();
                data.nick = user.getNick();
                POUser loginUser = UserManager.getInstance().getLoginUser();
                if (loginUser != null) {
                    data.canDelete = false;
                }
            }
            data.timeDesc = DateUtil.getTimeDiff(parentComment.getCreated_at());

            items.add(data);
        }

        // With status 0 and no replies, only the parent row is returned, with no status row.
        if (loadStatus == 0) {
            if (comments.size() > 0) {
                for (FeedComment feedComment : comments) {
                    CommentUser user = feedComment.getFrom_user();

                    FeedReplyCommentItemData data = new FeedReplyCommentItemData();
                    data.content = (user != null ? user.getNick() + " " : "") + feedComment.getContent();

                    data.liked = feedComment.getLiked() != 0;
                    data.createTime = feedComment.getCreated_at();
                    data.likedCnt = feedComment.getLiked_count();

                    data.scmtid = feedComment.getScmt_id();
                    data.sendState = feedComment.getSendStatus();
                    data.suid = feedComment.getSuid();


                    // 被回复人的 suid 与昵称
                    CommentUser toUser = feedComment.getTo_user();
                    // When there is no to_user, toUserId and toUserNick keep the item's default
                    // values.
                    if(toUser != null){
                        data.toUserId = toUser.getSuid();
                        data.toUserNick = toUser.getNick();
                    }


                    if (user != null) {
                        data.talent_v = user.getV();
                        POUser loginUser = UserManager.getInstance().getLoginUser();
                        if (loginUser != null) {

                            // A reply is deletable when the logged-in user is the feed author
                            // (authorSuid) or wrote the reply; it is not deletable with no login
                            // user or no from_user.
                            if (authorSuid.equals(loginUser.getSuid()) || user.getSuid().equals(loginUser.getSuid())) {
                                data.canDelete = true;
                            } else {
                                data.canDelete = false;
                            }

                        } else {
                            data.canDelete = false;
                        }
                    } else {
                        data.canDelete = false;
                    }


                    // When a login user exists, the writer check is combined with the result
                    // above.
                    user = feedComment.getFrom_user();
                    if (user != null) {
                        data.icon = user.getAvatar();
                        data.nick = user.getNick();
                        POUser loginUser = UserManager.getInstance().getLoginUser();
                        if (loginUser != null) {
                            data.canDelete = data.canDelete || (user.getSuid().equals(loginUser.getSuid()));
                        }
                    }

                    data.timeDesc = DateUtil.getTimeDiff(feedComment.getCreated_at());

                    items.add(data);
                }
            }
        } else {
            // Carries loadStatus 1, 2 or 3 to FeedCommentLoadStatusHolder; status 0 never reaches
            // this branch.
            FeedCommentLoadStatusItemData data = new FeedCommentLoadStatusItemData();
            data.setStatus(loadStatus);
            items.add(data);
        }
        return items;
    }

    /**
     * 通过时间戳 查找评论
     */
    public FeedComment findCommentByTime(long createTime) {
        // created_at is compared exactly; if several replies share a timestamp, the first in list
        // order, which puts the newest local additions first, is returned, and null is returned
        // when none match.
        if (comments != null && comments.size() > 0) {
            for (int i = 0, len = comments.size(); i < len; i++) {
                FeedComment comment = comments.get(i);
                if (createTime == comment.getCreated_at()) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * 通过id 查找评论
     */
    public FeedComment findCommentById(String scmtid) {
        // Replies with a null id are skipped, and a null scmtid never matches, so the result is
        // null in that case.
        if (comments != null && comments.size() > 0) {
            for (int i = 0, len = comments.size(); i < len; i++) {
                FeedComment comment = comments.get(i);
                String id = comment.getScmt_id();
                if (id != null && id.equals(scmtid)) {
                    return comment;
                }
            }
        }
        return null;
    }
}
