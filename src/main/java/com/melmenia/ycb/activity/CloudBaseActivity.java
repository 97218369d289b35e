/*
 * Base for the app's screens. onCreate is final and runs a fixed order: the parent's window setup,
 * then optionally loading the stored user id and token, then the subclass's initView and init. The
 * class also reports pause and resume to the push service. logout calls the subclass's onLogout
 * hook before clearing the stored id and token.
 */
package com.melmenia.ycb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.DialogUtil;

public abstract class CloudBaseActivity extends ActionBarHelperActivity{

	public String token;
	public String userId;
		
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isNeedData())
			initDB();
		initView();
		init();
	}
	
	protected boolean isNeedData(){
		return true;
	}
	
	protected void initDB(){
		userId = BaseSharedUtil.getUserId(mActivity);
		token = BaseSharedUtil.getToken(mActivity);
	}
	
	protected String getAppName(){
		getString(R.string.app_driver);
		return getString(R.string.app_name);
	}
	
	public boolean isLogin(){
		// Reads the stored values again, so a logout elsewhere is seen; the user counts as logged
		// in only when both values are non-null.
		initDB();
		if(userId == null || token == null){
			return false;
		}
		return true;
	}
	
	public synchronized void logout(boolean isManual){
		if(isManual)
			logout();
		else{
			DialogUtil.get(mActivity).showAlertDialog(getString(R.string.login_pastdue), new ICallback(){

				@Override
				public void callBack(Object obj) {
					CloudBaseActivity.this.logout();
				}
				
			}, false);
		}
	}
	protected  void logout(){
	 
		onLogout();
		BaseSharedUtil.saveUserId(mActivity, null);
		BaseSharedUtil.saveToken(mActivity, null);
	}
	
	protected void toActivity(Class<? extends Activity> cls){
		Intent mIntent = new Intent(this,cls);
		startActivity(mIntent);
	}
	
	protected void toActivity(Intent mIntent ){
		startActivity(mIntent);
	}
	
	protected abstract void onLogout();
	
	protected abstract void init();
    
    protected abstract void initView();
    
	@Override
	protected void onPause() {
		JPushInterface.onPause(mActivity);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(mActivity);
		super.onResume();
	}
	
}
