/*
 * Shows a popup of insurance type options and reports the picked type through a callback. Each
 * option's label comes from InsuranceType, a tap turns that label back into a type with
 * ObjectOfValue, and every tap, cancel included, closes the popup.
 */
package com.melmenia.ycb.cargo.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmenia.ycb.cargo.model.InsuranceType;
import com.melmenia.ycb.config.ICallback;
import com.garrolio.ycb.R;

public class InsuranceTypeDialog implements View.OnClickListener{
	private Context mContext;
	private View mMainView;
	private Dialog mDialog;
	
	private ICallback mCallback;
	public InsuranceTypeDialog(Context context, ICallback callback) {
		this.mContext = context;
		this.mCallback = callback;
		init();
	}
	private void init(){
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.insurance_type_dialog, null);
		int len = InsuranceType.values().length;
		TextView textView = null;
		for (int i = 0; i < len; i++) {
			// Option views are looked up by offset from insurance_btn1 for each type index. Indexes
			// with no matching view are skipped.
			textView = (TextView)mMainView.findViewById(R.id.insurance_btn1 + i);
			if (textView!=null) {
				textView.setText(InsuranceType.getValue(i));
				textView.setOnClickListener(this);
			}
		}
		mMainView.findViewById(R.id.insurance_cancel).setOnClickListener(this);
		mMainView.invalidate();
	}
	
	public View getView(){
		return mMainView;
	}
	
	/**
	 * The Dialog is created on the first show and reused, so the same view is never attached
	 * twice.
	 */
	public void show(){
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.dialog_popup);
			mDialog.setContentView(mMainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mDialog.show();
	}
	public void dismiss(){
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		// Cancel only dismisses, while any other tapped view is treated as an option whose text
		// names a type.
		if (v.getId() != R.id.insurance_cancel) {
			String value = ((TextView)v).getText().toString();
			if (mCallback != null) {
				mCallback.callBack(InsuranceType.ObjectOfValue(value));
			}
		}
		dismiss();
	}
}
