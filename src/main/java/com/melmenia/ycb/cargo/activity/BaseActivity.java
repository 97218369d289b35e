/*
 * Base for this module's activities. Logout first clears the shared BaseApplication.isLogin flag
 * and then defers to the parent class. onLogout stops HeartService, resets the JPush alias and
 * reopens the login screen.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.melmenia.ycb.activity.CloudBaseActivity;
import com.melmenia.ycb.cargo.service.HeartService;
import com.melmenia.ycb.util.Util;

public abstract class BaseActivity extends CloudBaseActivity {



	
	@Override
	public synchronized void logout(boolean isManual) {
		BaseApplication.isLogin = false;
		super.logout(isManual);
	}

	@Override
	protected void onLogout() {
		Util.stopService(mActivity, HeartService.class);
		JPushInterface.setAlias(mActivity, "", null);
		Intent intent = new Intent(mActivity, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK drops the existing back stack, so Back cannot return
		// to a logged-in screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}



}
