/*
 * Login screen that hands its views and the login and user-info URLs to LoginHelper, which calls
 * back into loginCallback. onLoadUserInfo parses the user JSON, sets the stored user id on it,
 * saves it to the database and stores the user type in shared storage. onLogined records the login
 * flag, and onSuccessed opens HomeActivity and closes this screen.
 */
package com.melmenia.ycb.cargo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.melmenia.ycb.activity.RegisterActivity;
import com.melmenia.ycb.activity.ResetActivity;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.helper.LoginCallback;
import com.melmenia.ycb.helper.LoginHelper;
import com.garrolio.ycb.R;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity {
	@Override
	protected void initView() {
		setContentView(R.layout.login);
		EditText mUsername = (EditText) findViewById(R.id.username);
		EditText mPassword = (EditText) findViewById(R.id.password);
		CheckBox pwdVisiableCB = (CheckBox) findViewById(R.id.password_visible);

		new LoginHelper(mActivity, loginCallback)
				.setLoginBtn(findViewById(R.id.login))
				.setClearUsernameBtn(findViewById(R.id.clear_username))
				.setPasswordEditText(mPassword).setUsernameEditText(mUsername)
				.setVersion(0).setPwdVisiableCB(pwdVisiableCB)
				.setLoginUrl(HttpUtil.get().getLoginUrl())
				.setLoadUserInfoUrl(HttpUtil.get().getUserMsgUrl());
	}

	@Override
	protected void init() {
	}

	@Override
	protected boolean isNeedData() {
		return false;
	}

	private LoginCallback loginCallback = new LoginCallback() {

		@Override
		public void onSuccessed() {
			toHome();
		}

		@Override
		public void onFailed() {

		}

		@Override
		public void onLoadUserInfo(String result) {
			Gson gson = new Gson();
			CargoUser user = gson.fromJson(result, CargoUser.class);
			// The id comes from shared storage and is set on the parsed user before it is saved.
			user.setUserId(BaseSharedUtil.getUserId(mActivity));
			DataHelper.get(mActivity).saveUser(user);

			// The user type is stored separately from the saved user.
			SharedUtil.saveUserType(mActivity, user.getType());
		}

		@Override
		public void onLogined(boolean logined) {
			BaseApplication.isLogin = logined;
		}
	};

	public void forgetPwd(View v) {
		startActivity(new Intent(mActivity, ResetActivity.class));
	}

	public void register(View v) {
		Intent intent = new Intent(mActivity, RegisterActivity.class);
		// The extra "type" is set to 1 for the register screen.
		intent.putExtra("type", 1);
		toActivity(intent);
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	/**
	 * finish removes the login screen, so Back from home does not return to it.
	 */
	private void toHome() {
		startActivity(new Intent(mActivity, HomeActivity.class));
		finish();
	}

}
