/*
 * Opens one page in an AimeeWebView: initView reads "loadUrl" from the "RouterBundle" intent
 * extra, uses a default address when that key is absent, and loads the result.
 */
package com.yixia.web;

import android.os.Bundle;

import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.web.webview.AimeeWebView;

public class TencentWebViewActivity extends BaseTitleBarActivity {

	public AimeeWebView webView;
	private String url = "";

	@Override
	protected int getLayoutId() {
		return R.layout.mpweb_tencent_activity;
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getBundleExtra("RouterBundle");
		url = bundle.getString("loadUrl", "http://www.videoportal.example/");
		webView = (AimeeWebView) findViewById(R.id.webview);
		webView.loadUrl(url);
	}

}
