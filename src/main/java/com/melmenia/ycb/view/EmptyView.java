/*
 * Builds a centered placeholder for empty lists: an image above a message, both picked by the type
 * constant passed to the constructor.
 */
package com.melmenia.ycb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;

@SuppressLint("ResourceAsColor")
public class EmptyView extends LinearLayout {
	/** 默认*/
	public static final int DEFAULT = 0;
	/**我的运单*/
	public static final int ORDER   = 1;
	/**我的货源*/
	public static final int CARGO   = 2;
	/**我的车辆*/
	public static final int CAR   = 3;
	/**点击重新加载*/
	public static final int CLICK   = 4;

	/**
	 * The type should be one of the constants above. Any other value matches no case, so an image
	 * view and a text view are still added with nothing set. CLICK hides the image and gives the
	 * text a color state list, so its color can change when pressed.
	 */
	public EmptyView(Context context, int type) {
		super(context);
		
		setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// 增加空照片
		ImageView imageView = new ImageView(context);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// The 8 is in pixels, not density-independent units.
		textView.setPadding(0, 8, 0, 0);
		switch (type) {
		case DEFAULT:
			textView.setText(R.string.list_empty);
			imageView.setImageResource(R.drawable.list_empty);
			break;
		case ORDER:
			imageView.setImageResource(R.drawable.order_empty);
			textView.setText(R.string.order_empty);
			break;
		case CARGO:
			imageView.setImageResource(R.drawable.cargo_empty);
			textView.setText(R.string.cargo_empty);
			break;
		case CAR:
			textView.setText(R.string.car_empty);
			imageView.setImageResource(R.drawable.list_empty);
			break;
		case CLICK:
			textView.setText(R.string.click_reload);
			textView.setTextColor(context.getResources().getColorStateList(R.color.black_selector));
			imageView.setVisibility(View.GONE);
			break;
		}
		addView(imageView);
		addView(textView);
	}

}
