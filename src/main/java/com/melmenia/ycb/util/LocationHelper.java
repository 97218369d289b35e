/*
 * Keeps one shared locator that turns the device's current province, city and district into stored
 * address records and hands the result to an address-selection callback. get() creates the shared
 * instance or rebinds it to a new activity and callback, and start() asks LocationUtil for a
 * location. locationCallback takes the first non-null result, stops the client and hands the
 * result to onLocationCallback through ThreadUtil. That method saves the address outright when no
 * usable one is stored; otherwise, when the names differ, it shows a dialog asking whether to
 * switch.
 */
package com.melmenia.ycb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.location.BDLocation;
import com.lib.address.Address;
import com.lib.address.FullAddress;
import com.lib.address.IAddressSelectedCallback;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.lib.R;

public class LocationHelper {
	private Activity mActivity;
	private LocationUtil mLocationUtil;
	/**
	 * The single shared instance; get() builds it once, and later calls with an activity only
	 * rebind its activity and callback.
	 */
	private static LocationHelper helper;
	/**
	 * Set on the first non-null fix, so later fixes are ignored until get() is given a new
	 * activity.
	 */
	private volatile boolean isLocationed = false;
	private IAddressSelectedCallback callback;

	/**
	 * Receives every result from LocationUtil. The finally block stops the client after any
	 * callback, even a null one, and LocationUtil.destory clears its client, so the next start()
	 * builds a new client through requestLocation and then init.
	 */
	private ICallback locationCallback = new ICallback() {
		@Override
		public void callBack(final Object obj) {
			try {
				// The flag is set before the work is queued, so results arriving after the first
				// are dropped until get() resets it.
				if (obj != null && !isLocationed) {
					isLocationed = true;
					ThreadUtil.addRunnable(new Runnable() {
						@Override
						public void run() {
							onLocationCallback((BDLocation)obj);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mLocationUtil.destory();
			}
		}
	};

	private LocationHelper(Activity activity, IAddressSelectedCallback callback) {
		this.mActivity = activity;
		this.callback  = callback;
	}

	/**
	 * Synchronized so that two first calls to get() build only one instance; the later caller
	 * finds helper already set and keeps the first activity and callback.
	 */
	private static synchronized void syncInit(Activity activity, IAddressSelectedCallback callback) {
		if (helper == null) {
			helper = new LocationHelper(activity, callback);
		}
	}

	/**
	 * A non-null activity (a new HomeActivity, e.g. after logout and login) takes the helper over
	 * with its callback and is located again; get(null, null) only returns the helper.
	 */
	public static LocationHelper get(Activity activity, IAddressSelectedCallback callback) {
		if (helper == null) {
			syncInit(activity, callback);
		} else if (activity != null) {
			helper.mActivity = activity;
			helper.callback = callback;
			// Clearing the flag lets the next location result be processed again for the newly
			// bound activity.
			helper.isLocationed = false;
		}
		return helper;
	}

	/**
	 * The first call builds the client with the application context rather than the activity;
	 * later calls reuse the LocationUtil, which rebuilds its client if the last callback stopped
	 * it.
	 */
	public void start() {
		if (this.mLocationUtil == null) {
			this.mLocationUtil = new LocationUtil(mActivity.getApplicationContext(), locationCallback);
			this.mLocationUtil.init();
		} else {
			this.mLocationUtil.requestLocation();
		}
	}

	/**
	 * Synchronized so lookups queued for separate results run one at a time. Each level is looked
	 * up by name under the code of the level above: the province under parent "0" at level 0, the
	 * city under the province code at level 1, the district under the city code at level 2. A name
	 * with no match keeps whatever a new FullAddress already holds for that level.
	 */
	private synchronized void onLocationCallback(BDLocation location) {
		final FullAddress address = new FullAddress();
		BaseDataHelper helper = BaseDataHelper.get(mActivity);
		
		String province = location.getProvince();
		if (!Util.isEmpty(province)) {
			Address provinceAddress = helper.getAddress(province, "0", 0);
			if (provinceAddress == null) {
				provinceAddress = address.province;
			}
			address.province = provinceAddress;
		}

		String city = location.getCity();
		if (!Util.isEmpty(city)) {
			Address cityAddress = helper.getAddress(city, address.province.getCode(), 1);
			if (cityAddress == null) {
				cityAddress = address.city;
			}
			address.city = cityAddress;
		}

		String district = location.getDistrict();
		if (!Util.isEmpty(district)) {
			Address tempDistrict = helper.getAddress(district, address.city.getCode(), 2);
			if (tempDistrict == null) {
				tempDistrict = address.district;
			}
			address.district = tempDistrict;
		}

		// With nothing saved, or a saved address whose province is not available, the new address
		// is stored and sent to the callback on the UI thread without asking.
		FullAddress oldAddress = helper.getLastAddress();
		if (oldAddress == null || !oldAddress.provinceAvailable()) {
			helper.saveLastAddress(address);
			if (this.callback != null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onSelected(address);
					}
				});
			}
		} else {
			// The prompt joins city and district, e.g. city "X" and district "Y" give "XY", which
			// is formatted into R.string.loc_to.
			final String newAddress = new StringBuilder(String.valueOf(city)).append(district).toString();
			// Only the names this result returned are compared with the saved full names; if every
			// one of them matches, nothing is shown or saved.
			if ((province != null && !province.equals(oldAddress.province.getFullName())) || 
					(city != null && !city.equals(oldAddress.city.getFullName())) || 
					(district != null && !district.equals(oldAddress.district.getFullName()))) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAlertDialog(address, String.format(mActivity.getString(R.string.loc_to), newAddress));
					}
				});
			}
		}
	}
	
	/**
	 * Returns without a dialog when the activity is gone or closing. The button labeled
	 * R.string.sure saves the address and notifies the callback; the one labeled R.string.cancel
	 * only closes the dialog. setCancelable(false) keeps back presses and outside taps from
	 * dismissing it, so one of the two buttons must be chosen.
	 */
	public void showAlertDialog(final FullAddress address, String msg) {
		if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(msg).setCancelable(false)
		.setNegativeButton(mActivity.getString(R.string.sure), new DialogInterface.OnClickListener() {   
			public void onClick(DialogInterface dialog, int id) {   
				BaseDataHelper.get(mActivity).saveLastAddress(address);
				if (callback != null) {
					callback.onSelected(address);
				}
			}
		})
		.setPositiveButton(mActivity.getString(R.string.cancel), null)
		.show();
	}

	/**
	 * Stops the location client if start() created one; the shared helper itself stays in place.
	 */
	public void destory() {
		if (mLocationUtil != null) {
			mLocationUtil.destory();
		}
	}
}
