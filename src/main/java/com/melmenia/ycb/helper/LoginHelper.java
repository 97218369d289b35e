/*
 * Connects the views of a login screen and runs the login request. The fluent setters bind the
 * views: the username and password fields are prefilled from the stored account, and the login
 * button or the password field's editor action calls login. login checks the input and posts the
 * credentials. On success it stores the token and userId, and if a user-info URL is set it fetches
 * the user info before calling toBack. Otherwise it calls toBack at once. The password field is
 * filtered as the user types, and a checkbox switches whether it is shown.
 */
package com.melmenia.ycb.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper extends BaseHelper implements TextWatcher, CompoundButton.OnCheckedChangeListener {

	/**
	 * Values sent as the "version" request parameter. An unset version is 0, which is
	 * VERSION_CARGOR.
	 */
	public static final int VERSION_CARGOR = 0;
	public static final int VERSION_DRIVER = 1;

	private String loginUrl, loadUserInfoUrl;
	private EditText usernameEditText, passwordEditText;
	private LoginCallback mCallback;
	private int version;

	public LoginHelper(Activity mActivity, LoginCallback mCallback) {
		super(mActivity, mCallback);
		this.mCallback = mCallback;
	}

	public LoginHelper setClearUsernameBtn(View clearUsernameBtn) {
		if (clearUsernameBtn != null) {
			clearUsernameBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (usernameEditText != null) {
						usernameEditText.setText("");
					}
				}
			});
		}
		return this;
	}

	public LoginHelper setLoginBtn(View loginBtn) {
		if (loginBtn != null) {
			loginBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					login();
				}
			});
		}
		return this;
	}

	/**
	 * 登录身份{@link #VERSION_CARGOR}或{@link #VERSION_DRIVER} 默认VERSION_CARGOR
	 */
	public LoginHelper setVersion(int version) {
		this.version = version;
		return this;
	}

	/**
	 * The listener reads passwordEditText, so that field must be set before the box is toggled.
	 */
	public LoginHelper setPwdVisiableCB(CheckBox pwdVisiableCB) {
		pwdVisiableCB.setOnCheckedChangeListener(this);
		return this;
	}

	public LoginHelper setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
		return this;
	}

	public LoginHelper setLoadUserInfoUrl(String loadUserInfoUrl) {
		this.loadUserInfoUrl = loadUserInfoUrl;
		return this;
	}

	/**
	 * Index 0 of the stored account info is the username, and the cursor is placed after it.
	 */
	public LoginHelper setUsernameEditText(EditText usernameEditText) {
		this.usernameEditText = usernameEditText;
		String account = BaseSharedUtil.getAccountInfo(mActivity)[0];
		usernameEditText.setText(account);
		usernameEditText.setSelection(account.length());
		return this;
	}

	public LoginHelper setPasswordEditText(EditText passwordEditText) {
		this.passwordEditText = passwordEditText;
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				login();
				return true;
			}
		});
		// The watcher is added before the stored password is set, so the prefilled text also
		// passes through the password filter.
		passwordEditText.addTextChangedListener(this);
		String password = BaseSharedUtil.getAccountInfo(mActivity)[1];
		passwordEditText.setText(password);
		passwordEditText.setSelection(password.length());
		return this;
	}

	/**
	 * Both EditTexts must be bound first. The checks run in order: empty username, then empty
	 * password, then no network. Each one shows a toast and returns without a request or a
	 * callback.
	 */
	public void login() {
		String username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		if (Util.isEmpty(username)) {
			Util.showToast(mActivity, mActivity.getString(R.string.phone_num_empty));
		} else if (Util.isEmpty(password)) {
			Util.showToast(mActivity, mActivity.getString(R.string.input_password));
		} else if (!Util.isNetworkAvailable(mActivity)) {
			Util.showToast(mActivity, mActivity.getString(R.string.network_error));
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// "type" is always "0". Only "version" changes with setVersion.
			params.put("type", String.valueOf(0));
			params.put("version", String.valueOf(version));
			params.put("userName", username);
			params.put("password", password);
			new HttpRequest(mActivity, loginCallback).setParams(params)
					.setDialogMsg(mActivity.getString(R.string.logining), false)
					.executeOnExecutor(ThreadUtil.THREAD_POOL, loginUrl);
		}
	}

	/**
	 * On success the user info is fetched or toBack(true) is called, the typed account is saved,
	 * and onLogined(true) follows. A failure state shows its NetCode name, calls toBack(false) and
	 * then onLogined(false).
	 */
	private INetCallback loginCallback = new INetCallback() {

		@Override
		public void callBack(int state, String maxTime, String data) {
			try {
				if (state == NetCode.SUCCESS.getCode()) {
					JSONObject json = new JSONObject(data);
					// getString throws if "token" or "userId" is missing. The catch then shows a
					// login-failed toast, calls toBack(false) and skips onLogined.
					String token = json.getString("token");
					String userId = json.getString("userId");

					if (!Util.isEmpty(token)) {
						BaseSharedUtil.saveToken(mActivity, token);
					}
					if (!Util.isEmpty(userId)) {
						BaseSharedUtil.saveUserId(mActivity, userId);
					}
					// With a user-info URL, toBack is deferred to the info request's callback.
					if (loadUserInfoUrl != null) {
						loadUserInfo(token, userId);
					} else {
						toBack(true);
					}
					// The credentials are saved only after a successful login, and
					// setUsernameEditText and setPasswordEditText read them back next time.
					BaseSharedUtil.saveAccountInfo(mActivity, usernameEditText.getText().toString(), passwordEditText
							.getText().toString());
				} else {
					Util.showToast(mActivity, NetCode.valueOfCode(state).getName());
					toBack(false);
				}
				if (mCallback != null) {
					mCallback.onLogined(state == NetCode.SUCCESS.getCode() ? true : false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Util.showToast(mActivity, mActivity.getString(R.string.login_failed));
				toBack(false);
			}
		}
	};

	/**
	 * The query is added straight onto the URL. For userId "42" and token "abc" it becomes
	 * loadUserInfoUrl + "userId=42&token=abc", so the URL must already end where a query can
	 * start.
	 */
	private void loadUserInfo(String token, String userId) {
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int state, String maxTime, String data) {
				if (state == NetCode.SUCCESS.getCode()) {
					// The raw response is passed to onLoadUserInfo before any parsing, so the
					// caller gets it even if it has no phoneNumber.
					if (mCallback != null && data != null) {
						mCallback.onLoadUserInfo(data);
					}
					if (data != null) {
						try {
							JSONObject json = new JSONObject(data);
							if (json != null && json.has("phoneNumber")) {
								String phone = json.getString("phoneNumber");
								BaseSharedUtil.savePhone(mActivity, phone);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Util.showToast(mActivity, NetCode.valueOfCode(state).getName());
				}
				// toBack(true) runs for every state, so the flow goes on after a successful login
				// even when the info request fails.
				toBack(true);
			}
		}).setDialogMsg(mActivity.getString(R.string.get_userinfo), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL,
						loadUserInfoUrl + "userId" + "=" + userId + "&" + "token" + "=" + token);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// setText calls this method again. Text is only written when the filter changed it, which
		// stops the loop once the text is left unchanged.
		if (s.length() > 0) {
			String num = s.toString();
			String numTemp = Util.passwordFilter(num);
			if (!num.equals(numTemp)) {
				passwordEditText.setText(numTemp);
				passwordEditText.setSelection(numTemp.length());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching the input type toggles the masking, and the cursor is then moved back to the
		// end of the password.
		passwordEditText.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
				: (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		Editable etable = passwordEditText.getText();
		Selection.setSelection(etable, etable.length());
	}
}
