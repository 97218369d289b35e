/*
 * Runs the app's startup sequence as a chain of steps, each of which calls the next: start, then
 * initData, then guid. Each step can be turned off with a fluent setter before start is called. An
 * enabled update check needs the network, and without it the chain stops with toBack(false). The
 * guide step either reports success at once or shows a ViewPager guide, and a click on its button
 * or close view then reports success. The guide views are stored in fields that the page listener
 * reads, so they exist only after guid has inflated the layout.
 */
package com.melmenia.ycb.helper;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.lib.address.AddressUtils;
import com.melmenia.ycb.adapter.PagerTransitionListener;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.download.AppUpdate;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.module.banner.BannerUtil;
import com.melmenia.ycb.util.Util;

public class LoadingHelper extends BaseHelper implements View.OnClickListener {

	/**
	 * All three steps are on by default.
	 */
	private boolean checkUpdate = true;
	private boolean isGuid = true;
	private boolean initData = true;
	private View mButton;
	private RadioGroup mRadioGroup;

	public LoadingHelper(Activity mActivity, ICallbackHelper mCallback) {
		super(mActivity, mCallback);
	}

	public LoadingHelper setCheckUpdate(boolean checkUpdate) {
		this.checkUpdate = checkUpdate;
		return this;
	}

	public LoadingHelper setInitData(boolean initData) {
		this.initData = initData;
		return this;
	}

	public LoadingHelper setGuid(boolean isGuid) {
		this.isGuid = isGuid;
		return this;
	}

	public void start() {
		if (checkUpdate) {
			// Without a network the chain ends here, and initData and guid never run.
			if (Util.isNetworkAvailable(mActivity)) {
				new AppUpdate(mActivity, new ICallback() {

					@Override
					public void callBack(Object obj) {
						// The update callback receives a Boolean, and true only adds a toast; the
						// chain goes on to initData either way.
						if ((Boolean) obj) {
							Util.showToast(mActivity, mActivity.getString(R.string.find_new_app));
						}
						initData();
					}
				}).checkUpdate(false);
			} else {
				Util.showToast(mActivity, mActivity.getString(R.string.network_error));
				toBack(false);
			}
		} else {
			initData();
		}
	}

	private void initData() {
		if (initData) {
			// Once the address data has been initialised, it is not read again. Otherwise the file
			// is read first and guid runs from the reader's callback.
			if (BaseSharedUtil.isInitAddress(mActivity)) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						guid();
					}
				});
			} else {
				AddressUtils.readAddress(mActivity, "address/address2.txt", new ICallback() {

					@Override
					public void callBack(Object obj) {
						guid();
					}
				});
			}
		} else {
			// guid replaces the content view and binds views, so it is posted to the UI thread.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					guid();
				}
			});
		}
	}

	private void guid() {
		if (isGuid) {
			// If the guide has already been marked as shown, it is skipped and success is reported
			// straight away.
			if (BaseSharedUtil.isGuide(mActivity)) {
				toBack(true);
			} else {
				mActivity.setContentView(R.layout.loading);
				ViewPager pager = (ViewPager) mActivity.findViewById(R.id.guide_viewpager);
				mRadioGroup = (RadioGroup) mActivity.findViewById(R.id.radiogroup);
				mButton = mActivity.findViewById(R.id.guid_btn);
				mButton.setOnClickListener(this);
				mActivity.findViewById(R.id.guid_close).setOnClickListener(this);
				BannerUtil banner = new BannerUtil(mActivity);
				banner.setCircleDrawable(R.drawable.green_oval_checked, R.drawable.green_oval).setRadioGroup(mRadioGroup)
						.setViewPager(pager).setRecycle(false).setPagerTransitionListener(transitionListener)
						.start(new int[] { R.drawable.guid1, R.drawable.guid2, R.drawable.guid3, R.drawable.guid4 });
			}
		} else {
			toBack(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The finish button and the close view share this listener. Either one marks the guide as
		// seen, so later launches skip it.
		BaseSharedUtil.setGuide(mActivity);
		toBack(true);
	}

	PagerTransitionListener transitionListener = new PagerTransitionListener() {

		@Override
		public void onPageSelected(int position) {
			// The modulo allows for pager positions beyond the child count. With four indicator
			// buttons, position 3 gives 3 % 4 == 3, so the last page shows the finish button and
			// hides the dots.
			if (position % mRadioGroup.getChildCount() == mRadioGroup.getChildCount() - 1) {
				mButton.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.GONE);
			} else {
				mButton.setVisibility(View.GONE);
				mRadioGroup.setVisibility(View.VISIBLE);
			}
		}
	};
}
