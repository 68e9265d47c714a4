/*
 * Collects the measurements of one video playback, such as first-frame time, buffering counts and
 * totals, seeks, errors and the time actually spent playing. fillMap then flattens them into a
 * report map. Play time is measured by pairing startPlayTiming with stopPlayTiming, and each pair
 * adds its interval to playDuration. reset clears the loading and buffering figures but keeps the
 * identity fields, network and card type, and the accumulated play time.
 */
package com.yixia.deliver.stats;

import com.yixia.base.utils.Logger;

import java.util.HashMap;

public class VideoPlayStats {

    private int playStandard;

    private int playType;
    /**
     * 视频长度毫秒
     */
    private long duration;
    /**
     * 视频解码类型
     */
    private int decodeType;
    /**
     * 结束时长 毫秒
     */
    private long videoLength;
    /**
     * 视频加载次数
     */
    private int loadCount;
    /**
     * 缓冲时间
     */
    private long bufTime;

    private long requestUriDuration;

    private long videoViewLoadDuration;

    private long videoViewLoadDuration2;
    /**
     * 缓冲的次数
     */
    private int bufTimes;

    private long bufAllTime;
    /**
     * 播放来源
     */
    private int source;

    private String recType;

    private String url;

    private String smid;

    private String svid;
    /**
     * seek 次数
     */
    private int seekTimes;

    //播放开始时间
    private long startTime = 0L;
    //播放总时长
    private long playDuration;

    private int error;

    private int retryTimes;

    private int networkType;

    private int cardType;

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void incrementSeekTimes() {
        seekTimes++;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setBufTime(long bufTime) {
        this.bufTime = bufTime;
    }

    public void incrementBufTimes() {
        bufTimes++;
    }

    public void setUrl(String url) {
        Logger.e("CardViewVideo", " url:" + url);
        this.url = url;
    }

    public void setBufAllTime(long bufAllTime) {
        this.bufAllTime = bufAllTime;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Time from prepare to the first frame, in milliseconds.
     */
    public void setOpenTime(long openTime) {
        this.videoViewLoadDuration = openTime;
    }

    /**
     * Adds to the stall total, whereas setBufAllTime replaces it.
     */
    public void addStallDuration(long stallDuration) {
        bufAllTime += stallDuration;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void fillMap(HashMap<String, Object> extras) {
        if (extras != null) {
            extras.put("source", "" + source);
            // playStandar and playType are sent as the constant "1" rather than taken from the
            // fields; recType below is likewise always empty.
            extras.put("playStandar", "" + 1);
            extras.put("playType", "" + 1);
            extras.put("duration", "" + duration / 1000);
            // Reports the smaller of the two lengths in whole seconds. Duration 30000 ms with
            // videoLength 45000 gives 30, and with videoLength 12500 gives 12.
            extras.put("endDuration", "" + (videoLength > duration ? duration / 1000 : videoLength / 1000));
            extras.put("bufTime", "" + bufTime);
            extras.put("videoViewLoadDuration", "" + videoViewLoadDuration);
            extras.put("bufTimes", "" + bufTimes);
            extras.put("bufAllTime", "" + bufAllTime);
            extras.put("seekTimes", "" + seekTimes);
            extras.put("retryTimes", "" + retryTimes);
            // These two, along with error, url, smid and svid, are put as raw values rather than
            // strings, so null references stay null.
            extras.put("requestUriDuration", requestUriDuration);
            extras.put("videoViewLoadDuration2", videoViewLoadDuration2);
            extras.put("recType", "");
            Logger.e("CardViewVideo", " put url:" + url + " decodeType:" + decodeType);
            extras.put("url", url);
            extras.put("decodeType", "" + decodeType);
            extras.put("error", error);
            extras.put("smid", smid);
            extras.put("svid", svid);
            extras.put("playDuration", "" + playDuration / 1000);
            extras.put("networkType", "" + networkType);
            extras.put("cardType", "" + cardType);
        }
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public void stopPlayTiming() {
        //验证startTime，避免多次Pause事件调用。
        if (startTime > 0) {
            long pauseTime = System.currentTimeMillis();
            // Intervals over ten hours (36,000,000 ms) are dropped, though startTime is still
            // cleared. For example, a start at t and a stop at t+5000, with 3000 ms already
            // counted, gives 8000, which is reported as 8.
            if (pauseTime - startTime <= 10 * 60 * 60 * 1000) {
                setPlayDuration(pauseTime - startTime + playDuration);
            }
            startTime = 0L;
        }
    }

    public void startPlayTiming() {
        // Calling this again before a stop restarts the interval and discards the time since the
        // earlier start.
        startTime = System.currentTimeMillis();
    }

    public void reset() {
        playStandard = 1;
        playType = 1;
        duration = 0L;
        videoLength = 0L;
        loadCount = 0;
        bufTime = 0L;
        requestUriDuration = 0;
        videoViewLoadDuration = 0;
        videoViewLoadDuration2 = 0;
        bufTimes = 0;
        bufAllTime = 0L;
        recType = "";
        seekTimes = 0;
        retryTimes = 0;
        error = 0;
    }
}
