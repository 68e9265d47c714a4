// Stand-in for the app's ad entry: no ad network is reachable, so a feed ad request reports an error
// (the feed shows without ads) and a reward video completes at once.
package com.yixia.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Called once from BaseApp.onCreate. There is no ad SDK to set up.
     */
    public void init() {
    }

    public void loadRewardVideo() {
    }

    /**
     * The callback may be null.
     */
    public void showRewardVideo(Activity activity, RewardCompleteCallback callback) {
        if (callback != null) {
            callback.onRewardComplete();
        }
    }

    public void loadFeedAd(int width, int height, int count, FeedAdCallback callback) {
        callback.onFeedError(-1, "no ad network");
    }

    public interface FeedAdCallback {
        void onFeedError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardCompleteCallback {
        void onRewardComplete();
    }
}
