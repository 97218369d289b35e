/*
 * A horizontal RadioGroup with three equal-width tabs, home, order and mine, whose ids 0, 1 and 2
 * match their child positions. Checking a tab creates its fragment on first use, hides the
 * previous fragment, and shows or adds the new one in R.id.home_container. It then recolours the
 * labels and tells the HomeActivity which tab is active. The order tab carries a state value, with
 * -1000 meaning none was given; updatePosition sets it, and the order fragment is refreshed with
 * it each time it is shown. The context must be both a FragmentActivity and a HomeActivity,
 * because it is cast to each.
 */
package com.melmenia.ycb.cargo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.fragment.HomeFragment;
import com.melmenia.ycb.cargo.fragment.MineFragment;
import com.melmenia.ycb.cargo.fragment.OrderFragment;
import com.garrolio.ycb.R;

/**
 * 首页底部切换按钮
 */
public class HomeBottomView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    private Context mContext;
    private HomeFragment mHomeFragment;
    private OrderFragment mOrderFragment;
    private MineFragment mMineFragment;
    /**
     * The fragment now on screen, hidden when another tab is selected.
     */
    private Fragment oldFragment;
    /**
     * Order state for the order tab. -1000 means no state has been set, and refrsh then does
     * nothing.
     */
    private int state = -1000;

    public HomeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // One empty BitmapDrawable is shared as the button drawable so no radio circle is drawn.
        // One weighted LayoutParams is shared so the three tabs split the width evenly.
        BitmapDrawable drawable = new BitmapDrawable();
        params.weight = 1;
        RadioButton rb = new RadioButton(getContext());
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin);
        for (int i = 0; i < 3; i++) {
            rb = new RadioButton(getContext());
            rb.setGravity(Gravity.CENTER);
            rb.setButtonDrawable(drawable);
            rb.setLayoutParams(params);
            rb.setBackgroundColor(Color.WHITE);
            int content;
            Drawable icon;
            rb.setTextSize(12);
            switch (i) {

                case 1:
                    content = R.string.order;
                    icon = mContext.getResources().getDrawable(R.drawable.order_selector);
                    break;
                case 2:
                    content = R.string.mine;
                    icon = mContext.getResources().getDrawable(R.drawable.mine_selector);
                    break;
                case 0:
                default:
                    content = R.string.home;
                    icon = mContext.getResources().getDrawable(R.drawable.home_selector);
                    break;
            }
            rb.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            rb.setPadding(margin, margin, margin, margin);
            rb.setText(content);
            // Ids equal the loop index, so checked ids, child positions and the switch cases below
            // all use 0, 1 and 2.
            rb.setId(i);
            addView(rb);
        }

        setFadingEdgeLength(0);
        setOnCheckedChangeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Checking the first child fires onCheckedChanged with id 0, which shows the home fragment
        // at start-up.
        RadioButton child = (RadioButton) getChildAt(0);
        child.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment;
        switch (checkedId) {
            case 1:
                if (mOrderFragment == null) {
                    // A first opening through updatePosition starts on the order state given there.
                    mOrderFragment = OrderFragment.newInstance(state == -1000 ? 0 : state);
                }
                fragment = mOrderFragment;
                break;
            case 2:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                }
                // The mine fragment's scroll is reset every time its tab is selected.
                fragment = mMineFragment;
                ((MineFragment) fragment).resetScroll();
                break;
            case 0:
            default:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                }
                fragment = mHomeFragment;
        }
        changeFragment(fragment);

        // Stored after the transaction so the next switch hides this fragment.
        oldFragment = fragment;
        updateTextColor(group, checkedId);
        ((HomeActivity) mContext).updateTitleBtn(checkedId);
    }

    /**
     * 根据索引更新布局
     */
    public void updatePosition(int position) {
        // Opening the order tab this way uses state 0.
        updatePosition(position, 0);
    }

    public void updatePosition(int position, int state) {
        // Only a move to the order tab stores the state. Other positions leave the last order
        // state in place.
        if (position == 1) {
            this.state = state;
        }
        // Position must be 0 to 2, or getChildAt returns null. Example: with home checked,
        // updatePosition(1, 3) stores 3 and checks child 1. onCheckedChanged then creates the
        // order fragment with 3 if it does not exist yet, and changeFragment refreshes it with 3.
        // If the order tab is already checked, setChecked would fire no change, so refrsh is
        // called directly instead.
        View orderView = getChildAt(1);
        /**
         * 如果点击的是订单Fragment 则刷新数据
         */
        if (position == 1 && orderView != null && orderView.getId() == getCheckedRadioButtonId()) {
            refrsh();
        } else {
            ((RadioButton) getChildAt(position)).setChecked(true);
        }
    }

    /**
     * Returns null for a tab whose fragment was never selected, since fragments are created only
     * on first selection. Any position other than 1 or 2 maps to home.
     */
    public Fragment getFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = mOrderFragment;
                break;
            case 2:
                fragment = mMineFragment;
                break;
            case 0:
            default:
                fragment = mHomeFragment;
                break;
        }
        return fragment;
    }

    private void updateTextColor(RadioGroup group, int checkedId) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            // The checked tab's label turns green and every other label black.
            rb.setTextColor(mContext.getResources().getColor(rb.getId() == checkedId ? R.color.green : R.color.black));
        }
    }

    private void changeFragment(Fragment fragment) {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (oldFragment != null) {
            ft.hide(oldFragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.home_container, fragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, but this change may then be lost when that state is restored.
        ft.commitAllowingStateLoss();
        // The order fragment is refreshed every time it is shown, including the first time, when
        // it was also created with the same state.
        if(fragment instanceof OrderFragment){
            refrsh();
        }
    }
    private void refrsh(){
        // Nothing happens until a state has been set, or while the order fragment does not yet
        // exist.
        if(state != -1000) {
            if(mOrderFragment != null){
                mOrderFragment.refresh(state);
            }
        }
    }
}
