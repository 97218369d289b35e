/*
 * Keeps a ViewPager of fragment pages and a RadioGroup of tab buttons in step, the page index
 * matching the button's child index. Swiping checks the button at the new index, and checking a
 * button moves the pager to the index of the child whose id matches. Fragments are created on
 * first request and cached in their TabInfo. clear removes the buttons as well as the tabs, so
 * both have to be added again together.
 */
package com.melmenia.ycb.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class ViewPagerRadioGroupAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {

	private ArrayList<TabInfo> mTabInfos = new ArrayList<TabInfo>();

	private Activity mActivity;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private OnFragmentDataChangeListener mChangeListener;

	public ViewPagerRadioGroupAdapter(FragmentActivity activity, RadioGroup radioGroup, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		mActivity = activity;
		mRadioGroup = radioGroup;
		mViewPager = viewPager;
		// Calling this before setAdapter makes no difference to the current page, since no adapter
		// is attached yet.
		mViewPager.setCurrentItem(0);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
	}

	public void addTab(Class<?> _clss, Bundle _args) {
		TabInfo info = new TabInfo(_clss, _args);
		mTabInfos.add(info);
		// Together with POSITION_NONE, every add makes the pager rebuild all of its pages.
		notifyDataSetChanged();
	}

	public void clear() {
		mRadioGroup.removeAllViews();
		mTabInfos.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int postion) {
		// A page index with no matching child gives null and fails on the next line, so there must
		// be a button for every tab.
		RadioButton radio = (RadioButton) mRadioGroup.getChildAt(postion);
		radio.setChecked(true);
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabInfos.get(position);
		if (info.fragment == null) {
			// The fragment made here is stored, so each later call for this position returns the
			// same instance.
			info.fragment = Fragment.instantiate(mActivity, info._clss.getName(), info._args);
		}
		return info.fragment;
	}

	@Override
	public int getCount() {
		return mTabInfos.size();
	}

	public ArrayList<TabInfo> getTabs() {
		return mTabInfos;
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	public interface OnFragmentDataChangeListener {
		void onFragmentDataChanged();
	}

	public void setOnFragmentDataChangeListener(OnFragmentDataChangeListener changeListener) {
		this.mChangeListener = changeListener;
	}

	public void FragmentDataChanged() {
		if (mChangeListener != null) {
			mChangeListener.onFragmentDataChanged();
		}
	}

	public class TabInfo {
		Fragment fragment;
		Class<?> _clss;
		Bundle _args;

		public TabInfo(Class<?> _clss, Bundle _args) {
			this._clss = _clss;
			this._args = _args;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tapped button is found by id, so buttons need distinct ids; if none matches, for
		// example a cleared selection, the pager stays where it is.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			if (rb.getId() == checkedId) {
				mViewPager.setCurrentItem(i);
				break;
			}
		}
	}

}
