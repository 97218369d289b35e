/*
 * Shows three CloudCoinFragment pages (all, income, expend) in a ViewPager that
 * FragmentRadioGroupAdapter ties to a radio group. It opens the page chosen by the caller's "type"
 * extra.
 */
package com.melmenia.ycb.cargo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmenia.ycb.adapter.FragmentRadioGroupAdapter;
import com.melmenia.ycb.module.coin.CloudCoinFragment;
import com.garrolio.ycb.R;

/**
 * @descrption:云币账户详情
 * 
 */
public class CloudCoinDetailActivity extends BaseActivity{

	@Override
	protected void initView() {
		setContentView(R.layout.cloud_coin_detail_activity);
		setTitle(R.string.my_coins);
		ViewPager viewPager = (ViewPager) findViewById(R.id.coin_viewpager);
		ImageView mBottomSlide = (ImageView)findViewById(R.id.bottom_slide);
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.coin_radiogroup);
		FragmentRadioGroupAdapter mTabs = new FragmentRadioGroupAdapter(this, mRadioGroup, viewPager);
		// A limit of 3 covers all three pages, so none of them is destroyed while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		//选中第一个
		((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
		
		//全部
		Bundle args = new Bundle();
		args.putInt("type",  CloudCoinFragment.ALL);
		mTabs.addTab(CloudCoinFragment.class, args);
		//收入
		Bundle args1 = new Bundle();
		args1.putInt("type",  CloudCoinFragment.INCOME);
		mTabs.addTab(CloudCoinFragment.class, args1);
		mTabs.setBottomLine(mBottomSlide);
		//支出
		Bundle args2 = new Bundle();
		args2.putInt("type",  CloudCoinFragment.EXPEND);
		mTabs.addTab(CloudCoinFragment.class, args2);
		
		// Pages are added in the order ALL, INCOME, EXPEND, so types -1, 0 and 1 map to pages 0, 1
		// and 2. A missing extra defaults to -1, which opens the first page.
		int checkId = getIntent().getIntExtra("type", -1);
		viewPager.setCurrentItem(checkId+1);
		
	}

	@Override
	protected void init() {

	}
	
}
