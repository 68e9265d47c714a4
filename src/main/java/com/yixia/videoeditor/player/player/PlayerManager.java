package com.yixia.videoeditor.player.player;

import com.yixia.videoeditor.player.PlayerControl;

/**
 * Keeps the one player that plays now: one that starts preparing becomes current and the one before it is
 * released, so two videos never play at once.
 */
public class PlayerManager {

    private static final PlayerManager instance = new PlayerManager();

    private PlayerControl currentPlayer;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * @param onWifi whether the player starts on Wi-Fi; on mobile data the player becomes current
     *               all the same, which lets the next cards start too (the user chose to watch)
     */
    public synchronized void setCurrentPlayer(PlayerControl player, boolean onWifi) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.release();
        }
        currentPlayer = player;
    }

    public synchronized PlayerControl getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Pauses the current player as the app does on its own (not a tap), so it plays on when its
     * page comes back.
     */
    public synchronized void pause() {
        if (currentPlayer != null) {
            currentPlayer.pausePlayback(false);
        }
    }

    /**
     * Releases the current player and forgets it: nothing plays afterwards.
     */
    public synchronized void stop() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    /**
     * Releases the current player's media but keeps it current, so it can be prepared again.
     */
    public synchronized void release() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }
}
