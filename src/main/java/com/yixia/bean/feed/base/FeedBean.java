/*
 * Holds one feed post as parsed from JSON by field name: the user, location, topics, mentions,
 * media list and friends' activity, plus an optional TTFeedAd attached at runtime. getItemType
 * derives the list layout from meta_data. The two compare methods give the key that identifies a
 * post and the values whose change marks its content as different.
 */
package com.yixia.bean.feed.base;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;
import java.io.Serializable;
import java.util.List;

/**
 * 一条动态（帖子）。字段名是接口返回的 JSON 名
 */
public class FeedBean extends BaseItemData implements DontObs, Serializable {
    private String smid;
    private String description;
    private long created_at;
    private int comments_count;
    private int likes_count;
    /**
     * liked and collected are ints here, while DataSynEvent and CollectionEventBean carry the same
     * states as booleans.
     */
    private int liked;
    private int collected;
    private int hot_weight;
    private String impression_id;
    private String reason;
    private String distance;
    private String flag;
    private List<MetaDataBean> meta_data;
    private UserBean user;
    private LocationBean location;
    private List<TopicsBean> topics;
    private List<AtBean> at;
    private AnnotationsBean annotations;
    private RecommendTopic recommend_topic;
    private String quickComment;
    private boolean quickCommentShow;
    /**
     * Shares its name with the getter isAd(), and Gson maps it to the JSON key isAd.
     */
    private boolean isAd;
    private int isAdType;
    private String adType;
    private String adTitle;
    private String adUrl;
    private String download_url;
    /**
     * transient keeps the SDK ad object out of Java serialization and out of Gson, which skips
     * transient fields by default. It must be set again after a FeedBean is rebuilt.
     */
    private transient TTFeedAd feedAd;

    public String getSmid() {
        return smid;
    }

    public String getDescription() {
        return description;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getHot_weight() {
        return hot_weight;
    }

    public String getImpression_id() {
        return impression_id;
    }

    public void setImpression_id(String impression_id) {
        this.impression_id = impression_id;
    }

    public String getReason() {
        return reason;
    }

    public String getDistance() {
        return distance;
    }

    public String getFlag() {
        return flag;
    }

    public List<MetaDataBean> getMeta_data() {
        return meta_data;
    }

    public void setMeta_data(List<MetaDataBean> meta_data) {
        this.meta_data = meta_data;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public List<AtBean> getAt() {
        return at;
    }

    public AnnotationsBean getAnnotations() {
        return annotations;
    }

    public RecommendTopic getRecommend_topic() {
        return recommend_topic;
    }

    public String getQuickComment() {
        return quickComment;
    }

    public void setQuickComment(String quickComment) {
        this.quickComment = quickComment;
    }

    public boolean isQuickCommentShow() {
        return quickCommentShow;
    }

    public void setQuickCommentShow(boolean quickCommentShow) {
        this.quickCommentShow = quickCommentShow;
    }

    public boolean isAd() {
        return isAd;
    }

    public int getIsAdType() {
        return isAdType;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getDownload_url() {
        return download_url;
    }

    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    /**
     * 列表里的样式：0 单图，1 视频，2 多图（meta_data 多于一项或类型为 images），13 广告（类型 ad）；
     * 没有 meta_data 为 -1
     */
    public int getItemType() {
        // A null list, an empty list or a null first item all give -1 before any type is read.
        if (meta_data == null || meta_data.isEmpty() || meta_data.get(0) == null) {
            return -1;
        }
        String type = meta_data.get(0).getType();
        // Only the first item's type is checked, and ad wins before the size test. So [ad, video]
        // gives 13, [video, video] gives 2 and a single video gives 1.
        if ("ad".equals(type)) {
            return 13;
        }
        if (meta_data.size() > 1 || "images".equals(type)) {
            return 2;
        }
        if ("video".equals(type)) {
            return 1;
        }
        // Any other single item, including one with a null type, falls through to 0.
        return 0;
    }

    /**
     * 带推荐话题
     */
    public boolean isRecommendTopic() {
        return recommend_topic != null;
    }

    @Override
    public Object[] itemSameCompare() {
        // Identity is smid alone, so two objects for the same post count as the same item.
        return new Object[]{smid};
    }

    @Override
    public Object[] contentSameCompare() {
        // Adds the counters, the like and collect states and the author's relation, with a null
        // user contributing 0. A like that bumps likes_count makes the contents differ while
        // identity stays equal.
        return new Object[]{smid, liked, likes_count, comments_count, collected,
                user == null ? 0 : user.getRelation()};
    }

    /**
     * 好友的评论和点赞
     */
    public static class AnnotationsBean implements Serializable {
        /**
         * Both lists come straight from JSON. friends_like has only a getter, while
         * friends_comment can also be replaced.
         */
        private List<FriendsCommentBean> friends_comment;
        private List<FriendsLikeBean> friends_like;

        public List<FriendsCommentBean> getFriends_comment() {
            return friends_comment;
        }

        public void setFriends_comment(List<FriendsCommentBean> friends_comment) {
            this.friends_comment = friends_comment;
        }

        public List<FriendsLikeBean> getFriends_like() {
            return friends_like;
        }
    }
}
