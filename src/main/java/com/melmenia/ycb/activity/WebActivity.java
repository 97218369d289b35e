/*
 * Shows either an HTML string or a URL from the intent in a JavaScript-enabled WebView, and
 * reports a result back when the user leaves. A JavaScript interface named ICallback lets page
 * script set payresult, and onBackPressed returns that value under the result extra with the
 * RESULT_WEB result code. When both extras are given, the data extra wins over the url extra.
 */
package com.melmenia.ycb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmenia.ycb.config.BaseConstant;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.Util;

/**web显示*/
@SuppressLint("JavascriptInterface")
public class WebActivity extends CloudBaseActivity {

	private WebView mWebView;
	/**
	 * Overwritten in init by the encoding extra, which may be null; the loaders here pass UTF-8
	 * themselves.
	 */
	private String encoding = "UTF-8";
	protected String orderId;
	protected boolean payresult = false;

	@Override
	protected void initView() {
		mWebView = new WebView(mActivity);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Registered before any page loads, so script on the first page can already call
		// ICallback.callback.
		mWebView.addJavascriptInterface(new ICallback(), "ICallback");
		setContentView(mWebView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		final String url = getIntent().getStringExtra("url");
		final String data = getIntent().getStringExtra("data");
		orderId = getIntent().getStringExtra("orderId");
		encoding = getIntent().getStringExtra("encoding");

		if (Util.isEmpty(url) && Util.isEmpty(data)) {
			Util.showToast(mActivity, "url错误！");
		} else {
			Util.showToast(mActivity, getString(R.string.web_loading));

			WebSettings mSettings = mWebView.getSettings();
			mSettings.setJavaScriptEnabled(true);
			
			if (data != null)
				loadData(data);
			else
				loadUrl(url);
			
			// Read right after the load call starts, before the page has loaded, so it is often
			// empty and the app name is shown instead; the loadUrl client updates the title on
			// later link clicks.
			String title = mWebView.getTitle();
			if(Util.isEmpty(title))
				title = getString(R.string.app_name);
			setTitle(title);
		}
	}

	private void loadUrl(String url) {
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is still the title of the page being left, because the new URL has not
				// loaded yet.
				if (!Util.isEmpty(view.getTitle()))
					setTitle(view.getTitle());

				view.loadUrl(url);
				return true;
			}
		});

		mWebView.loadUrl(url);
	}

	private void loadData(String data) {

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops loading any resource whose certificate check fails.
				handler.cancel();
			}
		});

		mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	}

	private void loadData(String url, String data) {
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		mWebView.postUrl(url, data.getBytes());
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_text_left) {
			// Only the left button is handled; super.onClick is not called, so right-button clicks
			// do nothing.
			overridePendingTransition(0, 0);
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent();
		// Sent on every back press; it is false unless the page called the callback.
		mIntent.putExtra("result", payresult);
		setResult(BaseConstant.RESULT_WEB, mIntent);
		super.onBackPressed();
	}

	public class ICallback {
		@android.webkit.JavascriptInterface
		public void callback(boolean result) {
			payresult = result;
		}
	}

	@Override
	protected void onLogout() {
		
	}
}
