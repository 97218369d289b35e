/*
 * Shows the user's rebate balance. getMoneyInfo requests the rebate URL with a progress dialog and
 * parses the body into RebateMoney. It passes the result to mHandler, which fills the two text
 * views on the main thread. If the status is not success or parsing yields null, no message is
 * sent and the views stay unfilled.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.model.RebateMoney;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

public class MoneyActivity extends BaseActivity {

	private TextView mCallTextView;
	private TextView mRemainMoneyTextView;
	private TextView mRebateTextView;

	@Override
	protected void initView() {
		setContentView(R.layout.money_activity);
		setTitle(R.string.my_rebate);
		mCallTextView = (TextView) findViewById(R.id.call_textview);
		mRemainMoneyTextView = (TextView) findViewById(R.id.money_remaining);
		mRebateTextView = (TextView) findViewById(R.id.money_rebated);
		// The hotline number is inserted into the money_phone template.
		mCallTextView.setText(String.format(getString(R.string.money_phone), getString(R.string.hotline)));
	}

	@Override
	protected void init() {

		getMoneyInfo();
	}

	private void getMoneyInfo() {
		new HttpRequest(mActivity, new INetCallback() {
			@Override
			public void callBack(int status, String maxTime, String data) {
				if (status == NetCode.SUCCESS.getCode()) {
					if (null != data) {
						Gson gson = new Gson();
						// Gson maps the whole response body onto a single RebateMoney object.
						RebateMoney rm = gson.fromJson(data, RebateMoney.class);
						if (null != rm) {
							Message message = new Message();
							message.obj = rm;
							mHandler.sendMessage(message);
						}
					}
				}
			}
		}).setDialogMsg(getString(R.string.money_obtaining), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL, new String[] { HttpUtil.get().getRebateUrl(mActivity) });
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			RebateMoney rm = (RebateMoney) msg.obj;
			String remain = String.format(getString(R.string.rmb), rm.getUnRebate());
			String remainMoney = String.format(getString(R.string.money_remain), remain);
			// from assumes the amount sits at the end of the money_remain text with one more
			// character after it; e.g. a 12-character text with a 5-character amount gives from =
			// 6 and an end of 11, and that span is set to size 40.
			int from = remainMoney.length() - remain.length() - 1;
			// 显示剩余返佣，金额部分放大
			mRemainMoneyTextView.setText(Util.formatSizeOfStr(remainMoney, 40, from, remain.length() + from));

			// The rebated amount goes into the money_rebate template without resizing.
			mRebateTextView.setText(String.format(getString(R.string.money_rebate), rm.getRebated()));
			return true;
		}
	});

	public void moneyDetail(View v) {
		startActivity(new Intent(mActivity, MoneyDetailActivity.class));
	}

	public void call(View v) {
		Util.callPhone(mActivity, false, getString(R.string.hotline));
	}
}
