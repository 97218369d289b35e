package com.melmenia.ycb.adapter;

import android.support.v4.view.ViewPager;

/**
 * Page change listener with empty callbacks, so users override only what they need.
 */
public abstract class PagerTransitionListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
