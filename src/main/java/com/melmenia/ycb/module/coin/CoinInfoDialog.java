/*
 * Wraps the coin_info layout in a dialog with a title and body text, and the left title button
 * closes it.
 */
package com.melmenia.ycb.module.coin;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.DialogFactory;

/**
 * 易乘币详情对话框
 */
public class CoinInfoDialog implements View.OnClickListener{
	
	private Context mContext;
	private Dialog mDialog;
	private View mView;
	private TextView mTitleTextView;
	private TextView mContextTextView;
	/**
	 * Views are inflated here, so setTitle and setContent, which return this for chaining, work
	 * before or after show.
	 */
	public CoinInfoDialog(Context context){
		mContext = context;
		init();
	}

	private void init() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.coin_info, null);
		mTitleTextView = (TextView) mView.findViewById(R.id.common_title);
		mContextTextView = (TextView) mView.findViewById(R.id.coin_info);
		mView.findViewById(R.id.common_text_left).setOnClickListener(this);
	}
	
	public CoinInfoDialog setTitle(String title){
		mTitleTextView.setText(title);
		return this;
	}
	
	public CoinInfoDialog setContent(String content){
		mContextTextView.setText(content);
		return this;
	}
	
	/**
	 * The dialog is created on the first show and then reused.
	 */
	public void show(){
		if(mDialog == null){
			mDialog = DialogFactory.createDialog(mContext, mView, true, R.style.dialog_anim_left);
		}
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		mDialog.dismiss();
	}

}
