package com.yixia.upload.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yixia.base.manager.AppInfo;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.share.POShare;
import com.yixia.share.ShareHelper;
import com.yixia.upload.service.UploaderService;

import java.util.HashMap;
import java.util.Map;

/**
 * The queue between publishing and UploaderService: a task added for a file is started once by its path.
 * The token is the session the post is made for; the upload itself sends the current one (UploadConfig).
 */
public class ShareUtil {
    private static final Map<String, Intent> tasks = new HashMap<>();

    /**
     * A video and its cover; location is "lat|lng", locationText the place's name.
     */
    public void addVideoTask(Context context, String key, String videoPath, String coverPath, int duration, String token,
                             String location, String locationText, boolean isImportVideo, String importVideoSrcPath,
                             int width, int height, boolean isSendWeibo, String desc, String marks) {
        Intent intent = new Intent(context, UploaderService.class);
        intent.putExtra("dotype", 0);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("coverPath", coverPath);
        intent.putExtra("duration", duration);
        intent.putExtra("isImportVideo", isImportVideo);
        intent.putExtra("importVideoSrcPath", importVideoSrcPath);
        put(key, videoPath, intent, token, location, locationText, width, height, isSendWeibo, desc, marks);
    }

    /**
     * A picture; the service uploads it as its own cover.
     */
    public void addImageTask(Context context, String key, String imagePath, String token, String location, String locationText,
                             int width, int height, boolean isSendWeibo, String desc, String marks) {
        Intent intent = new Intent(context, UploaderService.class);
        intent.putExtra("dotype", 2);
        intent.putExtra("coverPath", imagePath);
        put(key, imagePath, intent, token, location, locationText, width, height, isSendWeibo, desc, marks);
    }

    private void put(String key, String path, Intent intent, String token, String location, String locationText,
                     int width, int height, boolean isSendWeibo, String desc, String marks) {
        intent.putExtra("key", key);
        intent.putExtra("location", location);
        intent.putExtra("locationText", locationText);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("weiboweika", isSendWeibo);
        intent.putExtra("desc", desc);
        intent.putExtra("marks", marks);
        synchronized (tasks) {
            tasks.put(path, intent);
        }
    }

    /**
     * Starts the upload added for path. The share switches are acted on once the upload is done
     * (CompileService). False when no task was added for path.
     */
    public static boolean startUpload(Context context, String path, boolean isWeiboSelected, boolean isWxSelected) {
        Intent intent;
        synchronized (tasks) {
            intent = tasks.remove(path);
        }
        if (intent == null) {
            return false;
        }
        context.startService(intent);
        return true;
    }

    /**
     * Shares the post just published (feed, the server's answer to the upload) to Weibo; pic is
     * its picture's url, or empty for the app's default image.
     */
    public static void shareToWeibo(String pic, Context context, boolean issharePic, FeedBean feed) {
        // The Weibo editor opens over the shown screen: a service context starts no activity
        // without a task of its own.
        Activity shown = AppInfo.getInstance().getTopActivity();
        ShareHelper.from(published(pic, issharePic, feed)).shareToSina(shown != null ? shown : context);
    }

    /**
     * Shares the post just published (feed) to the WeChat timeline.
     */
    public static void shareToWeixin(String pic, FeedBean feed, Context context) {
        ShareHelper.from(published(pic, false, feed)).shareWeixinTimeline(context, 100, 100);
    }

    /**
     * As the feed's share: the post's link (by its smid) and its description as the title; with no
     * post (an answer that could not be read) the link and title are ShareHelper's defaults.
     */
    private static POShare published(String pic, boolean issharePic, FeedBean feed) {
        POShare share = new POShare();
        share.img = pic;
        share.issharePic = issharePic;
        if (feed != null) {
            share.smid = feed.getSmid();
            share.title = feed.getDescription();
        }
        return share;
    }
}
