/*
 * Second registration step. It inflates register_step2 and hands the nickname, password,
 * repeat-password and submit views to a SetPasswordHelper along with a callback. On success the
 * hosting activity is finished; on failure nothing happens here, so the user stays on the form.
 */
package com.melmenia.ycb.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melmenia.ycb.helper.ICallbackHelper;
import com.melmenia.ycb.helper.SetPasswordHelper;
import com.melmenia.ycb.lib.R;

/**
 * 注册界面第二步
 */
@TargetApi(11)
public class SetPasswordFragment extends Fragment {

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_step2, container, false);
		new SetPasswordHelper(getActivity(), new ICallbackHelper() {

			@Override
			public void onSuccessed() {
				// Registered: close the register screen, as the reset flow does.
				getActivity().finish();
			}

			// Left empty, so a failed submit keeps the screen open with the entered text still in
			// place.
			@Override
			public void onFailed() {
			}
		}).setNicknameEditText((EditText) view.findViewById(R.id.nikeName))
				.setNewPasswdEditText((EditText) view.findViewById(R.id.password))
				.setRePasswdEditText((EditText) view.findViewById(R.id.rePassword))
				.setSubmitView(view.findViewById(R.id.regist));
		return view;
	}
}
