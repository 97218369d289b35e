/*
 * Builds a two-page money detail screen. FragmentRadioGroupAdapter links the radio group and the
 * view pager, and each tab is a MoneyFragment whose "type" argument selects income or expenditure.
 */
package com.melmenia.ycb.cargo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmenia.ycb.adapter.FragmentRadioGroupAdapter;
import com.melmenia.ycb.cargo.fragment.MoneyFragment;
import com.garrolio.ycb.R;

public class MoneyDetailActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.money_list_activity);
		setTitle(R.string.money_detail);
		ViewPager viewPager = (ViewPager) findViewById(R.id.money_viewpager);
		ImageView bottomLine = (ImageView) findViewById(R.id.bottom_slide);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.money_radiogroup);
		FragmentRadioGroupAdapter groupAdapter = new FragmentRadioGroupAdapter(this, radioGroup, viewPager);
		// A limit of 3 exceeds the two pages, so neither fragment is torn down when switching.
		viewPager.setOffscreenPageLimit(3);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);

		Bundle bundle = new Bundle();
		bundle.putInt("type", MoneyFragment.INCOME);
		groupAdapter.addTab(MoneyFragment.class, bundle);

		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", MoneyFragment.EXPEND);
		groupAdapter.addTab(MoneyFragment.class, bundle1);

		groupAdapter.setBottomLine(bottomLine);
		// Starts on the income tab, matching the first radio button checked above.
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void init() {
	}

}
