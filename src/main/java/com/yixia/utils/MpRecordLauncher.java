/*
 * Opens the recording screens. Three methods start activities inside a record plugin through one
 * shared PluginBridge, and they show a wait toast when the plugin is not running.
 * openJigsawActivity goes through a YxRouter service instead. Each plugin start puts a Bundle
 * under "RouterBundle" in the intent, and that bundle is empty except in the face-verify case.
 */
package com.yixia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.yixia.bean.record.MpRecord;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.plugin.insrecord.RecordLoader;
import com.yixia.provider.basebridge.plugin.PluginBridge;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.router.YxRouter;

public class MpRecordLauncher {

    /**
     * One bridge shared by all three plugin launch methods. Its isRunning state decides whether a
     * launch proceeds or only shows the toast.
     */
    static PluginBridge pluginBridge = new RecordLoader();

    public static void openRecordActivity(Context context, String sourcePage){
        if(pluginBridge.isRunning()) {
            Bundle bundle = new Bundle();
            Intent intent = pluginBridge.createIntent("com.yixia.plugin.insrecordplugin","com.yixia.mprecord.record.MpRecordActivity");
            intent.putExtra("RouterBundle",bundle);
            pluginBridge.startActivity(context,intent);
        } else {
            Toast.makeText(context, "拍摄初始化中，请稍等", Toast.LENGTH_SHORT).show();
        }
    }
    public static void openDraftActivity(Context context){
        if(pluginBridge.isRunning()) {
            Bundle bundle = new Bundle();
            Intent intent = pluginBridge.createIntent("com.yixia.plugin.insrecordplugin","com.yixia.mprecord.draft.MpRecordDraftActivity");
            intent.putExtra("RouterBundle",bundle);
            pluginBridge.startActivity(context,intent);
        } else {
            Toast.makeText(context, "拍摄初始化中，请稍等", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * There is no plugin running check on this path. The record is handed to the MpRecordRouter
     * service obtained for this context.
     */
    public static void openJigsawActivity(Context context,MpRecord mpRecord){
        YxRouter yxRouter = new YxRouter();
        MpRecordRouter router = yxRouter.createRouterService(context,MpRecordRouter.class);
        router.startJigsawActivity(mpRecord);
    }

    public static void openFaceVerifyActivity(Context context, MpRecord mpRecord){
        // The statistic is recorded before the running check, so it is counted even when only the
        // toast appears.
        DeliverStatistics.getInstance().pkEnter();
        if(pluginBridge.isRunning()) {
            Bundle bundle = new Bundle();
            Intent intent = pluginBridge.createIntent("com.yixia.plugin.insrecordplugin","com.yixia.mprecord.faceverify.MpRecordFaceVerifyActivity");
            // The record is stored as a Serializable under "extra_record" inside the RouterBundle
            // for the face-verify screen.
            bundle.putSerializable("extra_record",mpRecord);
            intent.putExtra("RouterBundle",bundle);
            pluginBridge.startActivity(context,intent);
        } else {
            Toast.makeText(context, "拍摄初始化中，请稍等", Toast.LENGTH_SHORT).show();
        }
    }

}
