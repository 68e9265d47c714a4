/*
 * Opens the personal page for the bound suid. onClick records an icon click on the bridge in
 * timing mode and stops playback through PlayerManager. It then asks YxRouter for a
 * FragmentMypageRouter and starts the page.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.player.player.PlayerManager;

public class MyPageClickListener implements View.OnClickListener {
    private Context context;
    private BaseFragment dialogHost;
    private String userSuid;
    private UserSettings eventBridge;

    public MyPageClickListener() {
    }

    public void bind(Context context, BaseFragment dialogHost, String userSuid, UserSettings eventBridge) {
        this.context = context;
        this.dialogHost = dialogHost;
        this.userSuid = userSuid;
        this.eventBridge = eventBridge;
    }

    @Override
    public void onClick(View v) {
        if (eventBridge != null) {
            eventBridge.setClickIcon(DeliverConstants.SendMode.timing);
        }
        // Playback stops on every click, even when navigation is skipped because context is null
        // or the suid is empty.
        PlayerManager.getInstance().stop();
        if (context != null && StringUtils.isNotEmpty(userSuid)) {
            YxRouter yxRouter = new YxRouter();
            FragmentMypageRouter routerService = yxRouter.createRouterService(context, FragmentMypageRouter.class);
            routerService.startMyPageActiviy(userSuid);
        }
    }
}
