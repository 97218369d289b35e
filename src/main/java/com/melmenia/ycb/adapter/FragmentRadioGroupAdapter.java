/*
 * Keeps a ViewPager of fragment pages and a RadioGroup of tab buttons in step, with the page index
 * equal to the button's child index in the group. The constructor makes this adapter the pager's
 * adapter, its page-change listener and the group's checked-change listener. A swipe reaches
 * onPageSelected, which checks the matching button; a tap reaches onCheckedChanged, which moves
 * the pager; both recolour the buttons. Tabs must be added in the same order as the group's
 * children, and each page's fragment is created on first request and then cached in its TabInfo.
 */
package com.melmenia.ycb.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmenia.ycb.lib.R;

import java.util.ArrayList;

public class FragmentRadioGroupAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Position i here must match child i of mRadioGroup.
	 */
	private ArrayList<TabInfo> mTabInfos = new ArrayList<TabInfo>();
	/**
	 * Optional indicator; onPageScrolled scrolls its parent so it follows the swipe.
	 */
	private ImageView bottomLine;
	private Activity mActivity;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private OnFragmentDataChangeListener mChangeListener;

	public FragmentRadioGroupAdapter(FragmentActivity activity, RadioGroup radioGroup, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		mActivity = activity;
		mRadioGroup = radioGroup;
		mViewPager = viewPager;
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);

		// getChildAt(0) returns null on an empty group, so the group must already hold its
		// buttons. The first button is only marked selected here, not checked, while its colour is
		// set to green.
		mRadioGroup.getChildAt(0).setSelected(true);
		mRadioGroup.setClickable(true);
		updateRadioGroupItemColor(0);
	}

	public void setBottomLine(ImageView line) {
		bottomLine = line;
	}

	public void addTab(Class<?> _clss, Bundle _args) {
		TabInfo info = new TabInfo(_clss, _args);
		mTabInfos.add(info);
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (bottomLine != null) {
			int x = (int) ((position + positionOffset) * bottomLine.getWidth());
			((View) bottomLine.getParent()).scrollTo(-x, bottomLine.getScrollY());
		}
	}

	@Override
	public void onPageSelected(int postion) {
		// Every child must be a RadioButton, and there must be one for each page.
		RadioButton radio = (RadioButton) mRadioGroup.getChildAt(postion);
		// If the button is already checked, the group does not fire onCheckedChanged again, so
		// pager and group do not call each other in a loop.
		radio.setChecked(true);
		updateRadioGroupItemColor(postion);
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabInfos.get(position);
		// The cached instance is handed back on later calls, including the re-queries that
		// POSITION_NONE causes after notifyDataSetChanged.
		if (info.fragment == null) {
			info.fragment = Fragment.instantiate(mActivity, info._clss.getName(), info._args);
		}
		return info.fragment;
	}

	@Override
	public int getCount() {
		return mTabInfos.size();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View radioButton = group.findViewById(checkedId);
		int currentItem = group.indexOfChild(radioButton);
		mViewPager.setCurrentItem(currentItem);
		updateRadioGroupItemColor(currentItem);
	}

	/** 更改RadioGroup将改变RadioButton的文字颜色 */
	private void updateRadioGroupItemColor(int postion) {
		// A position with no matching child leaves every button black.
		int count = mRadioGroup.getChildCount();

		for (int i = 0; i < count; i++) {
			RadioButton childAt = (RadioButton) mRadioGroup.getChildAt(i);
			// 当前被选中的RadioButton与之前被选中的RadioButton文字颜色不能一样
			if (i == postion) {
				childAt.setTextColor(mActivity.getResources().getColor(R.color.green));
			} else {
				childAt.setTextColor(mActivity.getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * The live list is returned, so changes made through it skip notifyDataSetChanged.
	 */
	public ArrayList<TabInfo> getTabs() {
		return mTabInfos;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports every page as gone, so each notifyDataSetChanged rebuilds all pages from
		// getItem.
		return PagerAdapter.POSITION_NONE;
	}

	public interface OnFragmentDataChangeListener {
		void onFragmentDataChanged();
	}

	public void setOnFragmentDataChangeListener(OnFragmentDataChangeListener changeListener) {
		this.mChangeListener = changeListener;
	}

	/**
	 * Only forwards to the registered listener, if any; the adapter's own data is untouched.
	 */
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

}
