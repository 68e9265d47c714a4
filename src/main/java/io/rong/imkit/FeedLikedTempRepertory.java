package io.rong.imkit;

import java.util.HashSet;
import java.util.Set;

/**
 * Ids of the posts liked from chat cards in this session, so every card of a post shows the same heart.
 */
public class FeedLikedTempRepertory {
    private static final FeedLikedTempRepertory INSTANCE = new FeedLikedTempRepertory();
    private final Set<String> likedFeedIds = new HashSet<>();

    public static FeedLikedTempRepertory get() {
        return INSTANCE;
    }

    public boolean isLiked(String feedId) {
        return likedFeedIds.contains(feedId);
    }

    public void addLikedFeedId(String feedId) {
        likedFeedIds.add(feedId);
    }

    public void removeLikedFeedId(String feedId) {
        likedFeedIds.remove(feedId);
    }
}
