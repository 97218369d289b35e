/*
 * Links a ViewPager of fragment pages to an ExpandRadioGroup, using the child fragment manager of
 * a host fragment so the pages live inside that fragment. A swipe calls onPageSelected, which
 * checks the item at that index; a tap in the group reaches onChildClicked, which moves the pager.
 * addTab does not notify the pager, so callers must call notifyDataSetChanged after adding tabs,
 * while clearData empties both the tabs and the group.
 */
package com.melmenia.ycb.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.melmenia.ycb.view.ExpandRadioGroup;

import java.util.ArrayList;

public class OrderAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener,
		ExpandRadioGroup.OnChildClickListner {
	private ArrayList<TabInfo> mTabInfos = new ArrayList<TabInfo>();

	private Activity mActivity;
	private ExpandRadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private OnFragmentDataChangeListener mChangeListener;

	public OrderAdapter(Fragment fragment, ExpandRadioGroup radioGroup, ViewPager viewPager) {
		// Pages are managed by the host fragment's child manager, so they follow that fragment's
		// lifecycle rather than the activity's.
		super(fragment.getChildFragmentManager());
		mActivity = fragment.getActivity();
		mRadioGroup = radioGroup;
		mViewPager = viewPager;
		mViewPager.setCurrentItem(0);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup.setOnChildClickListener(this);
	}

	public void addTab(Class<?> _clss, Bundle _args) {
		TabInfo info = new TabInfo(_clss, _args);
		mTabInfos.add(info);
	}

	/**
	 * Clears buttons and tabs together so their indices stay aligned, and the notify with
	 * POSITION_NONE drops every existing page.
	 */
	public void clearData() {
		if (mRadioGroup != null) {
			mRadioGroup.removeAllViews();
		}
		if (mTabInfos != null) {
			mTabInfos.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int postion) {
		// The page index is used directly as the group's item index.
		mRadioGroup.setChecked(postion);
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabInfos.get(position);
		// Returns the cached instance when the state adapter asks again for a page it destroyed
		// earlier.
		if (info.fragment == null) {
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
	public void onChildClicked(int selectedID) {
		// The value passed in is taken as a page index, so group items must be in page order.
		mViewPager.setCurrentItem(selectedID);
	}

}
