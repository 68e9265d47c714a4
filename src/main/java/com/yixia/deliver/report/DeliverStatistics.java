/*
 * Collects app analytics events and either sends them at once or queues them in a local cache for
 * batched upload. Start, exit, app-list, negative-feedback and recommended-user-click events are
 * wrapped with common parameters into a one-item "event" array and passed straight to
 * DeliverUploader.sendEvent. The other events are stamped by DeliverUtils.fillEventParams and
 * saved with cache type 1. The single instance runs a background "deliver" thread whose handler
 * drains up to 30 type-1 rows into one batch every 10 seconds, then reschedules itself. The
 * appEntered, appExited, enterAppStartAt, enterAppStartType and exitType fields tie enterApp,
 * exitApp and onAppStop together.
 */
package com.yixia.deliver.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.base.db.DeliverCacheDao;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.record.MpRecord;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.stats.VideoPlayStats;
import com.yixia.deliver.util.DeliverUtils;
import com.yixia.provider.basebridge.tools.IShareBridge;
import com.yixia.share.ShareBridgeImpl;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverStatistics {
    /**
     * INSTANCE is built, and with it the flush thread started, when getInstance first touches this
     * holder class.
     */
    private static class SingletonHolder{
        static DeliverStatistics INSTANCE = new DeliverStatistics();
    }
    /**
     * Share state that enterApp and exitApp check so that no start or exit is reported while a
     * share is in progress.
     */
    IShareBridge shareBridge = new ShareBridgeImpl();

    /**
     * Start type reported by enterApp. A value of 0 means unset and is reported as 1; exitApp sets
     * it back to 0.
     */
    private int enterAppStartType ;
    /**
     * Session start time in milliseconds, where 0 means unset. Only the first setEnterAppStartAt
     * call after a reset takes effect, and exitApp uses the value for the session length before
     * clearing it.
     */
    private long enterAppStartAt ;
    /**
     * Handler bound to the deliver thread's looper. start() creates it before the first flush is
     * posted.
     */
    private FlushHandler flushHandler;

    /**
     * appEntered blocks repeat start reports until onAppStop clears it, and appExited blocks
     * repeat exit reports until enterApp clears it.
     */
    private boolean appEntered = false;
    private boolean appExited = false;
    /**
     * Exit type last passed to exitApp. onAppStop skips its own exit report while this is 1.
     */
    private int exitType;

    /**
     * Starting here means the flush loop runs as soon as the singleton exists.
     */
    private DeliverStatistics() {
        start();
    }

    /**
     * Runs on the deliver thread. Message 9 is the only one it acts on, and it triggers a cache
     * flush.
     */
    private class FlushHandler extends Handler {

        public FlushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 9: {
                    flushCache();
                    break;
                }
            }
        }
    }

    /**
     * Background thread named "deliver" that owns the looper FlushHandler posts to.
     */
    private class FlushThread extends HandlerThread {

        public FlushThread() {
            super("deliver");
        }
    }

    /**
     * The thread is started first because getLooper waits until the thread has prepared its
     * looper. The handler must exist before scheduleFlush posts to it.
     */
    public void start(){
        Logger.e("DeliverStatistics start 10s thread.....");
        HandlerThread thread = new FlushThread();
        thread.start();
        flushHandler = new FlushHandler(thread.getLooper());
        scheduleFlush();
    }

    private void scheduleFlush(){
        // Drops any pending flush so that at most one is queued, then posts the next one 10 s (10
        // * 1000 ms) later.
        flushHandler.removeMessages(9);
        flushHandler.sendEmptyMessageDelayed(9,10*1000);
    }

    /**
     * Runs on the deliver thread. It reads at most 30 rows of cache type 1, parses each row's data
     * back into a JSON object, sends them together as one "event" array beside the common
     * parameters, and passes the same rows to sendTimedEvent.
     */
    private void flushCache(){
        DeliverCacheDao cacheDao = new DeliverCacheDao(PODeliverCache.class);
        List<PODeliverCache> list = cacheDao.queryByTypeWithLimit(1, 30L);
        if (list != null && list.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for(PODeliverCache cache : list){
                if(cache!=null) {
                    try {
                        // A row whose data is not valid JSON is left out of the array but stays in
                        // the list handed to the uploader.
                        jsonArray.put(new JSONObject(cache.getData()));
                    } catch (Exception e){};
                }
            }
            Map<String, Object> params = new HashMap<String, Object>();
            // The common parameters form the top level of the request, and the parsed events go
            // under "event".
            DeliverUtils.fillCommonParams(BaseApp.getInstance(), params);
            JSONObject requestEvent = new JSONObject(params);
            try {
                requestEvent.put("event", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DeliverUploader uploader = new DeliverUploader();
            uploader.sendTimedEvent(requestEvent, list);
        }
        // Reschedules whether or not anything was sent, which keeps the 10-second loop running.
        scheduleFlush();
    }

    /**
     * Returns the holder's instance. The locked null check only builds a new one if that field is
     * ever null.
     */
    public static DeliverStatistics getInstance() {

        if (SingletonHolder.INSTANCE == null) {
            synchronized (DeliverStatistics.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new DeliverStatistics();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only the first value after a reset is kept. With enterAppStartAt already 5000, a later call
     * with 9000 is ignored until exitApp sets the field back to 0.
     */
    public void setEnterAppStartAt(long value){
        if(enterAppStartAt==0) {
            Logger.e("DeliverStatistics setEnterAppStartAt:"+value);
            enterAppStartAt = value;
        }
    }

    public void setEnterAppStartType(int value){
        Logger.e("DeliverStatistics setEnterAppStartType:"+value);
        enterAppStartType = value;
    }

    /**
     * Cached rather than sent at once. Duration and retry count are stored as strings, so 350 and
     * 2 become "350" and "2".
     */
    public void pictureLoading(String url, long duration, int times, String done) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pictureIp", url);
        params.put("pictureDuration", "" + duration);
        params.put("pictureRetryCount", "" + times);
        params.put("pictureIsFailed", done);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "picture_loading", params);
        DeliverUtils.saveInCache("picture_loading", new JSONObject(params).toString(), 1);
    }

    /**
     * Sent immediately rather than cached. The caller's apps map is passed to fillEventParams
     * itself, not a copy, and becomes the single item of the event array.
     */
    public void appList(Map<String, Object> apps){
        DeliverUtils.fillEventParams(System.currentTimeMillis(),"app_list",apps);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(apps));
        Map<String, Object> params = new HashMap<String, Object>();
        DeliverUtils.fillCommonParams(BaseApp.getInstance(), params);
        JSONObject requestEvent = new JSONObject(params);
        try {
            requestEvent.put("event", dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliverUploader uploader = new DeliverUploader();
        uploader.sendEvent(requestEvent,"app_list");
    }

    /**
     * Reports a session start at most once until onAppStop clears appEntered. When getIsWxBack is
     * true, that flag is cleared and nothing is reported. An ongoing SNS share also suppresses the
     * report.
     */
    public void enterApp(Context context){
    	if(context == null || shareBridge == null) return;
    	
        if(shareBridge.getIsWxBack()){
        	shareBridge.setIsWxBack(false);
            return;
        }
        if(shareBridge.ShareHelp_isShareSns()){
            return;
        }
        if (appEntered)
            return;
        appEntered = true;
        // Re-arms exitApp for this session.
        appExited = false;

        // No start type has been set, so the default 1 is reported.
        if(enterAppStartType==0){
            enterAppStartType=1;
        }
        Logger.e("DeliverStatistics enter app");
        Logger.e("DeliverStatistics enter app startType:" + enterAppStartType + " startAt:"+enterAppStartAt);
        Map apps = new HashMap<String, Object>();
        apps.put("startType",enterAppStartType);
        // Without a prior setEnterAppStartAt, the session is timed from now.
        if(enterAppStartAt==0){
            enterAppStartAt = System.currentTimeMillis() ;
        }
        apps.put("startAt", enterAppStartAt);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "start", apps);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(apps));
        Map<String, Object> params = new HashMap<String, Object>();
        DeliverUtils.fillCommonParams(BaseApp.getInstance(), params);
        JSONObject requestEvent = new JSONObject(params);
        try {
            requestEvent.put("event", dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliverUploader uploader = new DeliverUploader();
        uploader.sendEvent(requestEvent,"start");
    }

    /**
     * Reports a session end at most once until enterApp runs again. Nothing is reported while an
     * SNS share is active.
     */
    public void exitApp(Context context,int exitType){
    	if(shareBridge == null) return;
        if(shareBridge.ShareHelp_isShareSns()){
            return;
        }
        if (appExited)
            return;
        appExited = true;
        Logger.e("DeliverStatistics exist app");
        // Resets the start state so the next enterApp picks up fresh values.
        enterAppStartType = 0;
        this.exitType = exitType;
        Map apps = new HashMap<String, Object>();
        long endTime = System.currentTimeMillis();
        // Session length in ms. A session started at 1,000,000 and ending at 1,060,000 gives an
        // exitTime of 60,000.
        long duration = endTime-enterAppStartAt;
        enterAppStartAt=0;
        apps.put("exitType",this.exitType);
        apps.put("exitAt", endTime);
        apps.put("exitTime",duration);
        DeliverUtils.fillEventParams(System.currentTimeMillis(),"exit",apps);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(apps));
        Map<String, Object> params = new HashMap<String, Object>();
        DeliverUtils.fillCommonParams(BaseApp.getInstance(), params);
        JSONObject requestEvent = new JSONObject(params);
        try {
            requestEvent.put("event", dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliverUploader uploader = new DeliverUploader();
        uploader.sendEvent(requestEvent,"exit");
    }

    /**
     * Reports exit type 2 and then clears appEntered, so the next enterApp reports a new start.
     */
    public void onAppStop(Context context){
        if(context == null) return;

        // Once exitApp has recorded type 1, this returns early: no exit is reported and appEntered
        // stays set.
        if(exitType==1){
            return;
        }
        exitApp(context, 2);
        appEntered = false;
    }

    /**
     * Cached event built from the settings' own fields. clear() runs after the JSON string is
     * built, so the saved record keeps the values.
     */
    public void mediaView(UserSettings states) throws JSONException {
    	if(shareBridge == null || states == null) return;
    	
        HashMap<String, Object> map = new HashMap<String, Object>();
        states.fillMap(map);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "media_view", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("media_view", new JSONObject(map).toString(), 1);
        states.clear();
    }

    /**
     * Cached play event. reset() runs after serialization, so the cached record keeps the stats.
     */
    public void play(VideoPlayStats stats) {
    	if(shareBridge == null || stats == null) return;
    	
        HashMap<String, Object> map = new HashMap<String, Object>();
        stats.fillMap(map);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "play", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("play", new JSONObject(map).toString(), 1);
        stats.reset();
    }

    /**
     * Sent immediately. The reason and submit values pass through unchanged, and rectype is always
     * empty.
     */
    public void negativeFeedback(String smid,String reason,String submit,String from){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("smid", smid);
        params.put("source", from);//否定推荐来源
        params.put("impressionId", "impressionId");//曝光请求id
        params.put("rectype", "");
        params.put("negativeClick","1");//否定推荐点击：1点击
        params.put("reasonClick",reason);//否定原因
        params.put("submit",submit);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "negative_feedback", params);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(params));
        Map<String, Object> params2 = new HashMap<String, Object>();
        DeliverUtils.fillCommonParams(BaseApp.getInstance(), params2);
        JSONObject requestEvent = new JSONObject(params2);
        try {
            requestEvent.put("event", dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliverUploader uploader = new DeliverUploader();
        uploader.sendEvent(requestEvent,"negative_feedback");
    }

    /**
     * Cached with the impression id, and with smid stored under the key "flag".
     */
    public void recUserShow(int source, String userId, String impressionId, String smid) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source",source);
        params.put("expUserId", userId);
        params.put("impressionId", impressionId);
        params.put("flag",smid);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "rec_user_show", params);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(params));
        DeliverUtils.saveInCache("rec_user_show", new JSONObject(params).toString(), 1);
    }

    /**
     * Sets exactly one flag to 1 according to value: 0 gives clickIcon, 1 gives follow, 2 gives
     * dislike. Any other value sends all three as 0. The event is sent immediately.
     */
    public void recUserClick(int source, String userId, int value,String impressionId) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        int clickIcon=0;
        int follow=0;
        int dislike=0;
        if(value==0){
            clickIcon=1;
        } else if(value==1){
            follow=1;
        } else if(value==2){
            dislike=1;
        }
        params.put("source",source);
        params.put("expUserId",userId);
        params.put("clickIcon",clickIcon);
        params.put("follow",follow);
        params.put("dislike",dislike);
        params.put("impressionId", impressionId);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "rec_user_click", params);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(params));
        Map<String, Object> params2 = new HashMap<String, Object>();
        DeliverUtils.fillCommonParams(BaseApp.getInstance(), params2);
        JSONObject requestEvent = new JSONObject(params2);
        try {
            requestEvent.put("event", dataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeliverUploader uploader = new DeliverUploader();
        uploader.sendEvent(requestEvent,"rec_user_click");
    }

    /**
     * 收藏统计
     */
    public void mediaCollect(int source, String smid, int type, String id,int actionType,int status) {
        // Every value except smid is stringified with "" +, so a null id is stored as the text
        // "null".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("source", "" + source);//进入内容的位置
        map.put("smid", smid);//播放id
        map.put("mtype", "" + type);//类型
        map.put("impressionId", "" + id);//id
        map.put("actionType", "" + actionType);// 收藏/取消
        map.put("status", "" + status);// 状态
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "media_collect", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("media_collect", new JSONObject(map).toString(), 1);
    }

    /**
     * 点赞统计
     */
    public void mediaThumbUp(int source, String smid, int type, String id,int actionType,int status) {
        // Same layout as mediaCollect, saved under media_thumbup.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("source", "" + source);//进入内容的位置
        map.put("smid", smid);//播放id
        map.put("mtype", "" + type);//类型
        map.put("impressionId", "" + id);//id
        map.put("actionType", "" + actionType);// 点赞/取消
        map.put("status", "" + status);// 状态
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "media_thumbup", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("media_thumbup", new JSONObject(map).toString(), 1);
    }

    /**
     * 用于统计刷新的数据接口
     *
     * @param bean 刷新数据
     */
    public void refresh(UpRefreshBean bean) {
        // Reads the bean's fields, caches them, then reSet() clears the bean. refreshStyle stays a
        // number while the other fields are stored as strings.
        if (bean == null) return;
        Map<String, Object> map = new HashMap<String, Object>();
        int from = bean.getFrom();
        int source = bean.getSource();//请求来源
        int style = bean.getRefreshStyle();
        int status = bean.getStatus();
        String errorMsg = bean.getErrorMsg();//错误信息
        map.put("from", "" + from);
        map.put("source", "" + source);
        map.put("refreshStyle", style);
        map.put("status", "" + status);
        // A null error message becomes the text "null".
        map.put("errorMsg", "" + errorMsg);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "refresh", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("refresh", new JSONObject(map).toString(), 1);
        bean.reSet();//清除数据
    }

    /**
     * 分享统计
     */
    public void mediaShare(UpMediaShareBean bean) {
        // Reads the bean's public fields, caches them, then resets the bean. A null smid or
        // impressionId is saved as "null".
        if (bean == null) return;
        Map<String, Object> map = new HashMap<String, Object>();
        int source = bean.source;//来源
        int module = bean.module;//菜单
        String smid = bean.smid;
        int mtype = bean.mtype;
        int way = bean.way;//分享方式
        String impressionId = bean.impressionId;
        int status = bean.status;//结果
        map.put("source", "" + source);//来源
        map.put("module", "" + module);//菜单
        map.put("smid", "" + smid);
        map.put("mtype", "" + mtype);
        map.put("way", "" + way);//分享方式
        map.put("impressionId", "" + impressionId);
        map.put("status", "" + status);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "media_share", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("media_share", new JSONObject(map).toString(), 1);
        bean.reSet();//清除数据
    }

    /**
     * 统计评论相关数据
     */
    public void mediaComment(FeedCommentStatisticsBean bean, String status, String actionType, String content) {
        // A null bean reports nothing. Status, actionType and the comment text are stored exactly
        // as given.
        if (bean == null) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("status", status);//发送状态
        map.put("actionType", actionType);//评论动作
        map.put("comment", content);//评论内容
        if (bean != null) {
            map.put("impressionId", bean.getImpressionId());//日志请求id
            map.put("smid", bean.getSmid());//内容id
            map.put("module", bean.getModule());//模块信息
            map.put("source", bean.getSource());//内容来源
        }
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "media_comment", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("media_comment", new JSONObject(map).toString(), 1);
    }

    /**
     * Cached event holding only the numeric tab source.
     */
    public void bottomTabClick(int source) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("source", source);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "bottom_tab_click", map);
        DeliverUtils.saveInCache("bottom_tab_click", new JSONObject(map).toString(), 1);
    }

    /**
     * Push type, message id and message type are always stored. The four optional fields are added
     * only when they are non-null and non-empty.
     */
    public void pushArrive(String pushType, String msgId, String msgType, String fromSuid,String smid,String sCommentId,String from) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pushType", pushType);//推送类型
        params.put("msgId", msgId);
        params.put("msgType", msgType);//消息类型
        /*-------------------------------------下面为可选信息--------------------------------------- */
        if (isNotEmpty(fromSuid)) {
            params.put("fromSuid", fromSuid);
        }
        if (isNotEmpty(smid)) {
            params.put("smid", smid);
        }
        if (isNotEmpty(sCommentId)) {
            params.put("sCommentId", sCommentId);
        }
        if (isNotEmpty(from)) {
            params.put("from", from);
        }
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "push_arrive", params);
        DeliverUtils.saveInCache("push_arrive", new JSONObject(params).toString(), 1);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty.
     */
    public boolean isNotEmpty(String str){
        return !TextUtils.isEmpty(str);
    }

    /**
     * Same fields and rules as pushArrive, cached as push_click.
     */
    public void pushClick(String pushType, String msgId, String msgType,String fromSuid,String smid,String sCommentId,String from) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pushType", pushType);//推送类型
        params.put("msgId", msgId);
        params.put("msgType", msgType);//消息类型
        /*-------------------------------------下面为可选信息--------------------------------------- */
        if (isNotEmpty(fromSuid)) {
            params.put("fromSuid", fromSuid);
        }
        if (isNotEmpty(smid)) {
            params.put("smid", smid);
        }
        if (isNotEmpty(sCommentId)) {
            params.put("sCommentId", sCommentId);
        }
        if (isNotEmpty(from)) {
            params.put("from", from);
        }
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "push_click", params);
        DeliverUtils.saveInCache("push_click", new JSONObject(params).toString(), 1);
    }

    /**
     * 拍摄或拼贴完成之后视频发布日志上报
     *
     * @param record
     * @param status        拍摄和拼贴状态
     * @param publishStatus 发布状态
     * @param shootFrom
     * @param desc          smid
     */
    public void videoShootPublish(MpRecord record, int status, String publishStatus, int shootFrom, String desc) {
        // Any exception, such as a null record or an unparsable publishTime, drops the event with
        // nothing cached.
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uploadType", "" + record.videoType);//上传类型
            map.put("status", "" + status);//拍摄和拼贴状态
            map.put("shootFrom", "" + shootFrom);//拼贴标识

            // One decimal place: a duration of 7 formats as "7.0", and 12.34 formats as "12.3".
            DecimalFormat df = new DecimalFormat("##0.0");
            String videoDuration = df.format(record.duration);
            map.put("videoDuration", videoDuration);//xx.x
            Log.i("ShootPublish", "videoDuration------>" + videoDuration);
            // publishTime is text and must parse as a float before formatting.
            String publishTime = df.format(Float.parseFloat(record.publishTime));
            map.put("publishTime", publishTime);//发布时间: xx.x
            Log.i("ShootPublish", "publishTime------>" + publishTime);
            // describe and title both hold the same value derived from the description's length.
            // Both are empty when there is no description.
            if(StringUtils.isNotEmpty(record.desc)){
            	map.put("describe", StringUtils.getLenText(StringUtils.getStringLength(record.desc)));
            	map.put("title", StringUtils.getLenText(StringUtils.getStringLength(record.desc)));
            }else{
            	map.put("describe", "");
            	map.put("title", "");
            }
            map.put("cover", "0");//封面选择
            map.put("publishStatus", publishStatus);
            // The desc parameter is stored as smid, and an empty or null value becomes "".
            if(StringUtils.isNotEmpty(desc)){
            	 map.put("smid", desc);
            }else{
            	 map.put("smid", "");
            }
           
            // Share code from the two flags: isWeiboSelected and isWxSelected both true gives 3,
            // only isWeiboSelected gives 1, only isWxSelected gives 2, and neither gives 0.
            if (record.isWeiboSelected) {//分享方式
                if (record.isWxSelected) {
                    map.put("share", "3");
                } else {
                    map.put("share", "1");
                }
            } else if (record.isWxSelected) {
                map.put("share", "2");
            } else {
                map.put("share", "0");
            }
            map.put("position", record.location != null ? record.location.getName() : "");//位置标签
            // mtype is "1" for video records and "2" for any other record type.
            map.put("mtype", record.recordType == MpRecord.RECORD_TYPE_VIDEO ? "1" : "2");//媒体类型
            map.put("topic", "");//话题
            DeliverUtils.fillEventParams(System.currentTimeMillis(), "shoot_publish", map);
            DeliverUtils.saveInCache("shoot_publish", new JSONObject(map).toString(), 1);

        } catch (Exception e) {

        }
    }

    /**
     * 位置上报
     *
     * @param lng
     * @param lat
     */
    public void location(String lng, String lat) {
        // Coordinates are cached as the strings given.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lng", lng);//经度
        params.put("lat", lat);//纬度
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "location", params);
        DeliverUtils.saveInCache("location", new JSONObject(params).toString(), 1);
    }

    /**
     * 弹窗曝光统计
     *
     * @param source
     * @param popupType
     */
    public void popupExposure(int source, String popupType) {
        // Raw map type. source is stringified and popupType is stored as given.
        Map map = new HashMap<String, String>();
        map.put("source", "" + source);
        map.put("popupType", popupType);//弹窗id
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "popupExposure", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("popupExposure", new JSONObject(map).toString(), 1);
    }

    /**
     * Cached under the event name "clickbutton", with the source stringified.
     */
    public void clickButton(int source, String buttonName) {
        Map map = new HashMap<String, String>();
        map.put("source", "" + source);
        map.put("buttonName", buttonName);//按钮id
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "clickbutton", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("clickbutton", new JSONObject(map).toString(), 1);
    }

    /**
     * The position in the banner is stringified under the key "triggerOrdernumber".
     */
    public void clickBanner(int triggerOrderNumber, String bannerContent) {
        Map map = new HashMap<String, String>();
        map.put("triggerOrdernumber", "" + triggerOrderNumber);//banner 内的次序
        map.put("contentName", bannerContent);//点击banner的具体内容
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "clickBanner", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("clickBanner", new JSONObject(map).toString(), 1);
    }

    /**
     * 启动时长统计
     *
     * @param data
     * @param req
     */
    public void launchDuration(String duration, String type) {
        // Both values are cached as the strings given.
        Map map = new HashMap<String, String>();
        map.put("duration", duration);
        map.put("type", type);

        DeliverUtils.fillEventParams(System.currentTimeMillis(), "launch_duration", map);
        DeliverUtils.saveInCache("launch_duration", new JSONObject(map).toString(), 1);
    }

    /**
     * 拼贴入口统计
     *
     * @param id
     */
    public void puzzleEnter(String id) {
        // The id is saved under "smid".
        Map map = new HashMap<String, String>();
        map.put("smid", id);
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "puzzle_enter", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("puzzle_enter", new JSONObject(map).toString(), 1);
    }

    /**
     * PK获取入口统计
     */
    public void pkEnter() {
        // With an empty map, the cached record holds only what fillEventParams puts in.
        Map map = new HashMap<String, String>();
        DeliverUtils.fillEventParams(System.currentTimeMillis(), "pk_enter", map);
        JSONArray dataList = new JSONArray();
        dataList.put(new JSONObject(map));
        DeliverUtils.saveInCache("pk_enter", new JSONObject(map).toString(), 1);
    }
}
