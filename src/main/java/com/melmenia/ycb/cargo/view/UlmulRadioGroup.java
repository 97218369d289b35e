package com.melmenia.ycb.cargo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * 多行RadioGroup: one checked button across all nested rows, with a change listener.
 */
public class UlmulRadioGroup extends MultiRadioGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(UlmulRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener mListener;
    private boolean mChecking;

    public UlmulRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MultiRadioGroup hooks up buttons only for views added through addChildView, so the
     * inflated children are re-added that way.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = getChildAt(i);
        }
        removeAllViews();
        for (View child : children) {
            addChildView(child);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Always fires the listener once, even when the button was already checked.
     */
    public void check(int id) {
        mChecking = true;
        setCheckedId(id);
        mChecking = false;
        notifyChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        if (isChecked && !mChecking) {
            notifyChecked();
        }
    }

    private void notifyChecked() {
        if (mListener != null) {
            mListener.onCheckedChanged(this, getCheckedId());
        }
    }
}
