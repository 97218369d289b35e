/*
 * Acts as a single-selection group for ExpandRadioButton children. It listens for clicks on each
 * child added through addChild, records the clicked index and recolors the labels. It notifies the
 * listener only when the selection moves to a different index.
 */
package com.melmenia.ycb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandRadioGroup extends LinearLayout implements View.OnClickListener {
	private int normalColor;
	private int selectColor;
	/**
	 * Index of the selected child; it is 0 before any setChecked call, and no colors are applied
	 * until setChecked runs.
	 */
	private int checkItem;
	private OnChildClickListner clickListner;

	public ExpandRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandRadioGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Children added through the plain addView methods get no click listener from the group, so
	 * only addChild children take part in selection.
	 */
	public void addChild(ExpandRadioButton button) {
		button.setOnClickListener(this);
		super.addView(button);
	}

	public void setTextColor(int normalColor, int selectColor) {
		this.normalColor = normalColor;
		this.selectColor = selectColor;
	}

	public ExpandRadioButton getChild(int index) {
		return (ExpandRadioButton) getChildAt(index);
	}

	public void setChecked(int position) {
		checkItem = position;
		updateRadioButtonColor(position);
	}

	/**
	 * Both colors are 0 until setTextColor is called, so it should be called before setChecked.
	 */
	public void updateRadioButtonColor(int position) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ExpandRadioButton button = (ExpandRadioButton) getChildAt(i);
			if (i == position) {
				button.setTextColor(selectColor);
			} else {
				button.setTextColor(normalColor);
			}
		}
	}

	public int getCheckedId() {
		return checkItem;
	}

	public void setOnChildClickListener(OnChildClickListner clickListner) {
		this.clickListner = clickListner;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == v) {
				// A click on the already selected child is ignored, so the listener never fires
				// twice in a row for the same index.
				if (checkItem != i) {
					setChecked(i);
					if (clickListner != null) {
						clickListner.onChildClicked(i);
					}
				}
				break;
			}
		}
	}

	public interface OnChildClickListner {
		public void onChildClicked(int position);
	}
}
