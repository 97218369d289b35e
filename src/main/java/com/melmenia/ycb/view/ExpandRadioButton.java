/*
 * Provides one selectable item for ExpandRadioGroup: a name label plus a count badge, inflated
 * from R.layout.radiobutton into this LinearLayout.
 */
package com.melmenia.ycb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;

public class ExpandRadioButton extends LinearLayout {
	private TextView  numText;
	private TextView  nameText;
	private RelativeLayout layout;

	public ExpandRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ExpandRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandRadioButton(Context context) {
		this(context, null, 0);
	}

	/**
	 * Inflated without a parent and then added, so the layout params on the XML root are not
	 * applied against this view.
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(R.layout.radiobutton, null);
		layout = (RelativeLayout) v.findViewById(R.id.layout);
		nameText = (TextView) v.findViewById(R.id.name);
		numText  = (TextView) v.findViewById(R.id.num);
		this.addView(v);
	}

	/**
	 * Takes a color int and applies it to the inner RelativeLayout rather than to this view.
	 */
	public void setBackground(int color) {
		layout.setBackgroundColor(color);
	}

	public void setText(String content) {
		nameText.setText(content);
	}

	public void setTextColor(int color) {

		nameText.setTextColor(color);
	}

	/**
	 * A count of zero or less makes the badge invisible while it keeps its space; the text is set
	 * either way.
	 */
	public void setNum(int num) {
		numText.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
		numText.setText(String.valueOf(num));
	}
}
