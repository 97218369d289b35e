/*
 * Changes the password of the logged-in user. submit checks the old, new and repeated passwords in
 * order and shows a toast on the first problem. Then it posts them to the change-password URL,
 * together with the token and userId from stored preferences. The response callback shows a toast
 * and reports the result through toBack. The old-password field must be set before submit runs.
 */
package com.melmenia.ycb.helper;

import android.app.Activity;
import android.widget.EditText;

import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;

public class ResetPasswordHelper extends PasswordHelper {

	private EditText prePasswdEditText;

	public ResetPasswordHelper(Activity mActivity, ICallbackHelper mCallback) {
		super(mActivity, mCallback);
	}

	public PasswordHelper setPrePasswdEditText(EditText prePasswdEditText) {
		this.prePasswdEditText = prePasswdEditText;
		return this;
	}

	@Override
	protected void submit() {
		String newPasswd = newPasswdEditText.getText().toString();
		String rePasswd = rePasswdEditText.getText().toString();
		String oldPwd = prePasswdEditText.getText().toString();
		// No request is made and no callback fires while any check fails. There is no minimum
		// length here, unlike SetPasswordHelper.
		if (Util.isEmpty(oldPwd)) {
			Util.showToast(mActivity, mActivity.getString(R.string.old_pwd_input));
		} else if (Util.isEmpty(newPasswd)) {
			Util.showToast(mActivity, mActivity.getString(R.string.input_password));
		} else if (!newPasswd.equals(rePasswd)) {
			Util.showToast(mActivity, mActivity.getString(R.string.input_password_error));
		} else {
			HttpRequest httpRequest = new HttpRequest(mActivity, setPassWordCallback);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("oldPassword", oldPwd);
			params.put("newPassword", newPasswd);
			// The stored token and userId from the last login identify the user.
			params.put("token", BaseSharedUtil.getToken(mActivity));
			params.put("userId", BaseSharedUtil.getUserId(mActivity));
			httpRequest.setParams(params);
			httpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getChangePasswdUrl());
		}
	}

	protected INetCallback setPassWordCallback = new INetCallback() {

		@Override
		public void callBack(int state, String maxTime, String data) {
			if (state == NetCode.SUCCESS.getCode()) {
				Util.showToast(mActivity, mActivity.getString(R.string.modify_successed));
			} else {
				Util.showToast(mActivity, NetCode.valueOfCode(state).getName());
			}
			// This is true only for NetCode.SUCCESS, and every other state reports failure.
			toBack(state == NetCode.SUCCESS.getCode());
		}
	};
}
