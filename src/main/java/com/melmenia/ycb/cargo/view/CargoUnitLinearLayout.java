/*
 * A vertical LinearLayout that inflates cargo_unit and edits one cargo unit: a start ton, an end
 * ton and a volume, plus a count stepper limited to 1 through 10. Values are read from the text
 * fields each time they are needed, and an empty field counts as 0. getCargoUnit orders the two
 * tons into a minimum and a maximum. getUnitJson writes the raw values cargoCount times into a
 * Gson array. setCargoType shows the end-ton field and the stepper only for type 0.
 */
package com.melmenia.ycb.cargo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.model.CargoUnit;
import com.melmenia.ycb.util.EditTextFactory;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

/**
 * 货运上传单元LinearLayout
 */
public class CargoUnitLinearLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * Upper bound for cargoCount; the add button is disabled and shows its pressed image when the
	 * count reaches it.
	 */
	private static final int CARGO_MAX = 10; // 货物单元一次添加的最大值
	private View mCargoMoreLayout; // 添加多个货物单元布局
	private TextView numberTextView; // 货物数量
	private EditText mStartTonEditText; // 整车吨位/零担最小吨位
	private EditText mEndTonEditText; // 零担最大吨位
	private EditText mVolumeEditText; // 零担体积/整车体积
	private View mEndTonLayout; // 零担最大吨位布局
	private ImageView mCargoAddImageView; // 货物单元增加
	private ImageView mCargoDelImageView; // 货物单元减少
	/**
	 * Kept within 1..CARGO_MAX by onClick and reset to 1 by setCargoType(1); it also sets how many
	 * copies getUnitJson writes.
	 */
	private int cargoCount = 1; // 添加货物计数

	public CargoUnitLinearLayout(Context context) {
		this(context, null);
	}

	public CargoUnitLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		// With attachToRoot true, inflate returns this layout, so v.findViewById searches the
		// inflated children.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.cargo_unit, this, true);
		mStartTonEditText = (EditText) v.findViewById(R.id.cargo_start_ton);
		mEndTonEditText = (EditText) v.findViewById(R.id.cargo_end_ton);
		EditTextFactory.limitEditText(mStartTonEditText, 40f, 1);
		EditTextFactory.limitEditText(mEndTonEditText, 40f, 1);
		mVolumeEditText = (EditText) v.findViewById(R.id.volume_input);
		EditTextFactory.limitEditText(mVolumeEditText, 140f, 1);
		mCargoMoreLayout = v.findViewById(R.id.cargo_more_layout);
		numberTextView = (TextView) v.findViewById(R.id.cargo_count);
		mEndTonLayout = v.findViewById(R.id.end_ton_layout);
		mCargoAddImageView = (ImageView) v.findViewById(R.id.cargo_add);
		mCargoAddImageView.setOnClickListener(this);
		mCargoDelImageView = (ImageView) v.findViewById(R.id.cargo_del);
		mCargoDelImageView.setOnClickListener(this);
	}

	/**
	 * Reused by getCargoUnit. After setCargoUnit, the caller's object is the one overwritten by
	 * the next getCargoUnit.
	 */
	private CargoUnit mCargoUnit;

	/**
	 * 货物单元是否填写完整
	 * 
	 * @return
	 */
	public boolean isFilled() {
		return isTonAvailable() && isVolumeAvailable();
	}

	/**
	 * 吨位是否填写
	 * 
	 * @return
	 */
	public boolean isTonAvailable() {
		// Either ton being non-zero counts as filled; isFilled also needs a non-zero volume.
		return getStartTon() != 0 || getEndTon() != 0;
	}

	/**
	 * 货物体积是否填写
	 * 
	 * @return
	 */
	public boolean isVolumeAvailable() {
		return getVolume() != 0;
	}

	/**
	 * 获得货物单元信息
	 * 
	 * @return
	 */
	public CargoUnit getCargoUnit() {
		if (mCargoUnit == null) {
			mCargoUnit = new CargoUnit();
		}
		// The smaller ton becomes the start and the larger the end. For example, start 5 and end 3
		// give startTon 3 and endTon 5. An empty end field with start 5 gives 0 and 5.
		mCargoUnit.setStartTon(getTon(false));
		mCargoUnit.setEndTon(getTon(true));
		mCargoUnit.setVolume(getVolume());
		return mCargoUnit;
	}

	/**
	 * 设置货物单元编号
	 * 
	 * @param number
	 */
	public void setUnitLayoutNumber(int number) {
		// Makes the label visible; getCount reads this same text and falls back to 1 when it is
		// empty.
		numberTextView.setVisibility(View.VISIBLE);
		numberTextView.setText(String.valueOf(number));
	}

	/**
	 * 根据货物单元设置显示
	 * 
	 * @param cargoUnit
	 */
	public void setCargoUnit(CargoUnit cargoUnit) {
		this.mCargoUnit = cargoUnit;
		if (cargoUnit != null) {
			setStartTon(cargoUnit.getStartTon());
			setEndTon(cargoUnit.getEndTon());
			setVolume(cargoUnit.getVolume());
		}
	}

	private void setStartTon(float startTon) {
		// Zero is written as an empty field, so getStartTon reads it back as 0.
		mStartTonEditText.setText(startTon == 0 ? "" : String.valueOf(startTon));
	}

	private void setEndTon(float endTon) {
		mEndTonEditText.setText(endTon == 0 ? "" : String.valueOf(endTon));
	}

	/**
	 * Returns the larger of the two tons when isGreater is true and the smaller otherwise. For
	 * example, with start 5 and end 3, true keeps 5 and false returns 3.
	 */
	private float getTon(boolean isGreater) {
		float startTon = getStartTon();
		float endTon = getEndTon();
		if (isGreater) {
			if (startTon >= endTon) {
				endTon = startTon;
			}
		} else {
			if (startTon <= endTon) {
				endTon = startTon;
			}
		}
		return endTon;
	}

	public float getStartTon() {
		String ton = mStartTonEditText.getText().toString();
		// Non-empty text that Float.valueOf cannot parse throws NumberFormatException; getEndTon
		// and getVolume behave the same way.
		return Util.isEmpty(ton) ? 0 : Float.valueOf(ton);
	}

	public float getEndTon() {
		String ton = mEndTonEditText.getText().toString();
		return Util.isEmpty(ton) ? 0 : Float.valueOf(ton);
	}

	private void setVolume(float volume) {
		mVolumeEditText.setText(volume == 0 ? "" : String.valueOf(volume));
	}

	public float getVolume() {
		String volume = mVolumeEditText.getText().toString();
		return Util.isEmpty(volume) ? 0 : Float.valueOf(volume);
	}

	/**
	 * 获得货物单元数，默认是一
	 * 
	 * @return
	 */
	public int getCount() {
		String count = numberTextView.getText().toString();
		// Integer.valueOf throws NumberFormatException if the label holds non-numeric text.
		return Util.isEmpty(count) ? 1 : Integer.valueOf(count);
	}

	/**
	 * 设置ton view显示
	 * 
	 * @param visibility
	 */
	public void setEndTonViewVisibility(int visibility) {
		mEndTonLayout.setVisibility(visibility);
	}

	public void setCargoAddLayoutVisibility(int visibility) {
		mCargoMoreLayout.setVisibility(visibility);
	}

	/**
	 * Type 0 shows the end ton and multi-unit controls. Type 1 hides them and resets the count,
	 * its label and the add and delete buttons to one unit. Any other type hides them but keeps
	 * the count.
	 */
	public void setCargoType(int type) {
		setEndTonViewVisibility(type == 0 ? View.VISIBLE : View.GONE);
		setCargoAddLayoutVisibility(type == 0 ? View.VISIBLE : View.GONE);
		if (type == 1) {
			cargoCount = 1;
			numberTextView.setText(String.valueOf(cargoCount));
			mCargoDelImageView.setEnabled(false);
			mCargoAddImageView.setEnabled(true);
			mCargoAddImageView.setImageResource(R.drawable.cargo_add_selector);
		}
	}

	/**
	 * 将货物单元转为JSON
	 * 
	 * @return
	 */
	public String getUnitJson() {
		// The tons are copied unordered here, unlike getCargoUnit. A count of 3 gives a JSON array
		// of three identical units.
		ArrayList<CargoUnit> cargoUnits = new ArrayList<CargoUnit>();
		float startTon = getStartTon();
		float endTon = getEndTon();
		float volume = getVolume();
		for (int i = 0; i < cargoCount; i++) {
			CargoUnit cargoUnit = new CargoUnit();
			cargoUnit.setStartTon(startTon);
			cargoUnit.setEndTon(endTon);
			cargoUnit.setVolume(volume);
			cargoUnits.add(cargoUnit);
		}
		return new Gson().toJson(cargoUnits);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cargo_add) {
			mCargoDelImageView.setEnabled(true);
			mCargoDelImageView.setImageResource(R.drawable.cargo_del_selector);
			// Pre-increments, then clamps: at 10, the count becomes 11, which is over CARGO_MAX,
			// so it is set back to 10.
			cargoCount = ++cargoCount > CARGO_MAX ? CARGO_MAX : cargoCount;
			if (cargoCount == CARGO_MAX) {
				mCargoAddImageView.setImageResource(R.drawable.cargo_add_pressed);
				mCargoAddImageView.setEnabled(false);
			}
		} else if (v.getId() == R.id.cargo_del) {
			mCargoAddImageView.setEnabled(true);
			mCargoAddImageView.setImageResource(R.drawable.cargo_add_selector);
			// Pre-decrements, then clamps: at 1, the count becomes 0, which is below 1, so it is
			// set back to 1 and the delete button is disabled.
			cargoCount = --cargoCount < 1 ? 1 : cargoCount;
			if (cargoCount == 1) {
				mCargoDelImageView.setEnabled(false);
			}
		}
		// Runs after every click, so the label always shows the current cargoCount.
		numberTextView.setText(String.valueOf(cargoCount));
	}
}
