/*
 * Second step of the forgotten-password flow, in which the user types a new password twice and
 * submits it. The password is checked on the device, then sent as a single parameter on the server
 * session stored on the hosting ResetActivity by the first step. A successful answer closes the
 * activity.
 */
package com.melmenia.ycb.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.ycb.activity.ResetActivity;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;

/**
 * 忘记密码界面第二步
 */
@TargetApi(11)
public class ResetPasswdFragment extends Fragment {

	private EditText password;
	private EditText rePassword;
	private Button submit;
	private HttpRequest mHttpRequest;

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.repasswd_step2, container, false);
		password = (EditText) view.findViewById(R.id.password);
		rePassword = (EditText) view.findViewById(R.id.rePassword);
		// The keyboard action on the confirmation field submits just as the button does; returning
		// true consumes it.
		rePassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {
				submit();
				return true;
			}
		});
		submit = (Button) view.findViewById(R.id.regist);
		submit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				submit();
			}
		});
		return view;
	}

	/**
	 * Checks run in order: empty, mismatch, then length. Entering "abc12" in both fields passes
	 * the first two and is refused by the length check for having 5 characters. Only input that
	 * passes all three builds the request, whose params map carries just the new password.
	 * setSession returns the request, so execution is chained onto it.
	 */
	private void submit() {
		String password = this.password.getText().toString();
		String rePassword = this.rePassword.getText().toString();
		if (Util.isEmpty(password)) {
			Util.showToast(getActivity(), getString(R.string.input_password));
		} else if (!password.equals(rePassword)) {
			Util.showToast(getActivity(),
					getString(R.string.input_password_error));
		} else if (password.length() < 6){
		    Util.showToast(getActivity(), "密码不能小于6位");
		}else {
			mHttpRequest = new HttpRequest(getActivity(), RegisterSetPassWord);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("password", password);
			mHttpRequest.setParams(params);
			mHttpRequest.setDialogMsg(getString(R.string.loading), false);
			mHttpRequest.setSession(
					((ResetActivity) getActivity()).session)
					.executeOnExecutor(
							ThreadUtil.THREAD_POOL,
							new String[] { BaseHttpUtil.get()
									.getReSetPassWordUrl() });
		}
	}

	// 设置密码
	private INetCallback RegisterSetPassWord = new INetCallback() {

		@Override
		public void callBack(final int status, final String maxTime,
				final String data) {
			// A successful status finishes the host activity, and the status name is shown for
			// every status, success included. If anything throws, an error message is shown and
			// both fields are emptied for re-entry.
			try {
				if (status == NetCode.SUCCESS.getCode()) {
					getActivity().finish();
				}
				Util.showToast(getActivity(), NetCode.valueOfCode(status)
						.getName());
			} catch (Exception e) {
				Util.showToast(getActivity(),
						getText(R.string.request_error));
				password.setText(null);
				rePassword.setText(null);
			}
		}
	};

}
