/*
 * Shows a popup offering to call a phone number. Tapping the number row passes the number and the
 * verify flag to Util.callPhone, and a tap on either listened control closes the popup.
 */
package com.melmenia.ycb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.DialogFactory;
import com.melmenia.ycb.util.Util;

public class PhoneHelper implements View.OnClickListener {
	private Context mContext;
	private Dialog mDialog;
	private TextView mPhoneText;
	private String phone;
	/**
	 * Defaults to true and is passed unchanged to Util.callPhone.
	 */
	private boolean verify = true;

	public PhoneHelper(Context context) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.call_phone, null);
		View phoneLayout = view.findViewById(R.id.phone_layout);
		mPhoneText   = (TextView) view.findViewById(R.id.phone);
		View cancel  = view.findViewById(R.id.cancel);
		phoneLayout.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mDialog = DialogFactory.createPopupDialog(context, view);
	}

	/**
	 * A null number leaves the shown label as it was, but it is still stored and passed to
	 * Util.callPhone.
	 */
	public PhoneHelper setPhone(String phone) {
		if (phone != null) {
			mPhoneText.setText(phone);
		}
		this.phone = phone;
		return this;
	}

	public PhoneHelper setVerify(boolean verify) {
		this.verify = verify;
		return this;
	}

	public void show() {
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.phone_layout) {
			Util.callPhone(mContext, verify, phone);
		}
		mDialog.dismiss();
	}
}
