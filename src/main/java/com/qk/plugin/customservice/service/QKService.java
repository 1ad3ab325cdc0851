/*
 * Service that owns one static WebView showing the chat page and passes the page's callbacks to
 * the app. onCreate builds the WebView with JavaScript and registers JsInterface as qkcs. Each
 * start command reloads the page with the saved player fields as query parameters. Other classes
 * reach the WebView and the last connection state through the static getters; the view is null
 * before onCreate and after onDestroy.
 */
package com.qk.plugin.customservice.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.customview.ScrollWebView;
import com.qk.plugin.customservice.utils.QKResourceUtil;

/**
 * 客服聊天页面的WebView，其JS接口以广播通知ChatActivity
 */
public class QKService extends Service {

    private static final int ConnectBreak = 3;
    private static ScrollWebView webView;
    /**
     * volatile because JavaScript interface calls arrive on a WebView thread rather than the main
     * thread. Starts at 3, the value this class names ConnectBreak.
     */
    private static volatile int connectState = ConnectBreak;

    public static ScrollWebView getWebView() {
        return webView;
    }

    public static int getConnectState() {
        return connectState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        webView = new ScrollWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), "qkcs");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CustomServiceBean bean = CustomServiceBean.getFromSharedPreferences(this);
        Uri.Builder url = Uri.parse(getString(QKResourceUtil.getStringId(this, "qk_cs_chat_url"))).buildUpon();
        for (String key : CustomServiceBean.KEYS) {
            // appendQueryParameter percent-encodes each value, so a name such as "tom & jerry"
            // cannot split into extra parameters.
            url.appendQueryParameter(key, bean.get(key));
        }
        webView.loadUrl(url.build().toString());
        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class JsInterface {

        private void send(String action, String name, String value) {
            // A local broadcast reaches only receivers registered with LocalBroadcastManager in
            // this process; system-wide receivers do not see it.
            LocalBroadcastManager.getInstance(QKService.this).sendBroadcast(new Intent(action).putExtra(name, value));
        }

        @JavascriptInterface
        public void closeWindow(String msg) {
            send("QK_CS_JS_CLOSE_WINDOW", "msg", msg);
        }

        @JavascriptInterface
        public void changeConnectStatusForAndroid(String state) {
            // The page must send a decimal integer string; anything else throws
            // NumberFormatException, and then no broadcast is sent.
            connectState = Integer.parseInt(state);
            send("QK_CS_JS_CONNECT_STATE_CHANGED", "state", state);
        }

        @JavascriptInterface
        public void openImageForAndroid(String url) {
            send("QK_CS_JS_OPEN_IMAGE", "url", url);
        }

        @JavascriptInterface
        public void openUrlForAndroid(String url) {
            send("QK_CS_JS_OPEN_URL", "url", url);
        }

        @JavascriptInterface
        public void showClickHot() {
            LocalBroadcastManager.getInstance(QKService.this).sendBroadcast(new Intent("QK_CS_JS_SHOW_CLICK_HOT"));
        }
    }
}
