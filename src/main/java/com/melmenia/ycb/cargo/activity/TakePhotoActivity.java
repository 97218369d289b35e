/*
 * Cargo-side base screen that makes logout run its teardown once: the heartbeat service stops, the
 * JPush alias is set and login opens in a new, cleared task.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.melmenia.ycb.activity.CloudPhotoActivity;
import com.melmenia.ycb.cargo.service.HeartService;
import com.melmenia.ycb.util.Util;

public abstract class TakePhotoActivity extends CloudPhotoActivity {

	@Override
	public synchronized void logout(boolean isManual) {
		// The synchronized check-and-clear of the shared flag lets only the first of repeated
		// logout calls reach the parent.
		if(BaseApplication.isLogin) {
			BaseApplication.isLogin = false;
			super.logout(isManual);
		}
	}

	@Override
	protected void onLogout() {
		Util.stopService(mActivity, HeartService.class);
		JPushInterface.setAlias(mActivity, "", null);
		Intent intent = new Intent(mActivity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
}
