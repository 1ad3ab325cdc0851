/*
 * Shows a link from the chat page in its own WebView and, on leaving, hands the page it ended on
 * back to the caller.
 */
package com.qk.plugin.customservice.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qk.plugin.customservice.utils.CommonUtils;
import com.qk.plugin.customservice.utils.QKResourceUtil;

/**
 * 聊天页面中打开的外部链接
 */
public class OtherActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QKResourceUtil.getLayoutId(this, "qk_cs_activity_other"));
        CommonUtils.setUpTitleBar(this);
        webView = findViewById(QKResourceUtil.getID(this, "wb_other"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("load_url"));
    }

    @Override
    public void onBackPressed() {
        // Returns the current URL, which may differ after navigation, under msg. Both the system
        // back key and the title back button end here.
        setResult(RESULT_OK, new Intent().putExtra("msg", webView.getUrl()));
        finish();
    }
}
