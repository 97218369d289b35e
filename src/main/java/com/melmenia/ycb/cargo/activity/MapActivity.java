/*
 * Shows a map for an order. On the first onResume it searches the route between the start and end
 * addresses from the intent; with one address it searches that alone, and with none it shows the
 * current location. With an orderId it also polls the cargo location: the first poll comes 1 s
 * after the first resume and each one after that schedules the next 30 s later. Every poll moves
 * the map to the returned coordinates and sets the plate number if one is given. onDestroy removes
 * pending messages, which stops polling.
 */
package com.melmenia.ycb.cargo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.cargo.view.BaseMapView;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.ZoomControlView;
import com.garrolio.ycb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends BaseActivity {

	private BaseMapView mMapView;
	private String orderId;
	/**
	 * Makes the route search run only on the first onResume, not on every return.
	 */
	private boolean isSearched = false;
	/**
	 * Makes polling start only once, even when onResume runs again.
	 */
	private boolean isLoctioned = false;
	private String startAddress, endAddress;

	@Override
	protected void initView() {
		setContentView(R.layout.mapview);

		mMapView = (BaseMapView) findViewById(R.id.bmapView);
		((TextView) findViewById(R.id.common_title)).setText(R.string.map);

		ZoomControlView zoomControlView = (ZoomControlView) findViewById(R.id.zoom_control);
		mMapView.setZoomControllView(zoomControlView);
		mMapView.setLoctionCallback(loctionCallback);
		zoomControlView.setBaiduMap(mMapView.getMapView().getMap());

		orderId = getIntent().getStringExtra("orderId");
		startAddress = getIntent().getStringExtra("start_address");
		endAddress = getIntent().getStringExtra("end_address");
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onResume() {
		mMapView.onResume();

		if (!isSearched) {
			isSearched = true;

			if (startAddress != null && endAddress != null) {
				mMapView.search(startAddress, endAddress);
			} else if (startAddress != null || endAddress != null) {
				String search = startAddress == null ? endAddress : startAddress;
				// The single address is the first argument and the second is null.
				mMapView.search(search, null);
			} else {
				mMapView.getLocation();
			}
		}

		if (!isLoctioned) {
			isLoctioned = true;

			if (orderId != null) {
				// Shows a toast, then sends the first poll 1 s later.
				Util.showToast(mActivity, "货物正在定位中,请耐心等候...");
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}

		super.onResume();
	}

	// Polls the cargo location every 30 seconds
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			getLocation();

			// Each handled message schedules the next one, so one message keeps polling until
			// onDestroy removes it.
			mHandler.sendEmptyMessageDelayed(0, 30 * 1000);
			return true;
		}
	});

	private ICallback loctionCallback = new ICallback() {

		@Override
		public void callBack(Object obj) {
		}
	};

	private void getLocation() {
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int result, String maxTime, String data) {
				if (result == NetCode.SUCCESS.getCode()) {
					try {
						// latitude and longitude are required; a missing key throws JSONException,
						// which is printed, and the map stays as it was.
						JSONObject object = new JSONObject(data);
						final double latitude = object.getDouble("latitude");
						final double longitude = object.getDouble("longitude");

						if (object.has("plateNumber")) {
							String plateNumber = object
									.getString("plateNumber");
							mMapView.setPlateNumber(plateNumber);
						}

						// Posted so the camera move runs on the map view's thread rather than in
						// the network callback.
						mMapView.post(new Runnable() {

							@Override
							public void run() {
								mMapView.moveToLatLan(new LatLng(latitude,
										longitude), true);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).executeOnExecutor(
				ThreadUtil.THREAD_POOL,
				HttpUtil.get()
						.getOrderLoctionUrl(token, userId, orderId));
	}

	public void loction(View v) {
		// The clicked view must be an ImageView, because it is cast and passed to the map view.
		mMapView.getLocation((ImageView) v);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Removes the queued poll, so no request is sent after the activity is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
}
