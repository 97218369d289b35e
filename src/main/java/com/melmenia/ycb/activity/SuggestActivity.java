/*
 * Feedback screen with a text box, a remaining-character counter and a send button in the action
 * bar. As the text changes, the counter shows 500 minus the length and turns red near the limit.
 * Sending posts the text with the stored phone number and closes the screen on success.
 */
package com.melmenia.ycb.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;

/**意见反馈*/
public class SuggestActivity extends CloudBaseActivity implements TextWatcher {
	private EditText suggest;
	private TextView num;
	/**
	 * Base for the counter, which shows the full count while the box is empty.
	 */
	private final int MAX_NUM = 500;

	@Override
	protected void initView() {
		setContentView(R.layout.suggest);
		setTitle(getString(R.string.suggest));
		setRightText(R.string.send);

		suggest = (EditText) findViewById(R.id.content);
		suggest.addTextChangedListener(this);
		num = (TextView) findViewById(R.id.suggest_text_num);

	}

	@Override
	protected void init() {
		enable();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.common_text_right){
			submit();
		}else
			super.onClick(v);
	}
	
	/**
	 * Does nothing when the text is empty, so pressing send with no content gives no feedback.
	 */
	private void submit(){
		String content = suggest.getText().toString();
		if(!Util.isEmpty(content)){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("content", content);
			params.put("phoneNumber", BaseSharedUtil.getPhone(mActivity));
			
			new HttpRequest(mActivity, new INetCallback(){

				@Override
				public void callBack(int code, String maxTime, String data) {
					// Network errors get no toast here; any other failure code shows the name that
					// NetCode maps it to.
					if(code == NetCode.SUCCESS.getCode()){
						Util.showToast(mActivity, getString(R.string.suggest_success));
						finish();
					}else if(code != NetCode.NETWORK_ERROR.getCode()){
						Util.showToast(mActivity, NetCode.valueOfCode(code).getName());
					}
				}
				
			}).setParams(params).setDialogMsg(getString(R.string.suggest_submit), false)
					.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getSuggestUrl());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text resets through enable, which shows the same value as 500 minus zero, in
		// black.
		if (s.length() > 0) {
			int lastNum = MAX_NUM - s.length();
			num.setText(String.valueOf(lastNum));
			// Example: 460 characters leave 40, shown in red; 449 leave 51, shown in black. Above
			// 500 characters the value goes negative and stays red.
			if (lastNum <= 50) {
				num.setTextColor(Color.RED);
			}else{
				num.setTextColor(mActivity.getResources().getColor(R.color.black));
			}

		} else {
			enable();
		}

	}

	private void enable() {
		num.setText(String.valueOf(MAX_NUM));
		num.setTextColor(mActivity.getResources().getColor(R.color.black));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onLogout() {
		
	}
}
