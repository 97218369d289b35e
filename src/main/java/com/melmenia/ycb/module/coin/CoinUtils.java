/*
 * Reads a text asset on a worker thread and passes its contents back on the UI thread. The path is
 * usually one of the four coin asset paths.
 */
package com.melmenia.ycb.module.coin;

import android.app.Activity;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CoinUtils {
	public static String COIN_ALL = "coin/coin.txt";
	public static String COIN_DEFINE = "coin/coin_define.txt";
	public static String COIN_OBTAIN = "coin/coin_obtain.txt";
	public static String COIN_USE = "coin/coin_use.txt";
	/**
	 * Lines are joined with no separator. After a successful read the init address is stored. The
	 * callback always runs, and gets an empty string if opening or reading the file fails.
	 */
	public static void readCoins(final Activity activity ,final String path , final ICallback callback){
		ThreadUtil.addRunnable(new Runnable(){

			@Override
			public void run() {
				final StringBuilder sb = new StringBuilder();
				String line;
				InputStream inputStream = null;

				try {
					inputStream = activity.getAssets().open(path);
					BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));
					while ((line=reader.readLine())!=null) {
						sb.append(line);
					}
					BaseSharedUtil.setInitAddress(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(callback!= null)
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									callback.callBack(sb.toString());
								}
							});
				}
			}
			
		});
	}
}
