/*
 * Builds a four-tab order screen: a radio group of equal-width buttons sits above a ViewPager, and
 * each tab is an OrderDetailFragment that receives its index as "order_state". newInstance stores
 * the starting tab under "position", and initView reads it back before calling resetView.
 * resetView creates the buttons and tabs, then checks the button and shows the page for that tab.
 * updateRadioButton sets one button's label and count, and refresh clears the adapter and runs
 * resetView again once the views exist.
 */
package com.melmenia.ycb.cargo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.melmenia.ycb.adapter.OrderAdapter;
import com.melmenia.ycb.fragment.BaseFragment;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.ExpandRadioButton;
import com.melmenia.ycb.view.ExpandRadioGroup;
import com.garrolio.ycb.R;

/**
 * 订单
 * 
 */
public class OrderFragment extends BaseFragment {

    /**
     * Number of tabs and buttons; it also divides the screen width, so on a 1080 px wide screen
     * each button gets a minimum of 270 px.
     */
    private static final int SIZE = 4;
    private OrderAdapter mAdapter;
    private ViewPager mPager;
    private ExpandRadioGroup mRadioGroup;

    public static OrderFragment newInstance(int state) {
        Bundle args = new Bundle();
        args.putInt("position", state);

        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView(View v) {
        mPager = (ViewPager) v.findViewById(R.id.order_viewpager);
        mRadioGroup = (ExpandRadioGroup) v.findViewById(R.id.radiogroup);
        // The adapter gets this fragment, the group and the pager up front; resetView adds its
        // tabs later.
        mAdapter = new OrderAdapter(this, mRadioGroup, mPager);
        Bundle bundle = getArguments();
        // Falls back to tab 0 when the fragment was created without arguments.
        int order = 0;
        if (bundle != null) {
            order = bundle.getInt("position", 0);
        }

        resetView(order);
    }

    private void resetView(int order) {
        DisplayMetrics dm = Util.getScreenMetrics(getContext());
        int width = dm.widthPixels / SIZE;
        for (int i = 0; i < SIZE; i++) {
            ExpandRadioButton button = new ExpandRadioButton(getContext());
            button.setMinimumWidth(width);
            button.setGravity(Gravity.CENTER);
            mRadioGroup.addChild(button);
            Bundle bundle = new Bundle();
            bundle.putInt("order_state", i);
            // Labels the button just added, with a count of 0; this must come after addChild
            // because updateRadioButton finds the button by its index in the group.
            updateRadioButton(i, 0);
            mAdapter.addTab(
                    OrderDetailFragment.class,
                    bundle);
        }
        // Notified once, after all four tabs have been added.
        mAdapter.notifyDataSetChanged();
        int grey = getResources().getColor(R.color.black);
        int green = getResources().getColor(R.color.green);
        mRadioGroup.setTextColor(grey, green);
        // The checked button and the visible page are set to the same index so the two stay in
        // step.
        mRadioGroup.setChecked(order);
        mPager.setCurrentItem(order);
    }

    /**
     * 更新按钮状态
     * 
     * @param position
     * @param nums
     */
    public void updateRadioButton(int position, int nums) {
        // Stays empty for positions outside 0 to 3.
        String def = "";
        switch (position) {
            case 0:
                def = getString(R.string.unaffirm);
                break;
            case 1:
                def = getString(R.string.transiting);
                break;
            case 2:
                def = getString(R.string.unevaluate);
                break;
            case 3:
                def = getString(R.string.completed);
                break;
            default:
                break;
        }

        ExpandRadioButton rBtn = (ExpandRadioButton) mRadioGroup.getChildAt(position);
        rBtn.setText(def);
        // The completed tab always shows 0, whatever count is passed.
        rBtn.setNum(position == 3 ? 0 : nums);
    }

    /**
     * 刷新
     * 
     * @param order
     */
    public void refresh(int order) {
        // Returns early when the fragment is detached or before initView has run, while the views
        // are still null.
        if (getActivity() == null) {
            return;
        }

        if (mRadioGroup == null) {
            return;
        }

        if (mPager == null) {
            return;
        }

        // Reuses the adapter after clearing its data, or creates one if none exists, before
        // resetView rebuilds the tabs.
        if (mAdapter == null) {
            mAdapter = new OrderAdapter(this, mRadioGroup, mPager);
        } else {
            mAdapter.clearData();
        }
        resetView(order);
    }

}
