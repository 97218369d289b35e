/*
 * Full-screen splash that runs LoadingHelper and goes on whether it succeeds or fails. toNextPage
 * opens HomeActivity when logged in (setting BaseApplication.isLogin) and LoginActivity otherwise.
 * It then finishes, so Back cannot return to the splash.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;

import com.melmenia.ycb.helper.ICallbackHelper;
import com.melmenia.ycb.helper.LoadingHelper;

public class LoadingActivity extends BaseActivity {

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void init() {
		new LoadingHelper(this, new ICallbackHelper() {
			public void onSuccessed() {
				toNextPage();
			}

			public void onFailed() {
				toNextPage();
			}
		}).start();
	}

	private void toNextPage() {
		if (isLogin()) {
			BaseApplication.isLogin = true;

			Intent intent = new Intent(mActivity, HomeActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
		}

		finish();
	}
}
