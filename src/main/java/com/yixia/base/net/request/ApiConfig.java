/*
 * Holds process-wide network settings in static state. One OkHttpClient is built at class load
 * with a default-trust TLS socket factory and fixed timeouts. Debug and test switches are read
 * lazily from the "setting" preferences through ConfigHelper and cached in volatile fields on
 * first use. The setters write the preference first and then the cache, so later reads skip
 * storage. getApiDomain combines the test switch and the test domain with defaultDomain.
 */
package com.yixia.base.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.base.prefs.ConfigHelper;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public class ApiConfig
{
    /**
     * SimpleApiCall.onFailed reads this; while it is null, failures are not forwarded anywhere.
     */
    public static ApiErrorListener errorHandler;

    protected static ApiConfig instance;

    // ssl config
    static SSLSocketFactory sslSocketFactory;

    private static OkHttpClient okHttpClient = null;

    private static volatile Boolean debugFlag = null;
    private static volatile Boolean deliverCompress = null;

    private static volatile Boolean httpDebug = null;
    private static volatile String mainDomain="http://i.video.example/";
    public static String defaultDomain;
    public static String emptyDomain = "";

    private static volatile Boolean httpTest = null;
    private static volatile String httpTestDomain = null;



    /**
     * Lazy singleton; setErrorHandler is its only instance method, and that method writes the
     * static handler.
     */
    public static ApiConfig getInstance()
    {
        if (instance == null)
        {
            synchronized (ApiConfig.class)
            {
                if (instance == null)
                {
                    instance = new ApiConfig();
                }
            }
        }

        return instance;
    }

    public void setErrorHandler(ApiErrorListener listener)
    {
        errorHandler = listener;
    }

    public static ApiErrorListener getErrorHandler()
    {
        return errorHandler;
    }

    public static OkHttpClient getOkHttpClient()
    {
        return okHttpClient;
    }

    static {
        // The client is built once in this static block, so every getOkHttpClient call returns it,
        // with a 10 s connect, 30 s read and 60 s write timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(createSslSocketFactory());
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        okHttpClient =  builder.build();
        // Fills the httpDebug cache at class load, so that preference is read only once.
        ApiConfig.isHttpDebug();
        defaultDomain = "http://app.video.example/";
    }

    public static boolean isDeliverCompress(){
        // After the first read the cached value is kept, so preference changes made outside these
        // setters are not seen.
        if(deliverCompress==null){
            deliverCompress = ConfigHelper.getBoolean(BaseApp.getApp(),"setting","debug_deliver_compress");
        }
        Log.d("dev_tester","------>"+deliverCompress);
        return deliverCompress;
    }

    public static boolean isHttpDebug(){
        if(httpDebug==null){
            httpDebug = ConfigHelper.getBooleanOrDefault("is_http_debug",false);
        }
        return httpDebug;
    }

    public static boolean isHttpTest(){
        if (httpTest == null) {
            httpTest = ConfigHelper.getBoolean(BaseApp.getApp(),"setting","debug_is_http_test");
        }
        Log.d("dev_tester","------>"+httpTest);

        return httpTest;
    }

    public static void setHttpTest(boolean httpTest) {
        ConfigHelper.putBoolean(BaseApp.getApp(),"setting","debug_is_http_test",httpTest);
        ApiConfig.httpTest = httpTest;
    }

    public static String getHttpTestDomain(){
        if(httpTestDomain==null){
            // A null stored value is not cached and is read again on the next call; a null or
            // empty value falls back to defaultDomain.
            httpTestDomain = ConfigHelper.getString(BaseApp.getApp(),"setting","debug_http_test_domain");
        }
        return TextUtils.isEmpty(httpTestDomain)?defaultDomain:httpTestDomain;
    }

    public static void setHttpTestDomain(String httpTestDomain) {
        ConfigHelper.putString(BaseApp.getApp(),"setting","debug_http_test_domain",httpTestDomain);
        ApiConfig.httpTestDomain = httpTestDomain;
    }

    public static String getApiDomain(){
        // With test mode off this is always defaultDomain; with it on, it is the stored test
        // domain, or defaultDomain when none is set.
        return isHttpTest()?getHttpTestDomain(): defaultDomain;
    }

    private static SSLSocketFactory createSslSocketFactory()
    {
        if (sslSocketFactory == null)
        {
            try
            {
                // Passing null key and trust managers to init makes the context use the platform's
                // default key and trust material.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // 使用系统默认的证书校验
                sslContext.init(null, null, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            }
            catch (Exception e)
            {
            }
        }

        return sslSocketFactory;
    }



}
