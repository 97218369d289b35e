package com.melmenia.ycb.util;

import android.widget.EditText;

/**
 * EdiText 工厂类
 */
public class EditTextFactory {

	/**
	 * 设置EditText输入监听(限制输入最大值和小数位数)
	 * @param et EditText
	 * @param maxNum 最大值
	 * @param decailLen 小数位数
	 */
	public static void limitEditText( EditText et, float maxNum, int decailLen )
	{
		// A null EditText is ignored. The watcher added by EditTextUtil stays on the field.
		if( et != null ) new EditTextUtil( et ).limitNumber(maxNum, decailLen);
	}

}
