/*
 * Shows one cargo order with the driver, cargo and insurance details, plus the action that fits
 * the order's state. init reads the order state, order id and goods id from the launching intent,
 * and getOrderDetail fetches the order on the shared thread pool and parses the driver and cargo
 * with Gson. The detail view is then built on the UI thread and handed to mHandler, which adds it
 * to the container and hides the loading view. Order state picks the action: 0 shows the insurance
 * switch and pay or ship confirmation, 1 opens the map, 2 opens the comment screen, and 3 hides
 * the action button.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.ycb.activity.ImageActivity;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.Cargo;
import com.melmenia.ycb.cargo.model.CargoUnit;
import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.cargo.pay.CloudCoinPayHelper;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.cargo.view.ClauseDialog;
import com.melmenia.ycb.config.CarLength;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.model.User;
import com.melmenia.ycb.module.coin.IPayCallback;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

	private FrameLayout container;
	/**
	 * Order id from the intent; it is sent with the detail, ship-confirm and pay requests and
	 * passed on to the map, comment and car detail screens.
	 */
	private String orderId;
	/**
	 * Goods id from the intent, read only when payFor builds the Deal.
	 */
	private String goodsId;
	/**
	 * payBtn, priceCount and mSwitch are looked up only in the orderState 0 branch of
	 * initDetailView, so they stay null in other states.
	 */
	private TextView payBtn;
	private TextView priceCount;
	/**
	 * The view that started evaluate, kept so onActivityResult can disable it after a comment is
	 * submitted.
	 */
	private View evaluateBtn;

	private Button btn;
	/**
	 * Taken from the order_state extra, default 0; it picks both the layout branch in
	 * initDetailView and the action in submitBtn.
	 */
	private int orderState;
	/**
	 * Set from the goods JSON in getOrderDetail; the detail view, payFor, loction and
	 * showImageDetail all read it, so they need the detail to have loaded.
	 */
	private Cargo mCargo;
	// 司机
	private User mDriver;
	private Switch mSwitch;
	/**
	 * Created the first time the switch is turned on and reused after that; payFor closes it when
	 * payment ends.
	 */
	private ClauseDialog mClauseDialog;

	private int comments;// 评论数
	/**
	 * Built on the first payFor call and reused as built on every later call.
	 */
	private Deal deal;

	@Override
	protected void initView() {
		setContentView(R.layout.common_container);
		setTitle(R.string.order_detail);
		container = (FrameLayout) findViewById(R.id.container);
	}

	@Override
	protected void init() {
		orderState = getIntent().getIntExtra("order_state", 0);
		orderId = getIntent().getStringExtra("orderId");
		goodsId = getIntent().getStringExtra("goods_id");
		getOrderDetail();
	}

	/**
	 * Fills the order_detail layout from mCargo, mDriver and comments, so both objects must be
	 * parsed first. It runs on the UI thread, yet the finished view is passed through mHandler,
	 * which adds it and hides the loading view.
	 */
	private void initDetailView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.order_detail, null);
		TextView startAddress = (TextView) view
				.findViewById(R.id.start_address);
		TextView endAddress = (TextView) view.findViewById(R.id.end_address);
		TextView cargoType = (TextView) view.findViewById(R.id.cargo_type);
		TextView cargoTon = (TextView) view.findViewById(R.id.cargo_standard);

		ImageView userIcon = (ImageView) view.findViewById(R.id.driver_icon);
		TextView driverName = (TextView) view.findViewById(R.id.driver_name);
		TextView driverType = (TextView) view.findViewById(R.id.driver_type);
		RatingBar driverDegree = (RatingBar) view.findViewById(R.id.ratingBar);
		TextView driverPhone = (TextView) view.findViewById(R.id.driver_phone);
		TextView needCarType = (TextView) view.findViewById(R.id.need_car_type);
		TextView carLen = (TextView) view.findViewById(R.id.need_car_len);
		TextView expectPrice = (TextView) view.findViewById(R.id.expect_price);
		TextView commentCount = (TextView) view.findViewById(R.id.comment_count);
		btn = (Button) view.findViewById(R.id.order_btn);
		TextView orderId = (TextView) view.findViewById(R.id.order_id);
		orderId.setText(mCargo.getOrderId());
		if (orderState == 0) {// 未接单
			view.findViewById(R.id.order_layout).setVisibility(View.VISIBLE);
			mSwitch = (Switch) view.findViewById(R.id.switch_btn);
			payBtn = (TextView) view.findViewById(R.id.pay_for);
			priceCount = (TextView) view.findViewById(R.id.count);

			// Insurance state 2 locks the switch at its current value, and any other state lets
			// the user change it. The listener is attached after setChecked, so the starting value
			// does not open the clause dialog.
			if (mCargo.getInsuranceState() == 2) {
				mSwitch.setChecked(mCargo.getInsurance() == Cargo.BUY);
				mSwitch.setEnabled(false);
			} else {
				mSwitch.setChecked(mCargo.getInsurance() == Cargo.BUY);
				mSwitch.setEnabled(true);
			}
			payBtn.setText(mCargo.getInsurance() == Cargo.BUY ? R.string.pay_ship_confirm
					: R.string.ship_confirm);
			mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Turning the switch on opens the clause dialog. Agreeing applies insurance;
					// declining turns the switch back off, which calls this listener again with
					// false and removes insurance.
					if (isChecked) {
						if (mClauseDialog == null) {
							mClauseDialog = new ClauseDialog(mActivity,
									new ICallback() {

										@Override
										public void callBack(Object obj) {
											boolean isAgree = (Boolean) obj;
											if (isAgree) {
												updateInsuranceLayoutState(true);
											} else {
												mSwitch.setChecked(false);
											}
										}
									});
						}
						mClauseDialog.show();
					} else {
						updateInsuranceLayoutState(false);
					}
				}
			});
		} else if (orderState == 3) {// 已完成
			btn.setVisibility(View.GONE);
		} else {// 配送中、已送达
			btn.setVisibility(View.VISIBLE);
			// State 1 labels the button for cargo location; any other state reaching here, such as
			// 2, labels it for driver evaluation.
			btn.setText(orderState == 1 ? getString(R.string.cargo_loction)
					: getString(R.string.driver_evaluate));
		}
		// The driver's head image is loaded only when present; otherwise the layout's own image
		// stays.
		if (!Util.isEmpty(mDriver.getHead())) {
			ImageUtil.loadUserIcon(mActivity, userIcon, mDriver.getHead(), true);
		}

		ImageView receptIv = (ImageView) view.findViewById(R.id.receipt_iv);
		// The receipt row appears only when the cargo has a sign id, the same image that
		// showImageDetail opens.
		if (!Util.isEmpty(mCargo.getSignId())) {
			view.findViewById(R.id.receipt_layout).setVisibility(View.VISIBLE);
			ImageUtil.loadUserIcon(mActivity, receptIv, mCargo.getSignId(),
					false);
		}
		TextView paymentMode = (TextView) view
				.findViewById(R.id.payment_mode);
		paymentMode.setText(mCargo.getPaymentMode() == Cargo.PAYFOR_RECEIVER ? R.string.cash_on_delivery
				: R.string.pay_in_cash);
		view.findViewById(R.id.driver_contact).setVisibility(View.VISIBLE);
		LinearLayout contactsLayout = (LinearLayout) view
				.findViewById(R.id.driver_contact);
		contactsLayout.setVisibility(View.VISIBLE);

		// getAddress merges each area with its detailed take or receipt address.
		startAddress.setText(getAddress(mCargo.getStartAddress(), mCargo.getTakeGoodsAddress()));
		endAddress.setText(getAddress(mCargo.getEndAddress(), mCargo.getReceiptGoodsAddress()));
		// getType indexes the cargo_type array, so it must be a valid index or this throws.
		cargoType.setText(getResources().getStringArray(R.array.cargo_type)[mCargo
				.getType()]);

		StringBuilder sb = new StringBuilder();
		CargoUnit cargoUnit = mCargo.getCargoUnit();
		// Tonnage text is the start ton followed by the ton_to format filled with the end ton, or
		// by a space and the ton unit when the end ton is 0.
		sb.append(cargoUnit.getStartTon());
		if (cargoUnit.getEndTon() != 0) {
			sb.append(String.format(getString(R.string.ton_to),
					cargoUnit.getEndTon()));
		} else {
			sb.append(" ").append(getString(R.string.ton));
		}
		cargoTon.setText(sb.toString());

		driverName.setText(mDriver.getName() == null ? "" : mDriver.getName());
		// Driver credit is used directly as the rating bar progress.
		driverDegree.setProgress(mDriver.getCredit());
		if (mDriver.getType() == 1) {
			driverType.setText(R.string.company);
		} else {
			driverType.setText(R.string.persion);
		}
		driverPhone.setText(mDriver.getPhoneNumber() == null ? "" : mDriver
				.getPhoneNumber());
		needCarType.setText(CarType.valueOfCode(mCargo.getCarType()).getName());
		carLen.setText(CarLength.valueOfCode(mCargo.getCarLength()).getName());
		expectPrice.setText(String.format(getString(R.string.pay),
				mCargo.getPrice()));

		commentCount.setText(String.format(
				getString(R.string.driver_comment), comments));

		// The volume, count and note rows stay hidden unless the value is positive or non-empty.
		if (cargoUnit.getVolume() > 0) {
			view.findViewById(R.id.volume_layout).setVisibility(View.VISIBLE);
			TextView volumeTv = (TextView) view.findViewById(R.id.cargo_volume);
			volumeTv.setText(String.format(
					getString(R.string.volume_size), cargoUnit.getVolume()));
		}

		if (mCargo.getNumber() > 0) {
			view.findViewById(R.id.count_layout).setVisibility(View.VISIBLE);
			StringBuilder sbText = new StringBuilder();
			// getUnit indexes cargo_unit_type and must be in range; for example, number 3 gives "3
			// " followed by that unit's name.
			sbText.append(mCargo.getNumber()).append(" ")
					.append(getResources().getStringArray(R.array.cargo_unit_type)[mCargo
							.getUnit()]);
			TextView cargoCount = (TextView) view
					.findViewById(R.id.cargo_count);
			cargoCount.setText(sbText.toString());
		}


		if (!Util.isEmpty(mCargo.getNote())) {
			view.findViewById(R.id.notes_layout).setVisibility(View.VISIBLE);
			TextView cargoNotes = (TextView) view
					.findViewById(R.id.cargo_notes);
			cargoNotes.setText(mCargo.getNote());
		}
		// Sent to mHandler to be added; onStop removes pending messages, so if the activity stops
		// before this is handled, the view is dropped.
		Message msg = mHandler.obtainMessage();
		msg.obj = view;
		msg.sendToTarget();
	}

	/**
	 * Keeps the button label, the cargo insurance flag and the price count in step; submitBtn
	 * reads the flag to choose between payFor and shipConfirm.
	 */
	private void updateInsuranceLayoutState(boolean isBuy) {
		payBtn.setText(isBuy ? R.string.pay_ship_confirm
				: R.string.ship_confirm);
		mCargo.setInsurance(isBuy ? Cargo.BUY : Cargo.UN_BUY);
		priceCount.setVisibility(isBuy ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Dials the driver only after the number passes validation and the user confirms the dialog;
	 * otherwise shows a phone error toast.
	 */
	public void callDriver(View v) {
		if (Util.isPhoneNumberValid(mDriver.getPhoneNumber())) {
			DialogUtil.get(mActivity).showAlertDialog(
					mDriver.getPhoneNumber(), new ICallback() {

						@Override
						public void callBack(Object obj) {
							boolean isConfirm = (Boolean) obj;
							if (isConfirm) {
								Util.callPhone(mActivity,
										mDriver.getPhoneNumber());
							}
						}
					}, true);
		} else {
			Util.showToast(mActivity, getString(R.string.phone_error));
		}
	}

	/**
	 * Action by state: 0 pays when insurance is bought and otherwise confirms shipment, 1 opens
	 * the map, 2 opens the comment screen, and 3 or any other state does nothing.
	 */
	public void submitBtn(View v) {
		switch (orderState) {
		case 0:
			if (mCargo.getInsurance() == Cargo.BUY) {
				payFor();
			} else {
				shipConfirm();
			}
			break;
		case 1:
			loction();
			break;
		case 2:
			evaluateBtn = v;
			evaluate();
			break;
		}
	}

	/**
	 * Pays through CloudCoinPayHelper with a Deal copied from mCargo; the copy is made only on the
	 * first call, so insurance changes after that do not reach the Deal.
	 */
	private void payFor() {
		if (deal == null) {
			deal = new Deal();
			deal.setGoodsId(goodsId);
			deal.setOrderId(orderId);
			deal.setStartAddress(mCargo.getStartAddress());
			deal.setEndAddress(mCargo.getEndAddress());
			deal.setType(mCargo.getType());
			deal.setGoodsName(mCargo.getGoodsName());
			deal.setPrice(mCargo.getPrice());
			deal.setCreateTime(mCargo.getCreateTime());
			deal.setCarType(mCargo.getCarType());
			deal.setCarLoad(mCargo.getCarLoad());

			deal.setInsurance(mCargo.getInsurance());
			deal.setTotalPrice(mCargo.getTotalPrice());
			deal.setInsurancePrice(mCargo.getInsurancePrice());
			deal.setInsuranceType(mCargo.getInsuranceType());
			deal.setInsuranceState(mCargo.getInsuranceState());
		}

		CloudCoinPayHelper coinPayHelper = new CloudCoinPayHelper(mActivity);
		coinPayHelper.setDeal(deal)
				.setIPayCallback(new IPayCallback() {

					// Success and error both just close the clause dialog, if it was ever created.
					@Override
					public void onSuccessed() {
						if(mClauseDialog != null){
							mClauseDialog.dismiss();
						}
					}

					@Override
					public void onError() {
						if(mClauseDialog != null){
							mClauseDialog.dismiss();
						}
					}
				}).show();
	}

	/**
	 * Sends the ship confirmation for orderId with the saved token and user id and shows the
	 * status name as a toast. On success it opens HomeActivity on page 1 with order state 1 and
	 * closes this screen.
	 */
	private void shipConfirm() {
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int status, String maxTime, String data) {
				Util.showToast(mActivity, NetCode.valueOfCode(status).getName());
				if (status == NetCode.SUCCESS.getCode()) {
					Intent intent = new Intent(mActivity, HomeActivity.class);
					intent.putExtra("position", 1);
					intent.putExtra("order_state", 1);
					startActivity(intent);
					finish();
				}
			}
		}).setDialogMsg(mActivity.getString(R.string.ship_confirming), false)
				.executeOnExecutor(
						ThreadUtil.THREAD_POOL,
						HttpUtil.get().getShipConfirmUrl(
								SharedUtil.getToken(mActivity),
								SharedUtil.getUserId(mActivity), orderId));
	}

	/**
	 * Opens the map for orderId with the same merged addresses shown in the detail view.
	 */
	private void loction() {
		Intent intent = new Intent(mActivity, MapActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("start_address", getAddress(mCargo.getStartAddress(),mCargo.getTakeGoodsAddress()));
		intent.putExtra("end_address", getAddress(mCargo.getEndAddress(), mCargo.getReceiptGoodsAddress()));
		startActivity(intent);
	}

	/**
	 * An empty area gives "" whatever the address, and an empty address gives the area. Otherwise
	 * every copy of the area is removed from the address and the area is put in front: area
	 * "North" with address "North Street 5" gives "North Street 5", and with "Street 5" gives
	 * "NorthStreet 5".
	 */
	private String getAddress(String area, String address) {
		if (Util.isEmpty(area)) {
			area = "";
		} else {
			if (Util.isEmpty(address)) {
				return area;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(area).append(address.replace(area, ""));
			area = sb.toString();
		}
		return area;
	}

	/**
	 * Request code 1001 is matched in onActivityResult.
	 */
	private void evaluate() {
		Intent intent = new Intent(mActivity, CommentActivity.class);
		intent.putExtra("orderId", orderId);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Both goodsUser and goods are required, because getString throws when a key is missing. The
	 * catch only logs, so the view is never built and the loading view stays.
	 */
	private void getOrderDetail() {
		new HttpRequest(mActivity, new INetCallback() {

			@Override
			public void callBack(int status, String maxTime, String data) {
				if (status == NetCode.SUCCESS.getCode()) {
					try {
						JSONObject object = new JSONObject(data);
						String goodsUser = object.getString("goodsUser");
						String goods = object.getString("goods");
						Gson gson = new Gson();
						if (goodsUser != null) {
							mDriver = gson.fromJson(goodsUser, User.class);
						}
						if (goods != null) {
							mCargo = gson.fromJson(goods, Cargo.class);
							// Tonnage and volume are read from the raw goods JSON through their
							// text form. A number or numeric string works, while other text throws
							// NumberFormatException, caught below; a missing key leaves that field
							// unset.
							CargoUnit cargoUnit = new CargoUnit();
							JSONObject jsonObject = new JSONObject(goods);
							if (jsonObject.has("volume")) {
								cargoUnit.setVolume(Float
										.valueOf(jsonObject.get("volume")
												.toString()));
							}
							if (jsonObject.has("startTon")) {
								cargoUnit.setStartTon(Float
										.valueOf(jsonObject.get("startTon")
												.toString()));
							}
							if (jsonObject.has("endTon")) {
								cargoUnit.setEndTon(Float.valueOf(jsonObject
										.get("endTon").toString()));
							}
							mCargo.setCargoUnit(cargoUnit);
						}
						// commentCount is optional; without it comments stays 0 and showComment
						// does nothing.
						if (object.has("commentCount")) {
							comments = object.getInt("commentCount");
						}
						if (mDriver != null && mCargo != null) {
							// initDetailView touches views, so it is posted with runOnUiThread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									initDetailView();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Util.showToast(mActivity, NetCode.valueOfCode(status)
							.getName());
				}
			}
		}).setDialogMsg(getString(R.string.get_order_detail), false)
				.executeOnExecutor(
						ThreadUtil.THREAD_POOL,
						HttpUtil.get().getOrderDetailUrl(token, userId,
								orderId));
	}

	/**
	 * Opens the driver's comment list only when the order reported at least one comment.
	 */
	public void showComment(View view) {
		if (comments > 0) {
			Intent intent = new Intent(mActivity, CommentListActivity.class);
			intent.putExtra("comment_userid", mDriver.getUserId());
			startActivity(intent);
		}
	}

	public void showCarDetail(View view) {
		Intent intent = new Intent(mActivity, CarDetailActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	/**
	 * Opens the receipt image alone, as position 0 of a one-item list.
	 */
	public void showImageDetail(View v) {
		Intent intent = new Intent(mActivity, ImageActivity.class);
		ArrayList<String> images = new ArrayList<String>();
		images.add(mCargo.getSignId());
		intent.putStringArrayListExtra("images", images);
		intent.putExtra("position", 0);
		startActivity(intent);
	}

	/**
	 * Created with the activity, so it handles messages on that thread's looper. It adds the
	 * detail view and hides loading, ignoring messages without a view.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (container != null && msg.obj != null) {
				container.addView((View) msg.obj);
				findViewById(R.id.loading).setVisibility(View.GONE);
			}
			return true;
		}
	});

	@Override
	protected void onStop() {
		// Clears all pending messages, so a queued detail view is not added; nothing re-sends it
		// when the activity returns.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onStop();
	}

	/**
	 * Disables the view and gives it the pressed orange background on the UI thread; null is
	 * ignored.
	 */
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			// 1002 disables the evaluate button so it can't be pressed again; 1003 returns to
			// HomeActivity the same way shipConfirm does.
			if (resultCode == 1002) {// 提交
				if (evaluateBtn != null) {
					disableButton(evaluateBtn);
				}
			} else if (resultCode == 1003) {// 返回
				Intent intent = new Intent(mActivity, HomeActivity.class);
				intent.putExtra("position", 1);// 切换到第二页
				intent.putExtra("order_state", 1);
				startActivity(intent);
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
