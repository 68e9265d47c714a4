/*
 * Loads and holds the comments of one feed and turns them into the row data the comment adapters
 * display. openFeed resets the shared instance and records the feed's smid. loadPage then requests
 * pages of 10 and routes each reply through onPageLoaded or onPageFailed, which update page,
 * hasData, hasMore and loadStatus. buildItems reads that state to produce either the full comment
 * list or a single status row. addComment and removeComment edit the same list and status, and the
 * find methods search it.
 */
package com.yixia.comment.smallvideo;

import android.util.Log;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.comment.CommentUser;
import com.yixia.bean.comment.FeedChildComment;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentManager {
    /**
     * Created lazily by getInstance with double-checked locking and shared by every caller, so
     * state from one feed lasts until openFeed or reset.
     */
    private static FeedCommentManager instance;
    public static FeedBean currentFeed;
    /**
     * Static, and only replaced when openFeed gets a non-null bean. loadPage does nothing while it
     * is empty.
     */
    private static String smid = "";
    private List<FeedComment> comments = new ArrayList<>();
    /**
     * Next page to request. It advances only after a successful load, so page == 1 means no page
     * has completed yet, and a failed request retries the same page.
     */
    private int page = 1;
    private ApiClient netManager;
    private boolean hasData = false;
    private boolean hasMore = false;
    public boolean isShowing = false;

    private CommentApi commentService = null;
    /**
     * A value of 0 means buildItems shows the comment list. Any other value makes it show one
     * status row carrying this value instead.
     */
    private int loadStatus = 0;//1 loading  2 空态  3 网络错误

    public int totalCount = 0;

    public boolean detailShown = false;

    public boolean hasData() {
        return hasData;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public FeedCommentManager() {
        initService();
    }

    /**
     * reset clears currentFeed, so it runs first and the bean is stored afterwards.
     */
    public static FeedCommentManager openFeed(FeedBean bean) {
        FeedCommentManager manager = getInstance();
        manager.reset();
        if (bean != null) {
            smid = bean.getSmid();
        }
        currentFeed = bean;
        return manager;
    }

    public static FeedCommentManager getInstance() {
        if (instance == null) {
            synchronized (FeedCommentManager.class) {
                if (instance == null) {
                    instance = new FeedCommentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels in-flight requests and clears the flags and counters. The comment list is kept until
     * the next first-page load clears it.
     */
    public void reset() {
        if (netManager != null) {
            netManager.cancelAll();
        }
        hasData = false;
        hasMore = false;
        isShowing = false;
        detailShown = false;
        currentFeed = null;
        page=1;
        totalCount = 0;
    }
    private void initService(){
        netManager=ApiFactory.createClient();
        commentService=netManager.create(CommentApi.class);
    }
    public CommentApi getCommentService() {
        return commentService;
    }


    public void incrementCount() {
        totalCount++;
    }

    public void decrementCount() {
        totalCount--;
    }

    private ApiCall2<POFeedComment> commentRequest;

    /**
     * Any earlier page request is cancelled first, so only the latest request's callbacks can
     * update the list.
     */
    public void loadPage(final SimpleApiCall<List<BaseItemData>> callback) {
        if (commentRequest != null) {
            commentRequest.cancel();
        }

        if(StringUtils.isEmpty(smid)){
            return;
        }
        //下拉刷新
        if (page == 1) {
            // Clears the list before a first-page request so the new page replaces the old
            // comments instead of adding to them.
            comments.clear();
        }

        // Page size 10 here matches the threshold of 10 that onPageLoaded uses to decide whether
        // more pages exist.
        commentRequest = commentService.listComments( smid, page, 10);
        commentRequest.enqueue(new SimpleApiCall<POFeedComment>() {
            @Override
            public void onStart() {
                // Only a first-page load shows the loading row and calls onStart. Later pages load
                // without changing the visible status.
                if (page == 1) {
                    loadStatus = 1;
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }

            @Override
            public void onComplete(POFeedComment data) throws Exception {
                onPageLoaded(data, callback);
            }

            @Override
            public void onFailed(Throwable e) {
                onPageFailed(e, callback);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.e("jdoe", "分页取消 page==" + page);
            }
        });
    }

    /**
     * The total count is taken from the server on the first page only. After that it changes only
     * through incrementCount and decrementCount.
     */
    private void onPageLoaded(POFeedComment data, SimpleApiCall<List<BaseItemData>> callback) throws Exception {
        List<FeedComment> list = null;
        if (data != null) {
            list = data.getList();
            comments.addAll(list);
        }

        if (page == 1) {
            totalCount = data != null ? data.getTotal() : 0;
            // A full page means there may be more. On page 1: 10 results give hasData and hasMore
            // true; 7 results give both false but loadStatus 0, so the 7 still show; 0 results set
            // status 2.
            if (comments.size() > 0) {
                if (list != null && list.size() >= 10) {
                    loadStatus = 0;
                    hasData = true;
                    hasMore = true;
                } else {
                    loadStatus = 0;
                    hasData = false;
                    hasMore = false;
                }
            } else {
                loadStatus = 2;
                hasData = false;
                hasMore = false;
            }
        } else {
            // Later pages keep hasData true either way. For example, a second page of 4 sets
            // hasMore false.
            if (list != null && list.size() >= 10) {
                loadStatus = 0;
                hasData = true;
                hasMore = true;
            } else {
                loadStatus = 0;
                hasData = true;
                hasMore = false;
            }
        }
        page++;
        List<BaseItemData> items = buildItems();
        if (callback != null) {
            callback.onComplete(items);
        }
    }

    /**
     * A first-page failure sets status 3, so buildItems shows one status row. A later-page failure
     * keeps the loaded comments on screen and stops paging.
     */
    private void onPageFailed(Throwable e, SimpleApiCall<List<BaseItemData>> callback) {
        if (page == 1) {
            loadStatus = 3;
            hasData = false;
            hasMore = false;
        } else {
            loadStatus = 0;
            hasData = true;
            hasMore = false;
        }
        if (callback != null) {
            callback.onFailed(e);
        }
    }

    /**
     * The new comment is placed at the head of the list. totalCount is left unchanged; callers
     * adjust it through incrementCount.
     */
    public void addComment(FeedComment comment) {
        comments.add(0, comment);
        if (page == 1) {
            // While no page has completed, only the empty and error states are cleared, so a
            // loading status stays in place.
            if (loadStatus == 2 || loadStatus == 3) {
                loadStatus = 0;
            }
        } else {
            if (comments.size() > 0) {
                loadStatus = 0;
            }
        }
    }

    /**
     * Removal uses equals on FeedComment. When the list becomes empty, it falls back to the empty
     * state whether or not a page has loaded.
     */
    public void removeComment(FeedComment comment) {
        comments.remove(comment);
        if (page == 1) {
            if (comments.size() > 0) {
                if (loadStatus == 2 || loadStatus == 3) {
                    loadStatus = 0;
                }
            } else {
                loadStatus = 2;
                hasData = false;
                hasMore = false;
            }
        } else {
            if (comments.size() > 0) {
                loadStatus = 0;
            } else {
                loadStatus = 2;
                hasData = false;
                hasMore = false;
            }
        }
    }

    /**
     * Row order for each comment is: the main row, then, if it has children, a count row, at most
     * 2 child rows and a go-to-detail row when replied_count > 2. For example, replied_count 5
     * with 3 children gives 5 rows in total.
     */
    public List<BaseItemData> buildItems() {
        List<BaseItemData> data = new ArrayList<>();
        if (loadStatus == 0) {
            int size = comments.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    FeedComment comment = comments.get(i);
                    FeedCommentItemData itemData = new FeedCommentItemData();

                    //一级评论
                    itemData.content = comment.getContent();
                    // The nick gets a trailing space. A missing author gives the empty string.
                    itemData.user = comment.getFrom_user() != null ? comment.getFrom_user().getNick() + " " : "";
                    itemData.liked = comment.getLiked() == 0 ? false : true;
                    itemData.createTime = comment.getCreated_at();
                    itemData.likedCnt = comment.getLiked_count();
                    itemData.scmtid = comment.getScmt_id();
                    itemData.sendState = comment.getSendStatus();
                    itemData.suid = comment.getSuid();
                    itemData.replied_count = comment.getReplied_count();


                    CommentUser user = comment.getFrom_user();
                    if (user != null) {
                        itemData.talent_v = user.getV();
                        POUser self = UserManager.getInstance().getCurrentUser();
                        if (self != null) {
                            // Deletion is allowed only when the current user's suid is not the
                            // empty string and equals the author's suid.
                            itemData.canDelete = !"".equals(self.getSuid()) && user.getSuid().equals(self.getSuid());
                        } else {
                            itemData.canDelete = false;
                        }
                    } else {
                        itemData.canDelete = false;
                    }

                    CommentUser fromUser = comment.getFrom_user();
                    if (fromUser != null) {
                        itemData.icon = fromUser.getAvatar();
                        itemData.nick = fromUser.getNick();
                    }

                    itemData.timeDesc = DateUtil.getTimeDiff(comment.getCreated_at());

                    data.add(itemData);

                    List<FeedChildComment> childComments = comment.getChild_list();

                    if (childComments != null && childComments.size() > 0) {
                        FeedChildCommentCountDescItemData childCommentCountDescItemData = new FeedChildCommentCountDescItemData();
                        // The count comes from replied_count, not from the size of the child list,
                        // which can be smaller.
                        childCommentCountDescItemData.desc = "共" + comment.getReplied_count() + "条回复";
                        childCommentCountDescItemData.setScmtid(comment.getScmt_id());
                        data.add(childCommentCountDescItemData);
                        List<BaseItemData> childSubList = new ArrayList<>();
                        for (int j = 0; j < childComments.size(); j++) {
                            FeedChildComment childComment = childComments.get(j);

                            FeedChildCommentItemData childItemData = new FeedChildCommentItemData();
                            // The author's nick and a space are put in front of the reply text, so
                            // the row shows both in one string.
                            childItemData.content = (childComment.getFrom_user() != null ? (childComment.getFrom_user().getNick() + " ") : "") + childComment.getContent();

                            childItemData.scmtid = childComment.getScmt_id();
                            childItemData.parentScmtid = comment.getScmt_id();

                            childItemData.timeDesc = DateUtil.getTimeDiff(childComment.getCreated_at());

                            childItemData.isLiked = childComment.getLiked() == 0 ? false : true;
                            CommentUser toUser = childComment.getTo_user();
                            if (toUser != null) {
                                childItemData.toUserNick = toUser.getNick();
                                childItemData.toUserId = toUser.getSuid();
                            }

                            CommentUser from_user = childComment.getFrom_user();
                            if (from_user != null) {
                                childItemData.nickName = from_user.getNick();
                                childItemData.suid = from_user.getSuid();
                                childItemData.icon = from_user.getAvatar();
                            }
                            childSubList.add(childItemData);
                            // Stops after 2 children. Any remaining ones are reached through the
                            // go-to-detail row.
                            if (childSubList.size() >= 2) {
                                break;
                            }
                        }
                        data.addAll(childSubList);
                        if (comment.getReplied_count() > 2) {
                            FeedGoCommentDetailDescItemData goReplyCommentDetailDescItemData = new FeedGoCommentDetailDescItemData();
                            goReplyCommentDetailDescItemData.setScmtid(comment.getScmt_id());
                            data.add(goReplyCommentDetailDescItemData);
                        }
                    }
                }
            }
        } else {
            FeedCommentLoadStatusItemData itemData = new FeedCommentLoadStatusItemData();
            itemData.setStatus(loadStatus);
            data.add(itemData);
        }

        return data;
    }

    /**
     * A linear scan that returns the first comment whose created_at equals time exactly, or null.
     */
    public FeedComment findCommentByTime(long time) {
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                FeedComment comment = comments.get(i);
                long t2 = comment.getCreated_at();
                if (time == t2) {
                    return comment;
                }
            }
        }
        return null;
    }
    /**
     * Comments with a null scmt_id never match. A null id also matches nothing.
     */
    public FeedComment findCommentById(String id) {
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                FeedComment comment = comments.get(i);
                String t2 = comment.getScmt_id() ;
                if (t2!=null&&t2.equals(id)) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * Searches every child list held in the loaded comments, including children beyond the 2 that
     * buildItems shows.
     */
    public FeedChildComment findChildCommentById(String id) {
        if (comments != null && comments.size() > 0) {
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                FeedComment comment = comments.get(i);
                List<FeedChildComment> childComments = comment.getChild_list();
                for (int j = 0; childComments != null && j < childComments.size(); j++) {
                    FeedChildComment childComment = childComments.get(j);
                    String t2 = childComment.getScmt_id() ;
                    if (t2!=null&&t2.equals(id)) {
                        return childComment;
                    }
                }
            }
        }
        return null;
    }
}
