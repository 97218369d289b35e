/*
 * Screen for publishing a new cargo listing and for viewing an existing one by id, which can then
 * be switched into editing. init reads the intent. With a "goods_id" extra it fetches the cargo
 * over HTTP and fills a read-only detail view. Without one it starts a blank Cargo prefilled with
 * the local user's name and phone. Pickers and radio groups write straight into the shared mCargo
 * as the user chooses. submit reads the text fields, validates them in a fixed order, builds one
 * parameter map and posts it to the create or edit URL chosen by isSubmit. The insurance premium
 * is kept current from the rate fetch, the declared-value field and the insurance-type group.
 * isEdit and authState decide which controls are enabled and which actions go ahead.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lib.address.AddressFilterDialog;
import com.lib.address.AddressUtils;
import com.lib.address.FullAddress;
import com.lib.address.IAddressSelectedCallback;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.Cargo;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.cargo.view.CargoUnitLinearLayout;
import com.melmenia.ycb.cargo.view.ClauseDialog;
import com.melmenia.ycb.cargo.view.UlmulRadioGroup;
import com.melmenia.ycb.config.CarLength;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.model.Auth;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.EditTextFactory;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCargoActivity extends BaseActivity{
	private TextView startAddress,endAddress,cargoType,carType,carLength,
		unitSelect,submitState;
	private TextView buyInsurance,insurancePrice;
	private EditText startDetailAds,endDetailAds,cargoName,countEdit,
			priceEdit,pickupPersion,pickupphone,consignee,
			consigneePhone,notes,cargoTotalPrice;
	private UlmulRadioGroup mRadioGroup;
	private View insuranceLayout,cargoEditLayout;
	private Button submitBtn;
	/**
	 * isEdit enables the form and shows the submit button instead of the state text. isSubmit
	 * selects the create URL and leaves "id" out of the request. When canSubmit is false,
	 * editClick asks for confirmation before entering edit mode.
	 */
	private boolean isEdit = true,	//编辑模式
			isSubmit = true,	//正在发布
			canSubmit = true;
	
	/**
	 * Declared cargo value, which updateInsurancePrice multiplies by the selected rate. It is set
	 * by the cargoTotalPrice watcher and by initDetailView from the loaded cargo.
	 */
	private float price;
	
	/**
	 * Starts as NORMAL, so editing is allowed until checkSubmitAbility's background read replaces
	 * it with the stored state.
	 */
	private int authState= Auth.NORMAL.getCode();
	
	/**
	 * When true, a successful submit returns to the caller with result 1002 instead of opening
	 * CarListActivity.
	 */
	private boolean isSelectCargo = false;
	
	private Cargo mCargo;
	
	private AddressFilterDialog mAddressFilterDialog;
	private ClauseDialog mClauseDialog;
	/**
	 * One rate per insurance type 0..3, filled from "rate0" to "rate3" in the rate response.
	 */
	private float[] insuranceRate = new float[4];
	private CargoUnitLinearLayout mCargoUnitViewGroup;
	private RadioGroup paymentModeGroup;
	@Override
	protected void initView() {
		// The layout must be set before the findViewById lookups below, or every lookup returns
		// null.
		setContentView(R.layout.submit_cargo);
		startAddress = (TextView) findViewById(R.id.start_address);
		endAddress = (TextView) findViewById(R.id.end_address);
		startDetailAds = (EditText) findViewById(R.id.start_address_edit);
		endDetailAds = (EditText) findViewById(R.id.end_address_edit);
		
		priceEdit = (EditText) findViewById(R.id.cargo_price);
		EditTextFactory.limitEditText(priceEdit, 9999, 1);
		
		cargoName = (EditText) findViewById(R.id.cargo_name);
		cargoType = (TextView) findViewById(R.id.cargo_type);
		
		consignee = (EditText) findViewById(R.id.consignee);
		consigneePhone = (EditText) findViewById(R.id.consignee_phone);
		pickupPersion = (EditText) findViewById(R.id.pickup_penson);
		pickupphone = (EditText) findViewById(R.id.pickup_phone);
		
		submitState = (TextView) findViewById(R.id.submit_state);
		mCargoUnitViewGroup = (CargoUnitLinearLayout) findViewById(R.id.cargo_unit_group);
		carType = (TextView) findViewById(R.id.car_type);
		countEdit = (EditText) findViewById(R.id.count_input);
		unitSelect = (TextView) findViewById(R.id.unit_select);
		notes = (EditText) findViewById(R.id.notes);
		carLength = (TextView) findViewById(R.id.car_length);
		submitBtn = (Button) findViewById(R.id.car_submit);
		
		buyInsurance = (TextView) findViewById(R.id.buy_insurance);
		mRadioGroup = (UlmulRadioGroup) findViewById(R.id.insurance_radiogroup);
		insuranceLayout = findViewById(R.id.insurance_layout);
		cargoEditLayout = findViewById(R.id.cargo_layout);
		cargoTotalPrice = (EditText) findViewById(R.id.cargo_price_input);
		EditTextFactory.limitEditText(cargoTotalPrice, 9999999f, 1);
		
		insurancePrice = (TextView) findViewById(R.id.insurance_price);
		paymentModeGroup = (RadioGroup) findViewById(R.id.payment_mode);
	}

	@Override
	protected void init() {
		// Caller flag copied once here and read only after a successful request.
		isSelectCargo = getIntent().getBooleanExtra("select_cargo", false);
		// These listeners write into mCargo. On the detail path mCargo is assigned only when
		// getCargoById's response arrives.
		mRadioGroup.setOnCheckedChangeListener(new UlmulRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(UlmulRadioGroup group, int checkedId) {
				// rb1 to rb3 map to types 1 to 3. rb0, or any other id, maps to type 0. The
				// premium is then recomputed with the new rate.
				switch (checkedId) {
				case R.id.rb1:
					mCargo.setInsuranceType(1);
					break;
				case R.id.rb2:
					mCargo.setInsuranceType(2);
					break;
				case R.id.rb3:
					mCargo.setInsuranceType(3);
					break;

				default:
					mCargo.setInsuranceType(0);
					break;
				}
				updateInsurancePrice();
			}
		});
		paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// pay2 means the receiver pays. Every other id, including pay1, falls back to the
				// cargo owner paying.
				switch (checkedId) {
				case R.id.pay2:
					mCargo.setPaymentMode(Cargo.PAYFOR_RECEIVER);
					break;

				default:
					mCargo.setPaymentMode(Cargo.PAYFOR_CARGOR);
					break;
				}
			}
		});
		cargoTotalPrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text becomes the new price and updates the premium. Empty text only
				// zeroes the stored premium and its label, so price keeps its last value.
				if(s!=null && s.length()>0){
					price = Float.valueOf(s.toString());
					updateInsurancePrice();
				}else{
					mCargo.setInsurancePrice(0);
					insurancePrice.setText("0.0 元");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		// -1 is the default used when no id was passed, which selects the new-listing path.
		int cargoId = getIntent().getIntExtra("goods_id", -1);
		if(cargoId!=-1){
			isEdit = false;
			getCargoById(cargoId);
			setTitle(R.string.cargo_detail);
		}else{
			setTitle(R.string.submit_cargo);
			isEdit = true;
			mCargo = new Cargo();
			// Prefills the shipper's name and phone from the local user record. If no record is
			// found they stay null and initUserInfo shows empty fields.
			CargoUser cargor = DataHelper.get(mActivity).getUser(userId);
			mCargo.setUserId(userId);
			if(cargor!=null){
				mCargo.setName(cargor.getName());
				mCargo.setPhoneNumber(cargor.getPhoneNumber());
				
			}
			initUserInfo();
		}
		// Runs at once on both paths. On the detail path the form is therefore disabled before the
		// fetched data fills it. Rates are requested on both paths.
		updateEditState();
		getInsuranceRate();
	}
	/**
	 * 获取保险费率
	 */
	private void getInsuranceRate() {
		new HttpRequest(mActivity, new INetCallback() {
			
			@Override
			public void callBack(int status, String maxTime, String data) {
				// Runs on the request's callback. If a key is missing, JSONException stops the
				// parsing, so only the rates parsed before it are set and the rest stay 0.
				if(status==NetCode.SUCCESS.getCode()){
					try {
						JSONObject object = new JSONObject(data);
						insuranceRate[0] = Float.valueOf(object.getString("rate0"));
						insuranceRate[1] = Float.valueOf(object.getString("rate1"));
						insuranceRate[2] = Float.valueOf(object.getString("rate2"));
						insuranceRate[3] = Float.valueOf(object.getString("rate3"));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Rates that come after the cargo or the declared value recompute
								// its premium.
								if(mCargo!=null && mCargo.getInsurance()==Cargo.BUY){
									updateInsurancePrice();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Any non-success status is shown as the NetCode's name, and all rates stay 0.
					Util.showToast(mActivity, NetCode.valueOfCode(status).getName());
				}
			}
		}).executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getInsuranceUrl());
	}
	
	private void updateInsurancePrice(){
		// The insurance type indexes insuranceRate directly, so it must stay within 0..3. All four
		// rates are 0 until getInsuranceRate answers, so the premium is 0 before then and is
		// recomputed when they come. With a rate of 0.003 and a declared value of 10000, the
		// premium is 30.
		float totalPrice = insuranceRate[mCargo.getInsuranceType()]*price;
		// The negated test also catches NaN, so NaN and negative products are shown and stored as
		// 0.
		if(!(totalPrice>0)){
			totalPrice = 0;
		}
		mCargo.setInsurancePrice(totalPrice);
		insurancePrice.setText(String.format(getString(R.string.pay_yuan), totalPrice));
	}
	/**
	 * Touches only the first two children of paymentModeGroup and casts them to RadioButton.
	 */
	private void updatePaymentButtonState(boolean enable){
		((RadioButton)paymentModeGroup.getChildAt(0)).setEnabled(enable);
		((RadioButton)paymentModeGroup.getChildAt(1)).setEnabled(enable);
	}
	private void initDetailView(){
		// Takes the declared value from the loaded cargo and clamps negatives to 0, so the premium
		// works from a valid base.
		price = mCargo.getTotalPrice()>0?mCargo.getTotalPrice():0;
		cargoEditLayout.setVisibility(View.VISIBLE);
		// An ordered cargo (isOrder 1) hides the whole edit/cancel/delete area and skips the auth
		// check.
		if(mCargo.getIsOrder()==1){
			findViewById(R.id.edit_layout).setVisibility(View.GONE);
		}else{
			checkSubmitAbility();
			// State 0 shows the order status from state_array. Any other state shows the forbid
			// text and, when present, the cargo's note as the reason.
			if(mCargo.getState() == 0){
			String[] states = getResources().getStringArray(R.array.state_array);
			boolean isOverTime = Util.isOverTime(mCargo.getValidTime());
			// An expired listing shows states[3]. Otherwise isOrder indexes state_array directly,
			// so it must be within that array.
			if(isOverTime){
				submitState.setText(states[3]);
			}else{
				submitState.setText(states[mCargo.getIsOrder()]);
			}
			if(mCargo.getIsOrder()==0){
				// Cancelling is offered only for an unordered listing that has not expired.
				if(!isOverTime){
					findViewById(R.id.cancel_layout).setVisibility(View.VISIBLE);
					}
					submitState.setTextColor(getResources().getColor(R.color.orange_color));
				}else if(mCargo.getIsOrder()==1){
					submitState.setTextColor(getResources().getColor(R.color.green));
				}else{
					submitState.setTextColor(getResources().getColor(R.color.black_gray));
				}
			}else{
				submitState.setTextColor(getResources().getColor(R.color.orange_color));
				submitState.setGravity(Gravity.LEFT);
				submitState.setText(getString(R.string.forbid_submit));
				if(mCargo.getNote()!=null){
					TextView forbidMsg = (TextView) findViewById(R.id.forbid_msg);
					forbidMsg.setVisibility(View.VISIBLE);
					forbidMsg.setText(mCargo.getNote());
				}
			}
		}
		
		// A null start or end address is shown as the "unlimited" text. submit maps that same text
		// back to null.
		startAddress.setText(mCargo.getStartAddress()==null?getString(R.string.unlimited):mCargo.getStartAddress());
		endAddress.setText(mCargo.getEndAddress()==null?getString(R.string.unlimited):mCargo.getEndAddress());
		priceEdit.setText(String.valueOf(mCargo.getPrice()));
		startDetailAds.setText(mCargo.getTakeGoodsAddress()==null?"":mCargo.getTakeGoodsAddress());
		endDetailAds.setText(mCargo.getReceiptGoodsAddress()==null?"":mCargo.getReceiptGoodsAddress());
		cargoName.setText(mCargo.getGoodsName()==null?"":mCargo.getGoodsName());
		int type = mCargo.getType();
		// The stored type indexes the cargo_type array and also sets which unit inputs the unit
		// group shows.
		cargoType.setText(getResources().getStringArray(R.array.cargo_type)[type]);
		mCargoUnitViewGroup.setCargoType(type);
		priceEdit.setText(String.valueOf(mCargo.getPrice()));
		int insuranceType = mCargo.getInsurance();
		if(insuranceType == Cargo.BUY){
			insuranceLayout.setVisibility(View.VISIBLE);
			// Only types 0 to 3 are applied to the group. Any other value leaves the radio group
			// as it was.
			if(mCargo.getInsuranceType()>=0&&mCargo.getInsuranceType()<4){
				int checkedId = R.id.rb0;
				switch (mCargo.getInsuranceType()) {
				case 1:
					checkedId= R.id.rb1;
					break;
				case 2:
					checkedId= R.id.rb2;
					break;
				case 3:
					checkedId = R.id.rb3;
					break;

				default:
					break;
				}
				mRadioGroup.check(checkedId);
			}
			
			buyInsurance.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.checkbox_selected), null);
			insurancePrice.setText(String.valueOf(mCargo.getInsurancePrice()>0?mCargo.getInsurancePrice():0));
			// On an EditText, setText fires the TextWatcher. It reparses price, for example
			// "10000.0", and rewrites the premium label with updateInsurancePrice's formatted
			// value, replacing the raw number set just above.
			cargoTotalPrice.setText(price+"");
		}
		consignee.setText(mCargo.getConsignee()==null?"":mCargo.getConsignee());
		consigneePhone.setText(mCargo.getConsigneePhoneNumber()==null?"":mCargo.getConsigneePhoneNumber());
		// Car type and length codes are resolved through their enums for display.
		carType.setText(CarType.valueOfCode(mCargo.getCarType()).getName());
		carLength.setText(CarLength.valueOfCode(mCargo.getCarLength()).getName());
		mCargoUnitViewGroup.setCargoUnit(mCargo.getCargoUnit());
		// A count of 0 is shown as an empty field rather than "0".
		countEdit.setText(mCargo.getNumber()==0?"":String.valueOf(mCargo.getNumber()));
		// The stored unit indexes the cargo_unit_type array.
		unitSelect.setText(getResources().getStringArray(R.array.cargo_unit_type)[mCargo.getUnit()]);
		notes.setText(mCargo.getNote()==null?"":mCargo.getNote());
		// Receiver mode checks pay2, and any other mode checks pay1. A change fires the payment
		// listener, which writes the same mode back.
		paymentModeGroup.check(mCargo.getPaymentMode()==Cargo.PAYFOR_RECEIVER?R.id.pay2:R.id.pay1);
		// Shows the name and phone stored on the fetched cargo, not the local user's.
		initUserInfo();
	}
	
	private void initUserInfo(){
		pickupPersion.setText(mCargo.getName()==null?"":mCargo.getName());
		pickupphone.setText(mCargo.getPhoneNumber()==null?"":mCargo.getPhoneNumber());
	}
	
	private void updateEditState(){
		mCargoUnitViewGroup.setEnabled(isEdit);
		startAddress.setEnabled(isEdit);
		endAddress.setEnabled(isEdit);
		startDetailAds.setEnabled(isEdit);
		endDetailAds.setEnabled(isEdit);
		cargoName.setEnabled(isEdit);
		cargoType.setEnabled(isEdit);
		priceEdit.setEnabled(isEdit);
		consignee.setEnabled(isEdit);
		consigneePhone.setEnabled(isEdit);
		pickupPersion.setEnabled(isEdit);
		pickupphone.setEnabled(isEdit);
		carType.setEnabled(isEdit);
		carLength.setEnabled(isEdit);
		countEdit.setEnabled(isEdit);
		unitSelect.setEnabled(isEdit);
		notes.setEnabled(isEdit);
		cargoTotalPrice.setEnabled(isEdit);
		buyInsurance.setEnabled(isEdit);
		
		// Submit button and state label are mutually exclusive: one is visible, the other gone.
		submitBtn.setVisibility(isEdit?View.VISIBLE:View.GONE);
		submitState.setVisibility(!isEdit?View.VISIBLE:View.GONE);
		if(!isEdit){
			pickupPersion.setEnabled(false);
			pickupphone.setEnabled(false);
		}
		updatePaymentButtonState(isEdit);
		// Insurance radios are enabled through the recursive walk, because the group nests them
		// inside other layouts.
		enableRadioButton(mRadioGroup, isEdit);
		
	}
	
	/**
	 * 获取货源
	 * @param cargoId
	 */
	private void getCargoById(int cargoId){
		// Gson parses the body on the callback. The UI is filled on the main thread, and only for
		// a non-null result. A failed status or a parse exception leaves mCargo unchanged with no
		// message to the user.
		new HttpRequest(mActivity, new INetCallback() {
			
			@Override
			public void callBack(int status, String maxTime, String data) {
				try {
					if(status == NetCode.SUCCESS.getCode()){
						Gson gson = new Gson();
						mCargo = gson.fromJson(data, Cargo.class);
						if(mCargo!=null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initDetailView();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setDialogMsg("获取货源信息中...", false).executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getCargoByIdUrl(SharedUtil.getToken(mActivity), SharedUtil.getUserId(mActivity), cargoId));
	}
	
	private void checkSubmitAbility(){
		// The auth state is read on a ThreadUtil background thread. A tap on edit before the read
		// finishes sees the previous value, which is NORMAL at first.
		ThreadUtil.addRunnable(new Runnable() {
			
			@Override
			public void run() {
				authState = DataHelper.get(mActivity).getUserAuthState(userId);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The title bar's right text opens the user's own cargo list. Other clicks go to
		// BaseActivity.
		if(v.getId()==R.id.common_text_right){
			startActivity(new Intent(mActivity, MyCargoListActivity.class));
		}else{
			super.onClick(v);
		}
	}
	/**
	 * Ignored outside edit mode. The start picker is created with setInitAddress(true), and the
	 * end picker is not.
	 */
	public void setAddress(final View v){
		if(isEdit){
			mAddressFilterDialog = new AddressFilterDialog(mActivity);
			if(v.getId()==R.id.start_address){
				mAddressFilterDialog.setInitAddress(true);
			}
			// The current label is captured before the dialog opens, so an empty selection can
			// fall back to it.
			final String oldAddress = ((TextView)v).getText().toString();
			mAddressFilterDialog.setAddressSelectCallback(new IAddressSelectedCallback() {

				@Override
				public void onSelected(FullAddress address) {
					// An empty composed selection falls back to the previous label. On a first
					// pick with no label, the start address uses the last saved address and the
					// end address uses "unlimited". The address code is still taken from the new
					// selection.
					String ads = AddressUtils.composeAddress(address, true, false);
						switch (v.getId()) {
						case R.id.start_address:
							if(Util.isEmpty(ads)){
								if(Util.isEmpty(oldAddress)){//初次添加
									ads = AddressUtils.composeAddress(BaseDataHelper.get(mActivity).getLastAddress(), true, false);
								}else{
									ads = oldAddress;
								}
							}	
							mCargo.setStartAddress(ads);
							mCargo.setStartAddressCode(AddressUtils.getAddressCode(address));
							break;
						case R.id.end_address:
							if(Util.isEmpty(ads)){
								if(Util.isEmpty(oldAddress)){
									ads = getString(R.string.unlimited);
								}else{
									ads = oldAddress;
								}
							}	
							mCargo.setEndAddress(ads);
							mCargo.setEndAddressCode(AddressUtils.getAddressCode(address));
							break;
						default:
							break;
						}
					((TextView)v).setText(ads);
				}
			}).setSaveAddress(false);
			mAddressFilterDialog.show();
		}
	}
	public void selectCarType(final View v){
		// The names array has one entry fewer than CarType.values(), so the last enum value is
		// never offered. pos indexes both arrays, so the code and the label stay matched.
		final CarType[] types = CarType.values();
		int len = types.length-1;
		final String[] typeNames = new String[len];
		for (int i = 0; i < len; i++) {
			typeNames[i] = types[i].getName();
		}
		DialogUtil.get(mActivity).setDialogCancelAble(true).showSelectDialog(typeNames, new ICallback() {
			@Override
			public void callBack(Object obj) {
				int pos = (Integer) obj;
				mCargo.setCarType(types[pos].getCode());
				((TextView)v).setText(typeNames[pos]);
			}
		});
	}
	public void selectCarLength(final View v){
		// Every CarLength value is offered, and pos picks both the code and the label.
		final CarLength[] lengths = CarLength.values();
		int len = lengths.length;
		final String[] lenNames = new String[len];
		for (int i = 0; i < len; i++) {
			lenNames[i] = lengths[i].getName();
		}
		DialogUtil.get(mActivity).setDialogCancelAble(true).showSelectDialog(lenNames, new ICallback() {
			@Override
			public void callBack(Object obj) {
				int pos = (Integer) obj;
				mCargo.setCarLength(lengths[pos].getCode());
				((TextView) v).setText(lenNames[pos]);
			}
		});
	}
	public void selectCargoType(final View v){
		if(isEdit){
			final String[] cargoTypes = getResources().getStringArray(R.array.cargo_type);
			DialogUtil.get(mActivity).setDialogCancelAble(true).showSelectDialog(cargoTypes, new ICallback() {
				@Override
				public void callBack(Object obj) {
					int pos = (Integer) obj;
					// The cargo type's position in cargo_type is stored as its code, and the unit
					// group is switched so its ton/volume inputs match.
					mCargo.setType(pos);
					((TextView)v).setText(cargoTypes[pos]);
					mCargoUnitViewGroup.setCargoType(pos);
				}
			});
		}
	}
	/**
	 * The position in cargo_unit_type is stored as the unit code, which is the same index
	 * initDetailView uses to show it.
	 */
	public void selectCaogoType2(final View v){
		final String[] types = getResources().getStringArray(R.array.cargo_unit_type);
		DialogUtil.get(mActivity).showSelectDialog(types, new ICallback() {
			@Override
			public void callBack(Object obj) {
				int pos = (Integer)obj;
				mCargo.setUnit(pos);
				((TextView)v).setText(types[pos]);
			}
		});
	}
	/**
	 * 购买保险
	 * @param v
	 */
	public void buyInsurance(final View v){
		// When insurance is off, the clause dialog is created once and reused. Agreeing sets BUY
		// and shows the insurance options, and declining keeps UN_BUY. When insurance is on, one
		// tap turns it off without a dialog. insuranceType and insurancePrice stay on mCargo and
		// are still sent by submit.
		if(mCargo.getInsurance() == Cargo.UN_BUY){
			if(mClauseDialog ==null){
				mClauseDialog = new ClauseDialog(mActivity, new ICallback() {
					
					@Override
					public void callBack(Object obj) {
						Boolean isAgree = (Boolean)obj;
										
						mCargo.setInsurance(isAgree?Cargo.BUY:Cargo.UN_BUY);
	
						insuranceLayout.setVisibility(isAgree?View.VISIBLE:View.GONE);
						
						((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null, 
								isAgree?getResources().getDrawable(R.drawable.checkbox_selected):getResources().getDrawable(R.drawable.checkbox_unselect), 
								null);
					}
				});
			}
			mClauseDialog.show();
		}else{
			mCargo.setInsurance(Cargo.UN_BUY);
			insuranceLayout.setVisibility(View.GONE);
			((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.checkbox_unselect), null);
		}
	}
	
	/**
	 * Walks nested groups depth-first. Every child that is not a ViewGroup is cast to RadioButton,
	 * so the tree may hold only radio buttons and groups.
	 */
	private void enableRadioButton(ViewGroup v, boolean enable) {

		int count = v.getChildCount();
		for (int i = 0; i < count; i++) {
			if(v.getChildAt(i) instanceof ViewGroup){
				enableRadioButton((ViewGroup) v.getChildAt(i), enable);
			}else{
				((RadioButton) v.getChildAt(i)).setEnabled(enable);
			}
		}

	}
	
	public void editClick(View v){
		switch (v.getId()) {
		case R.id.cargo_edit:
			// Editing needs the NORMAL auth state. Any other state shows its full name and opens
			// AuthenActivity.
			if(authState == Auth.NORMAL.getCode()){
				if(canSubmit){
					editCargo();
				}else{
					DialogUtil.get(mActivity).showAlertDialog(getString(R.string.submit_again),new ICallback() {
						
						@Override
						public void callBack(Object obj) {
							if((Boolean) obj){
								editCargo();
							}
						}
					}, true);
				}
			}else{
				Util.showToast(mActivity, Auth.valueOfCode(authState).getFullName());
				Intent intent = new Intent();
				intent.setClass(mActivity, AuthenActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.cargo_cancel:
			// Cancel and delete both run only after the user confirms the alert. Both end by
			// returning result 1002 on success.
			DialogUtil.get(mActivity).showAlertDialog(getString(R.string.cancel_submit_msg),null,new ICallback() {
				
				@Override
				public void callBack(Object obj) {
					if((Boolean) obj){
						cancelCargo();
					}
				}
			},true);
			break;
		case R.id.cargo_del:
			DialogUtil.get(mActivity).showAlertDialog(getString(R.string.del_submit_msg),null,new ICallback() {
					
				@Override
				public void callBack(Object obj) {
					if((Boolean) obj){
						deleteCargo();
					}
				}
			},true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns the detail view into an edit of the same listing. isSubmit=false makes submit send the
	 * id to the edit URL. The local user's name and phone replace the ones loaded from the server.
	 */
	private void editCargo(){
		setTitle(R.string.submit_cargo);
		cargoEditLayout.setVisibility(View.GONE);
		mCargoUnitViewGroup.setCargoType(mCargo.getType());
		isEdit = true;
		isSubmit = false;
		updateEditState();
		CargoUser cargor = DataHelper.get(mActivity).getUser(userId);
		mCargo.setUserId(userId);
		if(cargor!=null){
			mCargo.setName(cargor.getName());
			mCargo.setPhoneNumber(cargor.getPhoneNumber());
			
		}
		initUserInfo();
	}
	
	private void cancelCargo(){
		new HttpRequest(mActivity, new INetCallback() {
			
			@Override
			public void callBack(int status, String maxTime, String data) {
				// The status name is shown for every outcome. Only success closes the screen.
				Util.showToast(mActivity, NetCode.valueOfCode(status).getName());
				if(status == NetCode.SUCCESS.getCode()){
					bickToUp();
				}
			}
		}).setDialogMsg(getString(R.string.canceling_submit),false).executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getCargoCancelUrl(token, userId, mCargo.getId()));
	}
	
	private void deleteCargo(){
		String url =HttpUtil.get().getCargoDeleteUrl(token, userId, mCargo.getId());
		new HttpRequest(mActivity, new INetCallback() {
			
			@Override
			public void callBack(int status, String maxTime, String data) {
				Util.showToast(mActivity, NetCode.valueOfCode(status).getName());
				if(status == NetCode.SUCCESS.getCode()){
					bickToUp();
				}
				
			}
		}).setDialogMsg(getString(R.string.deling_submit),false).executeOnExecutor(ThreadUtil.THREAD_POOL, url);
	}
	
	/**
	 * Validation stops at the first failing field with a toast. Fields that already passed have
	 * been written into mCargo, so a failed attempt keeps them.
	 */
	public void submit(View v){
		
		if(Util.isEmpty(mCargo.getStartAddress())){
			Util.showToast(mActivity, getString(R.string.start_address_select));
			return;
		}else if(mCargo.getEndAddress()==null){
			Util.showToast(mActivity, getString(R.string.end_address_select));
			return;
		}
		if(mCargo.getStartAddress()==null){
			Util.showToast(mActivity, getString(R.string.start_address_select));
			return;
		}else if(mCargo.getEndAddress()==null){
			Util.showToast(mActivity, getString(R.string.end_address_select));
			return;
		}
		
		//详细地址
		String startDetalAds = startDetailAds.getText().toString();
		String endDetalAds = endDetailAds.getText().toString();
		if(Util.isEmpty(startDetalAds)){
			Util.showToast(mActivity, "请输入详细出发地址");
			return;
		}
		if(Util.isEmpty(endDetalAds)){
			Util.showToast(mActivity, "请输入详细目的地址");
			return;
		}
		mCargo.setTakeGoodsAddress(startDetalAds);
		mCargo.setReceiptGoodsAddress(endDetalAds);
		
		String goodsName = cargoName.getText().toString();
		if(Util.isEmpty(goodsName)){
			Util.showToast(mActivity, "请输入商品名");
			return;
		}
		mCargo.setGoodsName(goodsName);
		
		if(!mCargoUnitViewGroup.isTonAvailable()){
			Util.showToast(mActivity, "请输入货物吨位");
			return;
		}
		if(!mCargoUnitViewGroup.isVolumeAvailable()){
			Util.showToast(mActivity, "请输入货物体积");
			return;
		}
		
		String price = priceEdit.getText().toString();
		// An empty price keeps whatever price mCargo already held. A resulting price of exactly 0
		// is rejected.
		if(!Util.isEmpty(price)){
			mCargo.setPrice(Float.valueOf(price));
		}
		if(mCargo.getPrice()==0){
			Util.showToast(mActivity, getString(R.string.expert_price_input));
			return;
		}
			
		String pickupPersion = this.pickupPersion.getText().toString();
		if(Util.isEmpty(pickupPersion)){
			Util.showToast(mActivity, "请输入发货人姓名");
			return;
		}
		mCargo.setName(pickupPersion);
		
		String pickupPhone = pickupphone.getText().toString();
		if(!Util.isPhoneNumberValid(pickupPhone)){
			Util.showToast(mActivity, "请输入正确的发货人电话");
			return;
		}
		mCargo.setPhoneNumber(pickupPhone);
		String consignee = this.consignee.getText().toString();
		if(Util.isEmpty(consignee)){
			Util.showToast(mActivity, "请输入收货人姓名");
			return;
		}
		mCargo.setConsignee(consignee);
		
		String consigneePhone = this.consigneePhone.getText().toString();
		if(!Util.isPhoneNumberValid(consigneePhone)){
			Util.showToast(mActivity, "请输入正确的收货人电话");
			return;
		}
		mCargo.setConsigneePhoneNumber(consigneePhone);
		
		String num = countEdit.getText().toString();
		// Count and declared value are optional. Empty input keeps the earlier values on mCargo.
		if(!Util.isEmpty(num)){
			mCargo.setNumber(Integer.valueOf(num));
		}
		String notes = this.notes.getText().toString();
		mCargo.setNote(notes);
		String totalPrice = cargoTotalPrice.getText().toString();
		if(!Util.isEmpty(totalPrice)){
			mCargo.setTotalPrice(Float.valueOf(totalPrice));
		}
		//发布车源数量
		final int count = mCargoUnitViewGroup.getCount();
		final HashMap<String, String> params = new HashMap<String, String>();
		// Only edits carry the id, and new listings are created without one.
		if(!isSubmit){
			params.put("id", String.valueOf(mCargo.getId()));
		}
		params.put("token", token);
		params.put("userId", userId);
		String unlimited = getString(R.string.unlimited);
		// The "unlimited" label is sent as null, so the server receives no address for that end.
		params.put("startAddress", unlimited.equals(mCargo.getStartAddress())?null:mCargo.getStartAddress());
		params.put("endAddress", unlimited.equals(mCargo.getEndAddress())?null:mCargo.getEndAddress());
		params.put("type", String.valueOf(mCargo.getType()));
		params.put("insurance", String.valueOf(mCargo.getInsurance()));
		params.put("insuranceType", String.valueOf(mCargo.getInsuranceType()));
		params.put("totalPrice",  String.valueOf(mCargo.getTotalPrice()));
		params.put("insurancePrice", String.valueOf(mCargo.getInsurancePrice()));
		params.put("carLength", String.valueOf(mCargo.getCarLength()));
		params.put("carType", String.valueOf(mCargo.getCarType()));
		params.put("number", String.valueOf(mCargo.getNumber()));
		params.put("unit", String.valueOf(mCargo.getUnit()));
		params.put("note", mCargo.getNote());
		params.put("consignee",consignee);
		params.put("consigneePhoneNumber",consigneePhone);
		params.put("goodsName",goodsName);
		params.put("paymentMode",String.valueOf(mCargo.getPaymentMode()));
		params.put("name",pickupPersion);
		params.put("phoneNumber",pickupPhone);
		params.put("takeGoodsAddress",startDetalAds);
		params.put("receiptGoodsAddress",endDetalAds);
		params.put("price", String.valueOf(mCargo.getPrice()));
		params.put("state", String.valueOf(mCargo.getState()));
		params.put("isOrder", String.valueOf(mCargo.getIsOrder()));
		params.put("publishNumber", String.valueOf(count));
		
		
		params.put("startAddressCode", mCargo.getStartAddressCode());
		params.put("endAddressCode", mCargo.getEndAddressCode());
		
		params.put("startTon", String.valueOf(mCargoUnitViewGroup.getStartTon()));
		params.put("endTon", String.valueOf(mCargoUnitViewGroup.getEndTon()));
		params.put("volume",  String.valueOf(mCargoUnitViewGroup.getVolume()));
		
		final String url;
		if(isSubmit){
			url = HttpUtil.get().getSubmitCargoUrl();
		}else{
			url = HttpUtil.get().getEditCargoUrl();
		}
		
		// Several vehicles produce several listings. For example, a count of 3 asks the user to
		// confirm that 3 cargo entries will be generated. A count of 1 or less is sent at once.
		if(count>1){
			DialogUtil.get(mActivity).showAlertDialog("您需要"+count+"辆车,系统将生成"+count+"条货源信息!",new ICallback() {
				
				@Override
				public void callBack(Object obj) {
					if((Boolean) obj){
						request(url,params);
					}
				}
			},true);
		}else{
			request(url,params);
		}
	}
	private void request(String url, HashMap<String, String> params){
		new HttpRequest(mActivity, new INetCallback() {
			
			@Override
			public void callBack(int status, String maxTime, String data) {
				try {
					// A network-error status is left without any handling here.
					if(status==NetCode.NETWORK_ERROR.getCode()){
						
					}else if(status==NetCode.SUCCESS.getCode()){
						// The success message depends on isSubmit. A selecting caller gets result
						// 1002. Any other caller is sent to CarListActivity with both addresses as
						// search filters, and this screen finishes.
						Util.showToast(mActivity,
								getString(isSubmit?R.string.submit_cargo_success:R.string.edit_car_success));
						if(isSelectCargo){
							bickToUp();
						}else{
							Intent intent = new Intent(mActivity,
									CarListActivity.class);
							intent.putExtra("start_address",
									mCargo.getStartAddress());
							intent.putExtra("end_address",
									mCargo.getEndAddress());
							startActivity(intent);
							finish();
						}
					}else{
						Util.showToast(mActivity, NetCode.valueOfCode(status).getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setParams(params).setDialogMsg(getString(R.string.submiting_cargo),false).executeOnExecutor(ThreadUtil.THREAD_POOL,url);
	}
	
	private void bickToUp(){
		// Posts to the UI thread because network callbacks call it. It sets result 1002 before
		// finishing so the caller can refresh.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SubmitCargoActivity.this.setResult(1002);
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// In edit mode unsaved input would be lost, so exit needs confirmation. Read-only mode
		// exits directly.
		if(isEdit){
			DialogUtil.get(mActivity).showAlertDialog("退出后内容不会保存，确定要退出吗？",new ICallback() {
				
				@Override
				public void callBack(Object obj) {
					if((Boolean) obj){
						quit();
					}
				}
			},true);
		}else{
			quit();
		}
	}
	
	private void quit(){
		// Calls the superclass directly, because calling the overridden onBackPressed would show
		// the dialog again.
		super.onBackPressed();
	}
	
}
