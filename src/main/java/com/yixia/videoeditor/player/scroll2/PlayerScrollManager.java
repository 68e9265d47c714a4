/*
 * Decides which item of a RecyclerView list plays video as the user scrolls. onScrolled refreshes
 * each visible item's visible-height percentage, queues video items for preloading and drops the
 * current player once its item is less than half visible outside fullscreen. tryAutoPlay then
 * starts the first video item (type 1) found more than half visible that is not already playing.
 * For logged-in users, items of type 0 or 2 that cross the same threshold receive exposure
 * callbacks, one focused item at a time. currentPlayer, currentItem and currentPlayIndex move
 * together, and fullscreen and pendingRestore alter how scrolling and exiting fullscreen treat the
 * current player.
 */
package com.yixia.videoeditor.player.scroll2;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bridge.exposure.ExposureListener;
import com.yixia.bridge.exposure.ExposureView;
import com.yixia.utils.ViewUtils;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.utils.ListPositionHelper;
import com.yixia.videoeditor.player.utils.Marker;
import com.yixia.videoeditor.player.utils.NetworkChangeUtils;
import com.yixia.videoeditor.player.utils.PlayerController;

/**
 * 播放管理
 */

public class PlayerScrollManager implements Marker {

    /**
     * -1 means no item is playing; it is compared with the adapter position in tryAutoPlay, so
     * resetting it lets the same item start again.
     */
    private int currentPlayIndex = -1;
    //当前正在播放或者将要播放的索引
    private PlayerController currentPlayer;
    //当前正在播放的播放器
    private ExposureView currentItem;
    //当前正在播放的ItemView
    private ListPositionHelper layoutHelper;
    //布局信息辅助类
    private PreloadManager preloadManager;
    //预加载辅助类
    private PlayCallback callback;
    //播放器改变回调接口
    private int currentDirection;
    //当前滑动方向：0向上滑动，1向下滑动
    private boolean fullscreen = false;
    /**
     * Set by setScrollListener. It makes the next exitFullscreen release the current player
     * once and notify the listener.
     */
    private boolean pendingRestore = false;
    private ScrollListener scrollListener;
    private ExposureListener focusedTarget;
    /**
     * Adapter position of the item last given onExpose, -1 when none; a video item more than half
     * visible resets it so the same item can be exposed again.
     */
    private int lastPlayedPosition = -1;

    public PlayerScrollManager(RecyclerView rv, LinearLayoutManager layoutManager) {
        layoutHelper = new ListPositionHelper(rv, layoutManager);
        preloadManager = PreloadManager.getInstance();
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike stop, this keeps the currentPlayer reference (and currentItem), so playCurrent can
     * restart the same item later; the callback receives the just-released player.
     */
    public void release() {
        NetworkChangeUtils.getInstance().refreshNetwork();
        if (currentPlayer != null) {
            currentPlayer.release();
            if (callback != null) {
                callback.onPlayerChanged(currentPlayer);
            }
            currentPlayIndex = -1;
            // Passing false writes -1 as every visible item's percent instead of a measured value.
            updateVisiblePercents(false);
        }
    }

    public void stop() {
        NetworkChangeUtils.getInstance().refreshNetwork();
        if (currentPlayer != null) {
            currentPlayer.release();
            if (callback != null) {
                callback.onPlayerChanged(currentPlayer);
            }
            currentPlayIndex = -1;
            updateVisiblePercents(false);
            currentPlayer = null;
        }
    }

    /**
     * Walks visible children by child index 0 to last-minus-first; for example first 4 and last 6
     * checks children 0, 1 and 2, stopping early at the first missing child.
     */
    public void updateVisiblePercents(boolean isPlaying) {
        if (layoutHelper != null) {
            int firstPosition = layoutHelper.getFirstVisiblePosition();
            int lastPosition = layoutHelper.getLastVisiblePosition();
            int offset = lastPosition - firstPosition;
            for (int i = 0; i <= offset; i++) {
                View visibleView = layoutHelper.getChildAt(i);
                if (visibleView != null) {
                    Object vh = layoutHelper.getChildViewHolder(visibleView);
                    if (vh != null && vh instanceof ExposureView) {
                        float percent = ViewUtils.getVisibleHeightPercent(((ExposureView) vh).getRectView());
                        ((ExposureView) vh).setVisiblePercent(isPlaying ? percent : -1);
                    }
                } else {
                    break;
                }
            }
        }
    }

    public PlayerController getCurrentPlayer() {
        return currentPlayer;
    }

    //滚动列表回调该方法，用来判断是否切换播放器
    public void onScrolled(int dy) {
        // A dy of 0 leaves the previous direction in place.
        if (dy < 0) {
            currentDirection = 0;
        } else if (dy > 0) {
            currentDirection = 1;
        }
        if (currentPlayer != null && currentItem != null) {
            // Outside fullscreen, a current item under 50 percent visible releases and forgets its
            // player, so the next tryAutoPlay can pick another item; in fullscreen the player
            // survives any scroll.
            if (ViewUtils.getVisibleHeightPercent(currentItem.getRectView()) < 50.0F) {
                if (!fullscreen) {
                    currentPlayer.release();
                    currentPlayer = null;
                    currentItem = null;
                    currentPlayIndex = -1;
                }
            }
        }

        if (layoutHelper != null) {
            int firstPosition = layoutHelper.getFirstVisiblePosition();
            int lastPosition = layoutHelper.getLastVisiblePosition();
            int offset = lastPosition - firstPosition;
            for (int i = 0; i <= offset; i++) {
                View visibleView = layoutHelper.getChildAt(i);
                if (visibleView != null) {
                    Object vh = layoutHelper.getChildViewHolder(visibleView);
                    if (vh != null && vh instanceof ExposureView) {
                        float percent = ViewUtils.getVisibleHeightPercent(((ExposureView) vh).getRectView());
                        ((ExposureView) vh).setVisiblePercent(percent);
                        if (vh instanceof PlayerController) {
                            // Every visible PlayerController item is handed to the preload manager
                            // on each scroll callback, whether or not it is the current player.
                            preloadManager.addPreload(((PlayerController) vh).getPlayer());
                        }
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Scans the given visible range in order and starts at most one player per call; returns true
     * only when a new item started.
     */
    public boolean tryAutoPlay(int firstPosition, int lastPosition) {
        //判断是否自动播放
        if (layoutHelper != null) {
            int offset = lastPosition - firstPosition;
            for (int i = 0; i <= offset; i++) {
                View visibleView = layoutHelper.getChildAt(i);
                if (visibleView != null) {
                    Object vh = layoutHelper.getChildViewHolder(visibleView);
                    int positionLayout = layoutHelper.getPosition(visibleView);
                    if (vh != null && vh instanceof ExposureView) {
                        float percent = ViewUtils.getVisibleHeightPercent(((ExposureView) vh).getRectView());
                        if (((ExposureView) vh).getType() == 1) {
                            // A type 1 item already at currentPlayIndex is skipped, so repeated
                            // scroll calls do not restart the playing video.
                            if (percent > 50.0F && positionLayout != currentPlayIndex) {
                                // The previous player is released here before it is replaced.
                                if (currentPlayer != null) {
                                    currentPlayer.release();
                                }
                                ((PlayerController) vh).startVideo();
                                currentPlayIndex = positionLayout;
                                currentPlayer = (PlayerController) vh;
                                currentItem = (ExposureView) vh;
                                return true;
                            }
                        } else if (((ExposureView) vh).getType() == 0) {
                            // A non-video item over 50 percent clears currentPlayIndex, so
                            // scrolling back to the previous video restarts it.
                            if (percent > 50.0F) {
                                currentPlayIndex = -1;
                            }
                        }
                        // Not reached for the item that starts playing, because that branch
                        // returns first.
                        tryFocusTarget((ExposureView) vh, percent, positionLayout, vh);
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private boolean tryFocusTarget(ExposureView vh, float percent, int positionLayout, Object rvHolder) {
        // Only runs for logged-in users and holders that implement ExposureListener.
        if (UserManager.getInstance().isLoggedIn() && rvHolder != null && rvHolder instanceof ExposureListener) {
            if (vh.getType() == 0 || vh.getType() == 2) {
                if (percent > 50.0F) {
                    // The previous focused item is hidden before the new one is exposed, so at
                    // most one holder is in the exposed state from this method.
                    if (positionLayout != lastPlayedPosition) {
                        if (focusedTarget != null) {
                            focusedTarget.onHide();
                        }
                        lastPlayedPosition = positionLayout;
                        ((ExposureListener) rvHolder).onExpose();
                        focusedTarget = (ExposureListener) rvHolder;
                        focusedTarget = (ExposureListener) rvHolder;
                        return true;
                    }
                }
            } else if (vh.getType() == 1) {
                if (percent > 50.0F) {
                    lastPlayedPosition = -1;
                }
            }
        }
        return false;
    }

    /**
     * The flag takes whatever the player's own fullscreen call returns, so a refused request
     * leaves fullscreen false.
     */
    public void fullscreen(Activity act) {
        if (currentPlayer != null) {
            fullscreen = currentPlayer.fullscreen(act);
        }
    }

    public boolean exitFullscreen(Activity act) {
        if (currentPlayer != null) {
            // Leaving fullscreen clears the fullscreen flag whatever exitFullscreen returns.
            fullscreen = false;
            Logger.e("PlayerScrollManager", " currentPlayIndex:" + currentPlayIndex);
            // The release happens before the player's own exitFullscreen call, so the player
            // leaves fullscreen already released.
            if (pendingRestore) {
                currentPlayer.release();
                pendingRestore = false;
                if (scrollListener != null) {
                    //通知列表销毁播放器信息
                    scrollListener.onPlayerReset();
                }
            }
            return currentPlayer.exitFullscreen(act);
        }
        return false;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        //设置setScrollListener后，下次快速全屏前释放播放器
        pendingRestore = true;
        this.scrollListener = scrollListener;
    }

    public void playCurrent() {
        if (currentPlayer != null) {
            Log.e("PlayerScrollManager", "playCurrent..");
            currentPlayer.startVideo();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public interface ScrollListener {
        void onPlayerReset();
    }

    public interface PlayCallback {
        void onPlayerChanged(PlayerController media);
    }
}
