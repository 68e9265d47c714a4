/*
 * Builds a playback view: it picks the player class from playerType, attaches it to the given root
 * layout, then installs a controller chosen by controllerType before returning it as a
 * PlayerControl.
 */
package com.yixia.videoeditor.player;

import android.content.Context;
import android.view.ViewGroup;

import com.yixia.videoeditor.player.controller.PlayerControllerBase;
import com.yixia.videoeditor.player.controller.PlayerControllerFind;
import com.yixia.videoeditor.player.controller.PlayerControllerSmallVideo;

/**
 * 播放器工厂类，负责创建播放器
 */

public class PlayerFactory {

    public PlayerFactory() {

    }

    /**
     * 创建播放器接口
     * @param context 上下文
     * @param rootView 播放器根布局
     * @param playerType 播放器类型
     * @param controllerType 播放器控制器类型
     */
    public PlayerControl createPlayer(Context context, ViewGroup rootView, int playerType, int controllerType) {
        // Stays null when playerType is neither 1 nor 2; in that case no view is added to
        // rootView.
        PlayerControl player = null;
        switch (playerType) {
            case 1:
                player = new MPVideoPlayer(context);
                rootView.addView((MPVideoPlayer) player);
                break;
            case 2:
                player = new MPLocalVideoPlayer(context);
                rootView.addView((MPLocalVideoPlayer) player);
                break;
        }

        // Types 1 and 2 both get the base controller; any type other than 1, 2, 3 or 5 leaves the
        // controller unset here.
        switch (controllerType) {
            case 1:
                ((MPVideoPlayer) player).setController(new PlayerControllerBase(context));
                break;
            case 2:
                ((MPVideoPlayer) player).setController(new PlayerControllerBase(context));
                break;

            case 3:
                ((MPVideoPlayer) player).setController(new PlayerControllerFind(context));
                break;
            case 5:
                ((MPVideoPlayer) player).setController(new PlayerControllerSmallVideo(context));
                break;

        }
        return player;
    }
}
