/*
 * Starts a coin-list GET on the shared thread pool, showing a cancelable loading dialog only when
 * showDialog is true.
 */
package com.melmenia.ycb.module.coin;

import android.content.Context;

import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;

public class CloudCoinUtil {
	
	public static void getCoins(Context context, boolean showDialog, String url, INetCallback callbak){
		HttpRequest request = new HttpRequest(context, callbak);
		if(showDialog){
			request.setDialogMsg(context.getString(R.string.loading), true);
		}
		request.executeOnExecutor(ThreadUtil.THREAD_POOL, url);
	}
}
