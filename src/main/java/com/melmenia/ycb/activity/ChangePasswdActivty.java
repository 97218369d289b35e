/*
 * Password change screen: it finds the old, new and repeat password fields and the submit button
 * and hands them to a ResetPasswordHelper through chained setters. The success and failure
 * callbacks here do nothing.
 */
package com.melmenia.ycb.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melmenia.ycb.helper.ICallbackHelper;
import com.melmenia.ycb.helper.ResetPasswordHelper;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.HttpRequest;

public class ChangePasswdActivty extends CloudBaseActivity implements View.OnClickListener{

	private EditText prePasswd,newPasswd,rePasswd;
	private Button submit;
	private HttpRequest mHttpRequest;
	@Override
	protected void initView() {
		setContentView(R.layout.changepasswd);
		prePasswd=(EditText) findViewById(R.id.prepassword);
		newPasswd=(EditText) findViewById(R.id.newpassword);
		rePasswd=(EditText) findViewById(R.id.rePassword);
		submit=(Button) findViewById(R.id.submit);
		new ResetPasswordHelper(mActivity, new ICallbackHelper() {
			
			@Override
			public void onSuccessed() {
				
			}
			
			@Override
			public void onFailed() {
				
			}
		}).setPrePasswdEditText(prePasswd).setNewPasswdEditText(newPasswd).setRePasswdEditText(rePasswd).setSubmitView(submit);
	}

	@Override
	protected void init() {
		// init runs after initView, so the title is set once the layout and the custom bar exist.
		setTitle("密码修改");
	}

	@Override
	protected void onLogout() {

	}

}
