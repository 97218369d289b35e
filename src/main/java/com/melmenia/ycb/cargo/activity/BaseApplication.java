/*
 * Process-wide setup that runs once when the application starts. It registers the CaughtException
 * crash handler and initializes the Baidu map SDK and JPush. It also holds the isLogin flag that
 * BaseActivity clears on logout.
 */
package com.melmenia.ycb.cargo.activity;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.melmenia.ycb.config.CaughtException;

public class BaseApplication extends Application {

	public static  volatile  boolean isLogin = false;
	@Override
	public void onCreate() {
		super.onCreate();
		CaughtException crashHandler = new CaughtException();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
		// 初始化JPush
        JPushInterface.init(this);      
	}


}
