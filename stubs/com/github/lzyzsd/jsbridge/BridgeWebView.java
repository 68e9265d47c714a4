// Stand-in for JsBridge's BridgeWebView over android.webkit.WebView: calls travel as JSON, page to app
// through a JavaScript interface, app to page through evaluateJavascript.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries calls through a JavaScript interface named JsBridgeNative and through
 * evaluateJavascript, where JsBridge sends them through a custom URL scheme caught in its
 * WebViewClient. The bridge script is built in here instead of being read from the app's assets.
 */
public class BridgeWebView extends WebView {
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0,defaultHandler=null;"
            + "function post(m){JsBridgeNative.postMessage(JSON.stringify(m));}"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "var bridge={"
            + "init:function(f){defaultHandler=f;},"
            + "registerHandler:function(name,f){handlers[name]=f;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:str(data)};"
            + "if(cb){var id='cb_'+(++seq)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}post(m);},"
            + "send:function(data,cb){bridge.callHandler(null,data,cb);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var f=callbacks[m.responseId];if(f){delete callbacks[m.responseId];f(m.responseData);}return;}"
            + "var reply=m.callbackId?function(d){post({responseId:m.callbackId,responseData:str(d)});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,reply);}}};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private List<JSONObject> waiting = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long seq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageEnd(this), "JsBridgeNative");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName).put("data", data);
            if (callBack != null) {
                String id = "java_cb_" + (++seq) + "_" + System.currentTimeMillis();
                callbacks.put(id, callBack);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (waiting != null) {
            waiting.add(m);
        } else {
            toPage(m);
        }
    }

    void onBridgePageFinished() {
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> queued = waiting;
        waiting = null;
        if (queued != null) {
            for (JSONObject m : queued) {
                toPage(m);
            }
        }
    }

    private void toPage(JSONObject m) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(m.toString()) + ");", null);
    }

    /** What the page calls; its calls arrive off the main thread and are handled on it. */
    public static class PageEnd {
        private final BridgeWebView view;

        PageEnd(BridgeWebView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void postMessage(final String json) {
            view.main.post(new Runnable() {
                @Override
                public void run() {
                    view.fromPage(json);
                }
            });
        }
    }

    private void fromPage(String json) {
        final JSONObject m;
        try {
            m = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        if (m.has("responseId")) {
            CallBackFunction cb = callbacks.remove(m.optString("responseId"));
            if (cb != null) {
                cb.onCallBack(m.optString("responseData"));
            }
            return;
        }
        BridgeHandler handler = handlers.get(m.optString("handlerName"));
        // A call naming no registered handler is dropped, along with any answer it waits for,
        // where JsBridge passes it to a default handler. This class has no setDefaultHandler.
        if (handler == null) {
            return;
        }
        final String callbackId = m.optString("callbackId", null);
        handler.handler(m.optString("data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("responseId", callbackId).put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                toPage(answer);
            }
        });
    }
}
