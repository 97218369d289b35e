/*
 * Runs the payment flow through HttpRequest tasks on the shared thread pool, each showing the
 * check_pay or a processing message. payFor asks the server for a payment and, on success, opens
 * WebActivity with the returned PaymentURL under request code 1001. checkPay asks the check-pay
 * endpoint, with the stored user id and token, whether payment finished. On success it sends a
 * second request to the pay-success endpoint, built from the same params, and that request reports
 * true through the ICallback.
 */
package com.melmenia.ycb.module.coin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melmenia.ycb.activity.WebActivity;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePayHelper {

	/**检查支付是否完成**/
	public void checkPay(final Context context,final HashMap<String, String> params,final ICallback callback){
		new HttpRequest(context, new INetCallback() {
			
			@Override
			public void callBack(int code, String maxTime, String msg) {
				if(code==NetCode.SUCCESS.getCode()){
					// The completion step runs only on success; any other code shows the code's
					// name as a toast, and the callback is never called.
					onPaySuccessed(context,params,callback);
				}
				else{
					Util.showToast(context, NetCode.valueOfCode(code).getName());
				}
			}
		}).setParams(params).setDialogMsg(context.getString(R.string.check_pay), false)
		.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getCheckPayUrl(BaseSharedUtil.getUserId(context),BaseSharedUtil.getToken(context)));
	
	}

	/**支付接口**/
	public void payFor(final Activity activity, final HashMap<String, String> params,final  IPayCallback callback) {
		new HttpRequest(activity, new INetCallback() {
			
			@Override
			public void callBack(int code, String maxTime, String msg) {
				if (code == NetCode.SUCCESS.getCode()) {
					// onSuccessed fires before the body is parsed, so it still runs when the JSON
					// cannot be read.
					if(callback!=null)callback.onSuccessed();
					try {
						JSONObject jsonObject = new JSONObject(msg);
						// When the body has no PaymentURL, the url extra passed to WebActivity is
						// null.
						String payUrl=null;
						if (jsonObject.has("PaymentURL")) {
							payUrl=jsonObject.getString("PaymentURL");
						} 
						Util.showToast(activity, "跳转至支付页面");
						Intent intent = new Intent(activity,WebActivity.class);
						intent.putExtra("url", payUrl);
						// The hosting activity's onActivityResult receives request code 1001 when
						// WebActivity returns.
						activity.startActivityForResult(intent, 1001);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Only code N49 reaches onError; every other failure just shows a toast.
					if(code == NetCode.N49.getCode()&&callback!=null)callback.onError();
					Util.showToast(activity, NetCode.valueOfCode(code).getName());
				}
			}
		}).setParams(params).setDialogMsg(activity.getString(R.string.check_pay), false)
		.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getPayUrl());
	}
	
	/**
	 * Renames checkPay's keys to the fields this request sends: orderName becomes subject, goodsId
	 * becomes out_trade_no, msgPrice becomes total_fee. A missing key goes in as null.
	 */
	private void onPaySuccessed(Context context,HashMap<String, String> params, final ICallback callbak){
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("subject", params.get("orderName"));
		payParams.put("out_trade_no", params.get("goodsId"));
		payParams.put("total_fee", params.get("msgPrice"));
		new HttpRequest(context, new INetCallback() {
			
			@Override
			public void callBack(int code, String maxTime, String msg) {
				// Success is judged only by a non-null body, not by the code, and callBack is
				// never given false from here.
				if(msg!=null &&callbak!=null){
					callbak.callBack(true);
				}
			}
		}).setParams(payParams).setDialogMsg("支付成功订单处理中...", false)
		.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getPaySuccessUrl());
	}
}
