/*
 * Wraps a Baidu LocationClient that requests results with address data, GPS on and bd09ll
 * coordinates, and passes each received BDLocation unchanged to the ICallback given at
 * construction.
 */
package com.melmenia.ycb.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melmenia.ycb.config.ICallback;

public class LocationUtil implements BDLocationListener {

	private LocationClient mLocationClient;
	/**
	 * Read only when init() builds the client option, so setScanSpan affects only a client built
	 * by a later init().
	 */
	private int scanSpan = 1;
	private Context mContext;
	private ICallback callback;

	public LocationUtil(Context context, ICallback callback) {
		this.mContext  = context;
		this.callback  = callback;
	}

	public void init() {
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocationClient = new LocationClient(mContext);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	public LocationUtil setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
		return this;
	}
	
	/**
	 * After destory() has cleared the client, a request builds and starts a new client instead of
	 * calling the stopped one.
	 */
	public void requestLocation() {
		if (mLocationClient == null) {
			init();
		} else {
			mLocationClient.requestLocation();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		callback.callBack(location);
	}

	/**
	 * Clearing the reference lets requestLocation() tell a stopped client apart; any exception
	 * from stop is only printed.
	 */
	public void destory() {
		try {
			if (mLocationClient != null) {
				mLocationClient.stop();
				mLocationClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
