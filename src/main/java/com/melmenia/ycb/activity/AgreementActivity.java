/*
 * Shows the service terms page in a full-screen WebView built in code. Links load inside the same
 * WebView, and the last followed link is remembered. The left title button therefore steps back in
 * the page history first, and leaves the activity only when no link was followed since the last
 * step back.
 */
package com.melmenia.ycb.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.Util;

/**用户协议*/
public class AgreementActivity extends CloudBaseActivity {

	private WebView webView;
	/**
	 * Set on each in-page navigation and cleared after one goBack, so one press undoes at most one
	 * step and the next press closes the screen.
	 */
	private String NextUrl = null;

	@Override
	protected void initView() {
		webView = new WebView(mActivity);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(webView);
	}

	@Override
	protected void init() {
		setTitle("服务条款");
		String url = "http://www.freight-portal.example/mobile/platformAgreementMobile.jsp";
		Util.showToast(mActivity,getString(R.string.web_loading));
		
		WebSettings mSettings = webView.getSettings();
		mSettings.setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				NextUrl = url;
				return true;
			}
		});
		
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_text_left) {
			if (Util.isEmpty(NextUrl)) {
				overridePendingTransition(0, 0);
				onBackPressed();
			} else {
				webView.goBack();
				NextUrl = null;
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onLogout() {
		
	}
}
