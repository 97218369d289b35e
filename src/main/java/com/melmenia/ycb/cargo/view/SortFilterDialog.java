/*
 * A full-screen filter dialog that collects a price range and, when the type layout is shown, a
 * car type, length and tonnage. The finish button hands these to an ISortCallback. Each car field
 * opens a list dialog of enum names through DialogUtil; the chosen name is mapped back to its enum
 * code, kept in a field, and shown in the matching TextView. The reset button clears the choices
 * without closing. setShowType and setSortFilterCallback return the dialog so calls can be chained
 * before it is shown.
 */
package com.melmenia.ycb.cargo.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.ycb.cargo.model.ISortCallback;
import com.melmenia.ycb.config.CarLength;
import com.melmenia.ycb.config.CarTonnage;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

/**
 * 排序筛选器dialog
 */
public class SortFilterDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	/**
	 * These hold the enum codes of the current choices. They are 0 at start and after reset.
	 */
	private int carType = 0;
	private float carTon = 0.0f;
	private float carLength = 0.0f;
	private EditText startPriceEdit, endPriceEdit;
	private TextView carLengthText, carTypeText, carTonText, selectTitle;
	private View typeLayout;
	private ISortCallback mSortCallback;

	public SortFilterDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.driver_sort_filter, null);
		selectTitle = (TextView) view.findViewById(R.id.select_title);
		typeLayout = view.findViewById(R.id.type_layout);
		startPriceEdit = (EditText) view.findViewById(R.id.start_price);
		endPriceEdit = (EditText) view.findViewById(R.id.end_price);
		carTypeText = (TextView) view.findViewById(R.id.car_type);
		carLengthText = (TextView) view.findViewById(R.id.car_length);
		carTonText = (TextView) view.findViewById(R.id.car_tonnage);
		TextView back = (TextView) view.findViewById(R.id.common_text_left);
		back.setText(R.string.finish);
		TextView title = (TextView) view.findViewById(R.id.common_title);
		title.setText(R.string.filter);
		TextView reset = (TextView) view.findViewById(R.id.common_text_right);
		reset.setText(R.string.reset);
		reset.setVisibility(View.VISIBLE);
		reset.setEnabled(true);
		DisplayMetrics dm = Util.getScreenMetrics(mContext);
		setContentView(view,
				new ViewGroup.LayoutParams(dm.widthPixels,
						dm.heightPixels - Util.getStatusBarHeight(mContext)));
		// Cancelling with the back key closes the dialog without calling onFinished, so the
		// callback gets nothing.
		setCancelable(true);
		reset.setOnClickListener(this);
		back.setOnClickListener(this);
		carTypeText.setOnClickListener(this);
		carLengthText.setOnClickListener(this);
		carTonText.setOnClickListener(this);
	}

	/**
	 * Type 1 shows the car filters and sets the car filter title. Any other value hides them, but
	 * their fields are still passed to the callback with their current values.
	 */
	public SortFilterDialog setShowType(int type) {
		if (type == 1) {
			typeLayout.setVisibility(View.VISIBLE);
			selectTitle.setText(R.string.car_filter);
		} else {
			typeLayout.setVisibility(View.GONE);
		}
		return this;
	}

	public SortFilterDialog setSortFilterCallback(ISortCallback callback) {
		mSortCallback = callback;
		return this;
	}

	public void reset() {
		carType = 0;
		carTon = 0.0f;
		carLength = 0.0f;
		carTypeText.setText("");
		carLengthText.setText("");
		carTonText.setText("");
		startPriceEdit.setText("");
		endPriceEdit.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_text_left:
			onFinished();
			break;
		case R.id.common_text_right:
			reset();
			break;
		case R.id.car_type:
			selectCarType();
			break;
		case R.id.car_tonnage:
			selectCarTonnage();
			break;
		case R.id.car_length:
			selectCarLength();
			break;
		default:
			break;
		}

	}

	public void selectCarType() {
		CarType[] carType = CarType.values();
		int len = carType.length;
		int i = 0;
		// The array is one shorter than values() because OTHER is skipped, so filling it relies on
		// OTHER appearing exactly once among the values.
		String[] carTypes = new String[len - 1];
		for (CarType tempCarType : carType) {
			if (tempCarType == CarType.OTHER) {
				continue;
			}
			carTypes[i++] = tempCarType.getName();
		}

		DialogUtil.get(mContext).showSelectDialog(carTypes, new ICallback() {

			@Override
			public void callBack(Object obj) {
				// obj is the index picked in the list dialog, in the same order as carTypes.
				// Picking the second entry gives 1 and selects carTypes[1].
				String type = carTypes[(Integer) obj];
				SortFilterDialog.this.carType = CarType.valueOfName(type)
						.getCode();
				carTypeText.setText(type);

			}
		});
	}

	public void selectCarTonnage() {
		CarTonnage[] carTon = CarTonnage.values();
		int len = carTon.length;
		// Unlike the car type list, every tonnage value is offered here.
		String[] carTons = new String[len];
		int i = 0;
		for (CarTonnage tempCarTon : carTon) {
			carTons[i++] = tempCarTon.getName();
		}

		DialogUtil.get(mContext).showSelectDialog(carTons, new ICallback() {

			@Override
			public void callBack(Object obj) {
				String type = carTons[(Integer) obj];
				SortFilterDialog.this.carTon = CarTonnage.valueOfName(type)
						.getCode();
				carTonText.setText(type);
			}
		});
	}

	public void selectCarLength() {
		CarLength[] carLen = CarLength.values();
		int len = carLen.length;
		String[] carLens = new String[len];
		int i = 0;
		for (CarLength tempCarLen : carLen) {
			carLens[i++] = tempCarLen.getName();
		}

		DialogUtil.get(mContext).showSelectDialog(carLens, new ICallback() {

			@Override
			public void callBack(Object obj) {
				String type = carLens[(Integer) obj];
				SortFilterDialog.this.carLength = CarLength.valueOfName(type)
						.getCode();
				carLengthText.setText(type);
			}
		});
	}

	private void onFinished() {
		if (mSortCallback != null) {
			String startPrice = startPriceEdit.getText().toString();
			String endPrice = endPriceEdit.getText().toString();
			float sp;
			float ep;
			// An empty field gives -1 to mean no bound, and "12.5" gives 12.5f. Text that is not a
			// number, such as a lone ".", is refused and the dialog stays open.
			try {
				if (Util.isEmpty(startPrice)) {
					sp = -1.0f;
				} else {
					sp = Float.valueOf(startPrice);
				}
				if (Util.isEmpty(endPrice)) {
					ep = -1.0f;
				} else {
					ep = Float.valueOf(endPrice);
				}
			} catch (NumberFormatException e) {
				Util.showToast(mContext, "请输入正确的价格");
				return;
			}
			// The arguments go in the order start price, end price, type, length, tonnage, so
			// length comes before tonnage.
			mSortCallback.onFiltered(sp, ep, carType, carLength, carTon);

		}
		// With no callback, finish only closes the dialog. With a callback, the dialog closes only
		// after both prices have parsed.
		this.dismiss();
	}
}
