package com.example.ins.flutter_ins_app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yixia.xg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 71050;
  public static final String VERSION_NAME = "2.7.4";
  public static final String FEED_COPY_BASE_URL = "http://in.videoapp.example/";
  public static final String PERSON_PAGE_URL = "http://in.videoapp.example/personal/index/";
  public static final String WEIBO_DOWNLOAD_URL = "http://www.app.example/download";
}
