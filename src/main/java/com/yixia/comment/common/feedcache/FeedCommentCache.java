/*
 * Keeps the reply list for one root comment of a feed and pages it in from the comment API ten at
 * a time, turning the root and its replies into list items. open() resets the shared instance and
 * stores the root, feed and author in static fields. loadPage() then fetches the current page. In
 * its callback it updates the load status and the hasMore/canLoadMore flags, appends the results,
 * advances page and hands buildItems() output to the caller. addReply() and removeReply() edit the
 * list locally and adjust the same status, so the next buildItems() call reflects the change.
 */
package com.yixia.comment.common.feedcache;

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
import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentCache {

    /**
     * Next page number to request, starting at 1. It advances only after a successful response, so
     * a failed load asks for the same page again.
     */
    private int page = 1;
    /**
     * hasMore and canLoadMore differ after a short later page or a later-page failure: hasMore
     * stays true while canLoadMore turns false. Both are false after an empty or failed first
     * page.
     */
    private boolean hasMore = false;
    private boolean canLoadMore = false;

    // 0: normal, 1: loading first page, 2: empty, 3: failed
    private int loadStatus = 0;

    /**
     * These fields are static, so every instance shares the current root comment, feed and author;
     * open() overwrites them.
     */
    private static String rootScmtId = "";//根评论ID
    private static String feedId = "";
    private static String authorSuid = "";
    private static FeedComment rootComment;

    private CommentApi commentApi;
    private ApiClient httpClient;

    /**
     * The most recent list call; loadPage() cancels it before starting another.
     */
    private ApiCall2<POFeedComment> pendingRequest;
    /**
     * Replies in display order: addReply() puts new ones at the front, while loaded pages are
     * appended at the end.
     */
    private List<FeedComment> replies = new ArrayList<>();

    private static FeedCommentCache instance;

    public FeedCommentCache() {
        initServices();
    }

    /**
     * Resets the shared instance before storing the new context, so replies and paging from a
     * previous root are cleared. rootScmtId is replaced only when rootComment is non-null; with a
     * null root the previous id stays and later requests use it. reset() leaves loadStatus
     * unchanged.
     */
    public static FeedCommentCache open(FeedComment rootComment, String feedId, String authorSuid) {
        FeedCommentCache cache = FeedCommentCache.getInstance();
        cache.reset();
        FeedCommentCache.feedId = feedId;
        FeedCommentCache.rootComment = rootComment;
        FeedCommentCache.authorSuid = authorSuid;
        if (rootComment != null) {
            rootScmtId = rootComment.getScmt_id();
        }
        return cache;
    }

    public static FeedCommentCache getInstance() {
        if (instance == null) {
            synchronized (FeedCommentCache.class) {
                if (instance == null) {
                    instance = new FeedCommentCache();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels every call on the client, empties the reply list and returns paging to page 1 with
     * both flags false; loadStatus keeps its value.
     */
    public void reset() {
        if (httpClient != null) {
            httpClient.cancelAll();
        }
        replies.clear();
        page = 1;
        hasMore = false;
        canLoadMore = false;
    }

    private void initServices() {
        httpClient = ApiFactory.createClient();
        commentApi = httpClient.create(CommentApi.class);
    }

    /**
     * Requests page `page` with a size of 10 for rootScmtId and feedId. The callback gets onStart
     * only for the first page, then either onComplete with buildItems() output or onFailed with
     * the error.
     */
    public void loadPage(final SimpleApiCall<List<BaseItemData>> callback) {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        pendingRequest = commentApi.listChildComments(rootScmtId, feedId, page, 10);
        pendingRequest.enqueue(new SimpleApiCall<POFeedComment>() {

            @Override
            public void onStart() {
                // Only the first page shows the loading state; later pages load while the current
                // items stay in place.
                if (page == 1) {
                    loadStatus = 1;
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }

            @Override
            public void onComplete(POFeedComment poFeedComments) throws Exception {
                handleResponse(poFeedComments);
            }

            @Override
            public void onFailed(Throwable e) {
                // A failed first page becomes the failed status. A failed later page keeps normal
                // status and hasMore true, but turns canLoadMore off.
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

            public void handleResponse(POFeedComment poFeedComments) throws Exception {
                List<FeedComment> results = null;
                if (poFeedComments != null) {
                    results = poFeedComments.getList();
                    // Results are appended before the flags are computed, so the first-page check
                    // below looks at the combined list, including any reply added locally before
                    // the load finished.
                    replies.addAll(results);
                }

                if (page == 1) {
                    if (replies.size() > 0) {
                        // A full page of 10 or more means another page may exist. For example, 10
                        // results on page 1 set both flags true, while 4 results set both false.
                        if (results != null && results.size() >= 10) {
                            loadStatus = 0;
                            hasMore = true;
                            canLoadMore = true;
                        } else {
                            loadStatus = 0;
                            hasMore = false;
                            canLoadMore = false;
                        }
                    } else {
                        // No replies at all after the first page gives the empty status.
                        loadStatus = 2;
                        hasMore = false;
                        canLoadMore = false;
                    }
                } else {
                    // On later pages a short result keeps hasMore true but sets canLoadMore false.
                    // For example, page 2 returning 4 items leaves hasMore true and canLoadMore
                    // false, and page becomes 3.
                    if (results != null && results.size() >= 10) {
                        loadStatus = 0;
                        hasMore = true;
                        canLoadMore = true;
                    } else {
                        loadStatus = 0;
                        hasMore = true;
                        canLoadMore = false;
                    }
                }
                // Incremented before the items are built, so the next loadPage() asks for the
                // following page.
                page++;
                final List<BaseItemData> itemDatas = buildItems();
                if (callback != null) {
                    callback.onComplete(itemDatas);
                }
            }
        });
    }

    public boolean hasMore() {
        return this.hasMore;
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    /**
     * Inserts at index 0. On page 1, an empty or failed status becomes normal while a loading
     * status is left as is. After a page has loaded, the status is set to normal because the list
     * is now non-empty.
     */
    public void addReply(FeedComment replyComment) {
        this.replies.add(0, replyComment);
        if (page == 1) {
            if (loadStatus == 2
                    || loadStatus == 3) {
                loadStatus = 0;
            }
        } else {
            if (replies.size() > 0) {
                loadStatus = 0;
            }
        }
    }

    /**
     * Removes the first reply equal to replyComment. When the list ends up empty, the status
     * becomes empty and both paging flags are cleared, whatever page has been reached.
     */
    public void removeReply(FeedComment replyComment) {
        this.replies.remove(replyComment);
        if (page == 1) {
            if (replies.size() > 0) {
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
            if (replies.size() > 0) {
                loadStatus = 0;
            } else {
                loadStatus = 2;
                hasMore = false;
                canLoadMore = false;
            }
        }
    }

    public List<FeedComment> getReplies() {
        return this.replies;
    }

    public String getRootScmtId() {
        return this.rootScmtId;
    }

    /**
     * Adds the root item first when a root comment exists. With normal status, a spacer and one
     * item per reply follow, or nothing when there are no replies. Any other status adds a single
     * status item carrying the loadStatus code in place of the replies.
     */
    public List<BaseItemData> buildItems() {
        List<BaseItemData> items = new ArrayList<>();
        //root
        if (rootComment != null) {
            FeedCommentItemData data = null;
            CommentUser from_user = rootComment.getFrom_user();
            data = new FeedCommentItemData();
            data.content = rootComment.getContent();
            // Any non-zero liked value counts as liked.
            data.liked = rootComment.getLiked() == 0 ? false : true;
            data.createTime = rootComment.getCreated_at();
            data.likedCnt = rootComment.getLiked_count();
            data.scmtid = rootComment.getScmt_id();
            data.sendState = rootComment.getSendStatus();
            data.suid = rootComment.getSuid();
            // The root item is never deletable: canDelete ends up false on both paths below.
            data.canDelete = false;
            data.replied_count = rootComment.getReplied_count();
            // The user label is the nickname plus a trailing space, or an empty string when there
            // is no sender.
            data.user = from_user !=null?from_user.getNick() + " ":"";

        if (from_user != null) {
            data.talent_v = from_user.getV();
            data.icon = from_user.getAvatar();
            data.nick = from_user.getNick();

            POUser user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                data.canDelete = false;
            }
        }
        data.timeDesc = DateUtil.getTimeDiff(rootComment.getCreated_at());
            items.add(data);
    }

        if (loadStatus == 0) {
            if (replies.size() > 0) {
                //replies
                FeedChildCommentSpaceItemData spaceData = new FeedChildCommentSpaceItemData();
                items.add(spaceData);

                for (FeedComment reply : this.replies) {
                    FeedReplyCommentItemData data = null;
                    CommentUser from_user = reply.getFrom_user();
                    data = new FeedReplyCommentItemData();
                    data.content = reply.getContent();
                    data.liked = reply.getLiked() == 0 ? false : true;
                    data.createTime = reply.getCreated_at();
                    data.likedCnt = reply.getLiked_count();
                    data.scmtid = reply.getScmt_id();
                    data.sendState = reply.getSendStatus();
                    data.suid = reply.getSuid();
                    data.user = from_user !=null?from_user.getNick() + " ":"";

                    CommentUser to_user = reply.getTo_user();
                    // The target user fields are left unset when the reply has no to_user.
                    if (to_user != null) {
                        data.toUserId = to_user.getSuid();
                        data.toUserNick = to_user.getNick();
                    }

                    if (from_user != null) {
                        data.talent_v = from_user.getV();
                        POUser user = UserManager.getInstance().getCurrentUser();
                        if (user != null) {
                            // 仅发布者和评论者可以删除评论
                            data.canDelete = authorSuid.equals(user.getSuid()) ||
                                    from_user.getSuid().equals(user.getSuid());
                        } else {
                            data.canDelete = false;
                        }
                    } else {
                        data.canDelete = false;
                    }
                    // When a user is signed in, this check replaces the value computed above with
                    // the sender comparison alone. So the final canDelete is true only for the
                    // signed-in user's own replies; with no user it stays false.
                    CommentUser from_user1 = reply.getFrom_user();
                    if (from_user1 != null) {
                        data.icon = from_user1.getAvatar();
                        data.nick = from_user1.getNick();

                        //判断是否显示删除按钮
                        POUser user = UserManager.getInstance().getCurrentUser();
                        if (user != null) {
                            //只有自己的评论能删除
                            data.canDelete = from_user1.getSuid().equals(user.getSuid());
                        }
                    }
                    // timeDesc is computed from created_at each time buildItems() runs, so it is
                    // relative to that moment.
                    data.timeDesc = DateUtil.getTimeDiff(reply.getCreated_at());
                    items.add(data);
                }

            }
        } else {
            FeedCommentLoadStatusItemData loadStatusItemData = new FeedCommentLoadStatusItemData();
            loadStatusItemData.setStatus(loadStatus);
            items.add(loadStatusItemData);
        }
        return items;
    }

    /**
     * Linear scan that returns the first reply whose created_at equals time, or null when none
     * matches.
     */
    public FeedComment findReplyByCreatedAt(long time) {
        if (replies != null && replies.size() > 0) {
            int count = replies.size();
            for (int i = 0; i < count; i++) {
                FeedComment reply = replies.get(i);
                if (time == reply.getCreated_at()) {
                    return reply;
                }
            }
        }
        return null;
    }

    public FeedComment findReplyByScmtId(String scmtId) {
        if (replies != null && replies.size() > 0) {
            int count = replies.size();
            for (int i = 0; i < count; i++) {
                FeedComment reply = replies.get(i);
                String scmtIdInner = reply.getScmt_id();
                // Replies without an id are skipped, and a null scmtId matches nothing.
                if (null != scmtIdInner && scmtIdInner.equals(scmtId)) {
                    return reply;
                }
            }
        }
        return null;
    }
}
