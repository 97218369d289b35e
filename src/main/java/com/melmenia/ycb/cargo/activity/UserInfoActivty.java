/*
 * Edit screen for the user's profile: it loads the stored CargoUser off the main thread, hands it
 * to UserInfoHelper to fill the main view, and writes it back to the local store when the helper
 * reports success.
 */
package com.melmenia.ycb.cargo.activity;

import android.view.View;

import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.helper.ICallbackHelper;
import com.melmenia.ycb.helper.UserInfoHelper;
import com.melmenia.ycb.util.AsyncTaskUtil;
import com.garrolio.ycb.R;

public class UserInfoActivty extends TakePhotoActivity implements View.OnClickListener {
	private CargoUser cargoUser;
	private UserInfoHelper mUserInfoHelper;

	@Override
	protected void initView() {
		setContentView(R.layout.userinfo);
		setTitle(getString(R.string.edit_submit));
	}

	@Override
	protected void init() {
		mUserInfoHelper = new UserInfoHelper(mActivity,new ICallbackHelper() {
			
			@Override
			public void onSuccessed() {
				// Saves the same instance that is passed to setUser below.
				DataHelper.get(mActivity).saveUser(cargoUser);
			}
			
			@Override
			public void onFailed() {
			}
		}).setMainView(findViewById(R.id.main));
		new AsyncTaskUtil(new AsyncTaskUtil.IAsyncTaskCallback() {
			
			@Override
			public void syncMethod(Object result) {
				if(result==null){//当不存在CargoUser的时候为该字段设定默认值，防止程序崩溃
					cargoUser = new CargoUser();
				}
				else{
					cargoUser = (CargoUser) result;
				}
				// This runs only after the load, so the helper is initialised once a non-null user
				// exists.
				mUserInfoHelper.setUser(cargoUser).init();
			}
			
			@Override
			public Object asyncMethod() {
				return DataHelper.get(mActivity).getUser(userId);
			}
		}).start();
		
	}

}
