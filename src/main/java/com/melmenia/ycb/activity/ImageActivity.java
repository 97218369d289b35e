/*
 * Full-screen image pager: reads an image list and a start index from the launching intent and
 * shows them in a HackyViewPager through ImagePagerAdapter.
 */
package com.melmenia.ycb.activity;

import com.melmenia.ycb.adapter.ImagePagerAdapter;
import com.melmenia.ycb.view.photoview.HackyViewPager;

import java.util.ArrayList;

public class ImageActivity extends CloudBaseActivity {

	@Override
	protected void initView() {
		 HackyViewPager mViewPager = new HackyViewPager(this);
		 setContentView(mViewPager);
		 ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		 // Defaults to the first image when the intent has no position extra.
		 int currentItem = getIntent().getIntExtra("position", 0);
		 mViewPager.setAdapter(new ImagePagerAdapter(mActivity, images));
		 mViewPager.setCurrentItem(currentItem);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onLogout() {
		
	}
}
