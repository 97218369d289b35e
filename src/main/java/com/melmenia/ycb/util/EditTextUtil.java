/*
 * Attaches itself as a TextWatcher to an EditText. After limitNumber is called, it clamps typed
 * numbers to a maximum and trims extra decimal places by rewriting the text. The selfModify flag
 * marks a rewrite, so the change it triggers is skipped instead of being checked again.
 */
package com.melmenia.ycb.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * EdiText 工具类
 */
public class EditTextUtil implements TextWatcher {
	/** 输入文本内容 */
	private EditText mEditText;
	/** 是否有限制输入数值范围 */
	private boolean isLimitNumber = false;
	/** 小数位数 */
	private int decimals;
	/** 最大值 */
	private float maxNum;
	/** 是否是自己修改 */
	private boolean selfModify = false;

	public EditTextUtil(EditText editText) {
		mEditText = editText;
		mEditText.addTextChangedListener(this);
	}

	/**
	 * 设置输入数值限制
	 * 
	 * @param maxNum
	 *            最大值
	 * @param decimals
	 *            小数位数
	 */
	public void limitNumber(float maxNum, int decimals) {
		// A maximum of 0, below 0 or NaN leaves the field unrestricted.
		if (!(maxNum > 0))
			return;
		this.decimals = decimals;
		this.maxNum = maxNum;
		this.isLimitNumber = true;
		// No sign is allowed, and a decimal point is allowed only when decimals is above 0.
		mEditText.setKeyListener(new DigitsKeyListener(false,
				(decimals > 0 ? true : false)));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isLimitNumber) {
			if (selfModify == false) {
				if (s.length() > 0) {
					String str = s.toString();
					float num;
					try {
						num = Float.valueOf(str);
					} catch (NumberFormatException e) {
						// 输入尚不是完整数值(如只输入了".")
						return;
					}
					if (num > maxNum) {
						selfModify = true;
						// With maxNum 100, "150" becomes "100.0" when decimals is above 0, and
						// "100" when it is 0.
						String temp = (decimals > 0 ? maxNum + ""
								: (int) maxNum + "");
						mEditText.setText(temp);
						mEditText.setSelection(temp.length());
					} else if (num < maxNum && str.contains(".")) {
						String[] array = str.split("\\.");
						if (array.length > 1 && array[1] != null
								&& array[1].length() > decimals) {
							selfModify = true;
							// With decimals 2, "3.14159" is cut at index 1 + 2 + 1 = 4, giving
							// "3.14".
							String temp = str.substring(0, str.indexOf(".")
									+ decimals + 1);
							mEditText.setText(temp);
							mEditText.setSelection(temp.length());
						}
					}
				}
			} else
				selfModify = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
