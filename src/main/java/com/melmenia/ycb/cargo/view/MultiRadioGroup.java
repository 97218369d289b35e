/*
 * Keeps one selection across CompoundButtons nested at any depth inside this LinearLayout. A
 * recursive scan makes this group the check listener of every button and records any button
 * already checked. When a button is checked, its id and text are stored, and a second recursive
 * pass checks only the button with that id. Buttons are hooked only when a scan runs, in the
 * constructor or in addChildView.
 */
package com.melmenia.ycb.cargo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * RadioGroup多级布局
 */
public class MultiRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Id of the selected button. It is 0 until a checked button is found or an id is set.
     */
    private int checkedId;
    private String checkedText;

    public MultiRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiRadioGroup(Context context) {
        super(context);
        init();
    }

    private void init() {
        setCheckListener(this);
    }

    /**
     * An id that matches no button unchecks every button and leaves checkedText unchanged.
     */
    public void setCheckedId(int id) {
        checkedId = id;
        updateButton(this);
    }

    public int getCheckedId() {
        return checkedId;
    }

    public String getCheckedText() {
        return checkedText;
    }

    /**
     * The group is scanned again recursively, so an added button or container is hooked up. If
     * several buttons are already checked, the last one found wins.
     */
    public void addChildView(View v) {
        addView(v);
        setCheckListener(this);
    }

    private void setCheckListener(View v) {
        if (v instanceof ViewGroup) {
            int count = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < count; i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (child instanceof CompoundButton) {
                    if (((CompoundButton) child).isChecked()) {
                        checkedId = child.getId();
                        checkedText = ((CompoundButton) child).getText().toString();
                    }
                    ((CompoundButton) child).setOnCheckedChangeListener(this);
                } else if (child instanceof ViewGroup) {
                    setCheckListener(child);
                }
            }
        }
    }

    /**
     * 更新按钮
     */
    private void updateButton(ViewGroup vg) {
        int size = vg.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = vg.getChildAt(i);
            // setChecked fires onCheckedChanged only when a button's state actually changes.
            // Unchecking the old button re-enters with isChecked false, which keeps checkedId and
            // runs a pass that changes nothing further.
            if (v instanceof CompoundButton) {
                ((CompoundButton) v).setChecked(v.getId() == checkedId);
                if (v.getId() == checkedId) {
                    checkedText = ((CompoundButton) v).getText().toString();
                }
            } else if (v instanceof ViewGroup) {
                updateButton((ViewGroup) v);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored here so the id from the newly checked button is kept.
        if (isChecked) {
            checkedId = buttonView.getId();
            checkedText = buttonView.getText().toString();
        }
        updateButton(this);

    }
}
