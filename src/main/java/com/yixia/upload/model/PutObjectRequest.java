/*
 * Mutable holder for one upload: the file to send, Qiniu credentials and target settings,
 * compression size and quality, the post metadata set by callers, and the callbacks to hand over.
 * It is made by one of the two field-filling constructors or the empty one, then filled through
 * setters; many fields have no getter here. Width and height default to 480, and both full
 * constructors replace a passed 0 with 480.
 */
package com.yixia.upload.model;

import com.yixia.upload.core.callback.FinishListener;
import com.yixia.upload.core.callback.UploadCallback;

public class PutObjectRequest {
    /**
     * The only storage type; isQiniuStorage compares its name case-insensitively with storageType.
     */
    public enum STORAGE_TYPE {qiniu}

    /**
     * 七牛bucket
     */
    private String bucket;

    /**
     * 七牛上传到服务器的路径
     */
    private String path;

    /**
     * 七牛token
     */
    private String token;

    /**
     * 压缩质量，关联七牛
     */
    private int quality;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 压缩后的宽度
     */
    private int width = 480;

    /**
     * 压缩后的高度
     */
    private int height = 480;

    /**
     * 是否使用断点续传
     */
    private boolean resumable;

    /**
     * is use recovery upload
     *
     * @param resumable
     */
    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * upload file token
     *
     * @param sign
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 七牛签名
     */
    private String sign;


    /**
     * 压缩质量，关联七牛
     *
     * @param quality
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    private int retryCount;

    /**
     * 七牛token
     *
     * @param token
     */
    public void setToken(String token) {
        this.token = token;
    }
    /**
     * 上传的文件的路径
     */
    private String filePath;

    /**
     * 七牛上传到服务器的路径
     *
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Set only by the two full constructors; it stays null after the empty constructor.
     */
    private String objectKey;
    /**
     * 文件的tag，去区别与事件env或group
     */
    private String tag;

    /**
     * Null until setStorageType is called, which makes isQiniuStorage return false.
     */
    private String storageType;
    private long createTime;
    /**
     * Only the first full constructor sets this; otherwise it stays 0.
     */
    private int targetStatus;
    private boolean isImportVideo = false;

    private String location;
    private String locationText;
    private String topic;

    /**
     * Example: width 0 and height 720 give a 480 by 720 request; only an exact 0 is replaced, so a
     * negative size is kept as passed. The tag starts as an empty string and uploadIndex as 0.
     */
    public PutObjectRequest(String objectKey, String filePath, long createTime, int targetStatus, boolean isImportVideo, String location, String locationText, String topic, int width, int height) {
        this.objectKey = objectKey;
        this.filePath = filePath;
        tag = "";
        if (width == 0) this.width = 480;
        else this.width = width;
        if (height == 0) this.height = 480;
        else this.height = height;
        this.uploadIndex = 0;
        this.targetStatus = targetStatus;
        this.createTime = createTime;
        this.isImportVideo = isImportVideo;

        this.location = location;
        this.locationText = locationText;
        this.topic = topic;
    }


    /**
     * Same as the constructor above, but targetStatus is left at 0.
     */
    public PutObjectRequest(String objectKey, String filePath, long createTime, boolean isImportVideo, String location, String locationText, String topic, int width, int height) {
        // Fills the same fields as the first constructor except targetStatus, with the same
        // 0-to-480 rule for width and height.
        this.objectKey = objectKey;
        this.filePath = filePath;
        tag = "";
        if (width == 0) this.width = 480;  //特殊处理一下,如果不压缩
        else this.width = width;

        if (height == 0) this.height = 480;
        else this.height = height;

        this.uploadIndex = 0;
        this.createTime = createTime;
        this.isImportVideo = isImportVideo;

        this.location = location;
        this.locationText = locationText;
        this.topic = topic;
    }

    /**
     * Leaves every reference field null, including tag, width and height at 480, and the other
     * numbers and flags at 0 or false; callers fill it through setters.
     */
    public PutObjectRequest() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 七牛bucket
     *
     * @param bucket
     */
    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    public boolean isResumable() {
        return resumable;
    }

    public int getQuality() {
        return quality;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private String remark;

    /**
     * Listener and callback are stored as given and returned by their getters; nothing in this
     * class calls them.
     */
    private FinishListener listener;
    private UploadCallback callback;

    /**
     * 设置oss上传成功后生成的文件路径
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 七牛key
     *
     * @param key
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * 七牛key
     */
    private String key;

    /**
     * oss存储的json字段
     */
    private String url;

    /**
     * 服务端给的七牛的空间
     */
    private String region;

    public void setRegion(String region) {
        this.region = region;
    }


    public String getToken() {
        return token;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    /**
     * Example: QINIU or qiniu returns true; null or any other name returns false, since
     * equalsIgnoreCase gives false for a null argument.
     */
    public boolean isQiniuStorage() {
        return STORAGE_TYPE.qiniu.toString().equalsIgnoreCase(storageType);
    }

    /**
     * 设置文件的tag，去区别于event或着怎样其他地方的信息
     */
    public void setTag(String tag) {
        // Replaces the empty tag set by the full constructors; a null passed here is stored as is.
        this.tag = tag;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public FinishListener getListener() {
        return listener;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Set to 0 by both full constructors; nothing else in this class reads or changes it.
     */
    private int uploadIndex;

    public String getLocation() {
        return location;
    }

    public String getLocationText() {
        return locationText;
    }

    /**
     * What UploaderService sets for the post the upload makes.
     */
    private int duration;
    private String coverPath;
    private String baseStorage;
    private String title;
    private String importVideoSrcPath;
    private String mediaType;
    private String xindongfang;
    private String marks;
    private String uid;
    private String sendId;
    private boolean sendWeibo;
    private String desc;

    /**
     * Stored as given, with no range check; the value is read back through getDuration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setBaseStorage(String baseStorage) {
        this.baseStorage = baseStorage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImportVideoSrcPath(String importVideoSrcPath) {
        this.importVideoSrcPath = importVideoSrcPath;
    }

    /**
     * "video" or "image".
     */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Any string set by setMediaType is returned unchanged; nothing here checks it against the two
     * named values.
     */
    public String getMediaType() {
        return mediaType;
    }

    public void setXindongfang(String xindongfang) {
        this.xindongfang = xindongfang;
    }

    /**
     * The users tagged on the picture.
     */
    public void setMarks(String marks) {
        this.marks = marks;
    }

    /**
     * Returns the marks string exactly as set; null until setMarks is called.
     */
    public String getMarks() {
        return marks;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setSendWeibo(boolean sendWeibo) {
        this.sendWeibo = sendWeibo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the description as set; it is null until setDesc is called.
     */
    public String getDesc() {
        return desc;
    }
}
