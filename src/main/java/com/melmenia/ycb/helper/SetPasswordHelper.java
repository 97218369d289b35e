/*
 * Sets the nickname and password during registration. A watcher on the nickname clears the field
 * when the first character typed into an empty field is a digit. submit checks the nickname, the
 * matching passwords and a minimum length of six. It then posts them with the session taken from
 * the hosting RegisterActivity, so this helper must be used inside that activity. The callback
 * reports the result through toBack and shows the NetCode name.
 */
package com.melmenia.ycb.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melmenia.ycb.activity.RegisterActivity;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordHelper extends PasswordHelper {

	private EditText nicknameEditText;

	public SetPasswordHelper(Activity mActivity, ICallbackHelper mCallback) {
		super(mActivity, mCallback);
	}

	public PasswordHelper setNicknameEditText(EditText nicknameEditText) {
		this.nicknameEditText = nicknameEditText;
		nicknameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// [0-9]* also matches the empty string, so it is the count and start check below
				// that limits the clearing.
				Pattern pt = Pattern.compile("[0-9]*");
				Matcher mc = pt.matcher(s);
				if (mc.matches()) {
					// Typing "5" into an empty field gives the text "5", start 0 and count 1, so
					// the field is cleared. Typing "a" does not match and stays. Pasting "123" has
					// count 3, so it is kept. The clearing setText(null) calls back here with
					// count 0, so it does not loop.
					if (start == 0 && count == 1)
						nicknameEditText.setText(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return this;
	}

	@Override
	protected void submit() {
		String nikeName = nicknameEditText.getText().toString();
		String password = newPasswdEditText.getText().toString();
		String rePassword = rePasswdEditText.getText().toString();
		if (Util.isEmpty(nikeName)) {
			Util.showToast(mActivity, mActivity.getString(R.string.phone_num_empty));
		} else if (Util.isEmpty(password)) {
			Util.showToast(mActivity, mActivity.getString(R.string.input_password));
		} else if (!password.equals(rePassword)) {
			Util.showToast(mActivity, mActivity.getString(R.string.input_password_error));
		} else if (password.length() < 6) {
			Util.showToast(mActivity, mActivity.getString(R.string.pwd_less_6));
		} else {
			HttpRequest httpRequest = new HttpRequest(mActivity, RegisterSetPassWord);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("password", password);
			params.put("userName", nikeName);
			httpRequest.setParams(params);
			httpRequest.setDialogMsg(mActivity.getString(R.string.loading), false);
			// The session belongs to RegisterActivity, so casting mActivity requires this helper
			// to be built with that activity.
			httpRequest.setSession(((RegisterActivity) mActivity).session).executeOnExecutor(
					ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getRegisterSetPassWordUrl());
		}
	}

	private INetCallback RegisterSetPassWord = new INetCallback() {

		@Override
		public void callBack(int state, String maxTime, String data) {
			try {
				// toBack runs before the toast, so the callback fires even if the toast lookup
				// throws.
				toBack(state == NetCode.SUCCESS.getCode());
				Util.showToast(mActivity, NetCode.valueOfCode(state).getName());
			} catch (Exception e) {
				// If either call throws, both password fields are cleared so the user enters them
				// again.
				Util.showToast(mActivity, mActivity.getText(R.string.request_error));
				newPasswdEditText.setText(null);
				rePasswdEditText.setText(null);
			}
		}
	};
}
