/*
 * Changes back navigation on the payment web page so that it returns to HomeActivity on page 1
 * with order state 1 and result code 1003, first confirming shipment when a payment result is set.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;

import com.melmenia.ycb.activity.WebActivity;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

public class PayWebView extends WebActivity {

	@Override
	public void onBackPressed() {
		// Only status 0 shows the toast, sets the result, opens HomeActivity and finishes; on any
		// other status, back does nothing.
		if (payresult) {
			new HttpRequest(mActivity,new INetCallback() {
				@Override
				public void callBack(int status, String maxTime, String result) {
					if (status == 0) {
						Util.showToast(mActivity, "确认成功!");
						Intent intent = new Intent(mActivity, HomeActivity.class);
						intent.putExtra("position", 1);// 切换到第二页
						intent.putExtra("order_state", 1);
						intent.putExtra("result", payresult);
						setResult(1003, intent);
						mActivity.startActivity(intent);
						finish();
					} 
				}
			}).setDialogMsg("确认出货中...", false)
					.executeOnExecutor(
							ThreadUtil.THREAD_POOL,
							HttpUtil.get().getShipConfirmUrl(SharedUtil.getToken(mActivity),
									SharedUtil.getUserId(mActivity), orderId));
		} else {
			// Without a payment result, it leaves at once with the same extras and result code.
			Intent intent = new Intent(mActivity, HomeActivity.class);
			intent.putExtra("position", 1);// 切换到第二页
			intent.putExtra("order_state", 1);
			intent.putExtra("result", payresult);
			setResult(1003, intent);
			mActivity.startActivity(intent);
			finish();
		}
	}
}
