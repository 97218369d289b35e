/*
 * Adds login-result and user-info hooks to ICallbackHelper, and LoginHelper calls them.
 */
package com.melmenia.ycb.helper;

public interface LoginCallback extends ICallbackHelper {

	@Override
	void onSuccessed();

	@Override
	void onFailed();
	
	/** 是否成功登录 */
	void onLogined(boolean logined);
	
	/** 成功获取用户信息 */
	void onLoadUserInfo(String userInfo);
}
