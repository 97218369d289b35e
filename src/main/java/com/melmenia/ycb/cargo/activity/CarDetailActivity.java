/*
 * Shows one vehicle and its driver. init picks the source from the intent: with no orderId it
 * fetches the public car detail by car_id, and with an orderId it fetches the purchased-order
 * detail and builds a Car field by field. Either network callback fills mCar and the comment
 * count, then messages mHandler so that initDetailView inflates the layout on the main thread. The
 * bottom button either opens MyCargoListActivity to choose cargo and notifies the driver from
 * onActivityResult, or, for a bought order, dials the driver.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.Car;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.CarLength;
import com.melmenia.ycb.config.CarTonnage;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailActivity extends BaseActivity {

	/**
	 * Null means a car source being browsed. Non-null means a purchased order, which changes the
	 * request, the labels, whether the contact block shows and what the bottom button does.
	 */
	private String orderId;
	private Car mCar;
	/**
	 * Taken from the response's commentCount and left at 0 when that key is absent, which also
	 * makes showComment do nothing.
	 */
	private int comments;
	private FrameLayout container;
	/**
	 * Every message rebuilds the detail view. The callbacks send one only after mCar is set, so
	 * initDetailView can rely on mCar being non-null.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			initDetailView();
			return true;
		}
	});

	@Override
	protected void initView() {
		setContentView(R.layout.common_container);
		((TextView) findViewById(R.id.common_title))
				.setText(R.string.car_detail);
		container = (FrameLayout) findViewById(R.id.container);

	}

	@Override
	protected void init() {
		String carId = getIntent().getStringExtra("car_id");
		orderId = getIntent().getStringExtra("orderId");
		if (orderId == null) {
			getCarDetail(carId);
		} else {

			getCarBuyedDetail(orderId);
		}
	}

	private void initDetailView() {
		View view = LayoutInflater.from(mActivity)
				.inflate(R.layout.car_detail, null);
		TextView driverName = (TextView) view.findViewById(R.id.driver_name);
		TextView driverType = (TextView) view.findViewById(R.id.driver_type);
		RatingBar driverDegree = (RatingBar) view.findViewById(R.id.ratingBar);
		TextView driverPhone = (TextView) view.findViewById(R.id.driver_phone);
		TextView plateNumber = (TextView) view.findViewById(R.id.plate_number);
		TextView carType = (TextView) view.findViewById(R.id.car_type);
		TextView carTon = (TextView) view.findViewById(R.id.car_ton);
		TextView carLen = (TextView) view.findViewById(R.id.car_length);
		TextView expectPrice = (TextView) view.findViewById(R.id.expect_price);
		TextView commentCount = (TextView) view.findViewById(R.id.comment_count);
		// For a bought order, the notice and the button switch to their purchased-order texts.
		if (orderId != null) {
			((TextView) view.findViewById(R.id.car_notify))
					.setText(R.string.car_notify_buyed);
			((TextView) view.findViewById(R.id.btn))
					.setText(R.string.driver_connent);
		}
		plateNumber
				.setText(mCar.getPlateNumber() == null ? "" : mCar
						.getPlateNumber());
		driverName.setText(mCar.getName() == null ? "" : mCar.getName());
		// Credit is written straight into the rating bar's progress value.
		driverDegree.setProgress(mCar.getCredit());
		driverType.setText(mCar.getType() == 0 ? R.string.persion
				: R.string.company);
		// The driver contact block stays hidden until the car has been bought.
		if (orderId == null) {
			view.findViewById(R.id.driver_contact).setVisibility(View.GONE);
		}
		// Only the first contact number is shown. A null or empty list shows a blank field.
		if (mCar.getCarSourceContact() != null
				&& mCar.getCarSourceContact().size() > 0) {
			driverPhone.setText(mCar.getCarSourceContact().get(0));
		} else {
			driverPhone.setText("");
		}
		carType.setText(CarType.valueOfCode(mCar.getCarType()).getName());
		carTon.setText(CarTonnage.valueOfCode(mCar.getCarLoad()).getName());
		carLen.setText(CarLength.valueOfCode(mCar.getCarLength()).getName());
		expectPrice.setText(String.format(getString(R.string.pay),
				mCar.getHopePrice()));
		commentCount.setText(String.format(getString(R.string.driver_comment),
				comments));

		container.addView(view);

		// The icon is found through the activity, not the inflated view, so this lookup has to
		// come after the view is added to the container.
		if (!Util.isEmpty(mCar.getHead())) {
			ImageView userIcon = (ImageView) findViewById(R.id.driver_icon);
			ImageUtil.loadUserIcon(mActivity, userIcon, mCar.getHead(), true);
		}
		// The loading indicator is hidden only once the details are in place. A failed request
		// only shows a toast, so the indicator stays visible.
		findViewById(R.id.loading).setVisibility(View.GONE);
	}

	public void sendGoodsInfo(View v) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	public void submitBtn(View v) {
		// For an unbought car, the user picks cargo under request code 1001, which
		// onActivityResult handles. For a bought order, the driver is dialed directly.
		if (orderId == null) {
			Intent intent = new Intent(mActivity, MyCargoListActivity.class);
			intent.putExtra("select_cargo", true);
			startActivityForResult(intent, 1001);
		} else {
			callDriver(null);
		}
	}

	/**
	 * The call goes ahead only after the user confirms the dialog showing the number. A number
	 * that fails validation only produces an error toast.
	 */
	public void callDriver(View v) {
		String phoneNumber = null;
		if (mCar.getCarSourceContact() != null) {
			phoneNumber = mCar.getCarSourceContact().get(0);
		}

		if (Util.isPhoneNumberValid(phoneNumber)) {
			final String phone = phoneNumber;
			DialogUtil.get(mActivity).showAlertDialog(phoneNumber,
					new ICallback() {

						@Override
						public void callBack(Object obj) {
							if ((Boolean) obj) {
								Util.callPhone(mActivity, phone);
							}
						}
					}, true);

		} else {
			Util.showToast(mActivity, getString(R.string.phone_error));
		}
	}

	/**
	 * Sends the selected cargo ids and this car's id with the stored token and user id. Every
	 * result code is shown as a toast, and on success the screen closes.
	 */
	private void notifyDriver(String cargoIds) {

		INetCallback callback = new INetCallback() {

			@Override
			public void callBack(int reason, String maxTime, String result) {
				Util.showToast(mActivity,
						NetCode.valueOfCode(reason).getName());
				if (reason == NetCode.SUCCESS.getCode()) {
					finish();
				}

			}
		};
		HttpRequest mHttpRequest = (HttpRequest) new HttpRequest(mActivity, callback)
				.setDialogMsg(mActivity.getString(R.string.driver_notifying),
						false);
		mHttpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL,
				HttpUtil.get().getSendCargoUrl(
						SharedUtil.getToken(mActivity),
						SharedUtil.getUserId(mActivity), cargoIds, mCar.getId()));
	}

	private void getCarDetail(String carId) {
		String url = HttpUtil.get().getCarDetailUrl(carId);
		INetCallback callback = new INetCallback() {

			@Override
			public void callBack(int reason, String maxTime, String result) {
				if (reason == NetCode.SUCCESS.getCode()) {
					Gson g = new Gson();
					// Gson maps the whole body onto Car. The comment count is then read separately
					// from the same JSON, so a JSONException there loses only the count.
					mCar = g.fromJson(result, Car.class);
					if (mCar != null) {
						mHandler.sendEmptyMessage(0);
					}
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("commentCount")) {
							comments = json.getInt("commentCount");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Util.showToast(mActivity,
							NetCode.valueOfCode(reason).getName());
				}
			}
		};
		HttpRequest mHttpRequest = (HttpRequest) new HttpRequest(mActivity, callback)
				.setDialogMsg(getString(R.string.get_cargo_detail), false);
		mHttpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL, url);
	}

	/**
	 * The order response has a different shape, so its fields are copied one at a time. Top-level
	 * keys supply the driver, and a nested car object, reparsed from its string form, supplies the
	 * vehicle.
	 */
	private void getCarBuyedDetail(String orderId) {
		String url = HttpUtil.get().getCarBuyedDetailUrl(token,
				userId, orderId);
		INetCallback callback = new INetCallback() {

			@Override
			public void callBack(int reason, String maxTime, String result) {
				if (reason == NetCode.SUCCESS.getCode()) {

					try {
						JSONObject json = new JSONObject(result);
						if (json.has("commentCount")) {
							comments = json.getInt("commentCount");
						}
						// mCar is created before any field is read. An exception partway through
						// is caught, which still leaves a partly filled Car that gets displayed.
						mCar = new Car();
						if (json.has("userId")) {
							mCar.setUserId(json.getString("userId"));
						}
						if (json.has("name")) {
							mCar.setName(json.getString("name"));

						}
						if (json.has("credit")) {
							mCar.setCredit(json.getInt("credit"));
						}
						if (json.has("phoneNumber")) {
							ArrayList<String> phones = new ArrayList<String>();
							// The single phoneNumber is wrapped as a one-item contact list, so
							// callDriver and initDetailView can read index 0.
							phones.add(json.getString("phoneNumber"));
							mCar.setCarSourceContact(phones);
						}
						if (json.has("type")) {
							mCar.setType(json.getInt("type"));
						}
						if (json.has("head")) {
							mCar.setHead(json.getString("head"));
						}

						if (json.has("car")) {
							JSONObject carJson = new JSONObject(
									json.getString("car"));
							if (carJson.has("carType")) {
								mCar.setCarType(carJson.getInt("carType"));
							}
							if (carJson.has("carLength")) {
								// Length and load arrive as strings and are parsed to float. A
								// non-numeric value throws here, and the fields after it are
								// skipped.
								mCar.setCarLength(Float.valueOf(carJson
										.getString("carLength")));
							}
							if (carJson.has("carLoad")) {
								mCar.setCarLoad(Float.valueOf(carJson
										.getString("carLoad")));
							}
							if (carJson.has("plateNumber")) {
								mCar.setPlateNumber(carJson
										.getString("plateNumber"));
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (mCar != null) {
						mHandler.sendEmptyMessage(0);
					}
				} else {
					Util.showToast(mActivity,
							NetCode.valueOfCode(reason).getName());
				}
			}
		};
		HttpRequest mHttpRequest = (HttpRequest) new HttpRequest(mActivity, callback)
				.setDialogMsg(getString(R.string.get_car_list), false);
		mHttpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL, url);
	}

	public void showComment(View view) {
		// The comment list opens for this driver's userId only when the count is above zero.
		if (comments > 0) {
			Intent intent = new Intent(mActivity, CommentListActivity.class);
			intent.putExtra("comment_userid", mCar.getUserId());
			startActivity(intent);
		}
	}

	@Override
	protected void onStop() {
		if (mHandler != null) {
			// Drops any render message still queued when the activity stops.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onStop();
	}

	private void disableButton(final View v) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (v != null) {
					v.setEnabled(false);
					v.setBackgroundDrawable(mActivity.getResources()
							.getDrawable(R.drawable.orange_corner_pressed));
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == 1001) {
			// The driver is notified only for request 1001, result 1002, and a non-null
			// selected_cargo string.
			if (resultCode == 1002 && intent != null) {
				String cargoIds = intent.getStringExtra("selected_cargo");
				if (cargoIds != null) {
					notifyDriver(cargoIds);
				}
			}

		}

		super.onActivityResult(requestCode, resultCode, intent);
	}
}
