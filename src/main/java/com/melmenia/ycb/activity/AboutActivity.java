/*
 * Shows the about screen: the app icon, a version line made by formatting the app_about_version
 * string with app_version, and a handler that opens the home web page. The login and logout hooks
 * are left empty.
 */
package com.melmenia.ycb.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.Util;

public class AboutActivity extends CloudBaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.about);
		setTitle(R.string.about_us);
		
		ImageView mImageView = (ImageView) findViewById(R.id.app_icon);
		mImageView.setImageResource(R.drawable.ic_launcher);
		
		TextView mAboutView = (TextView) findViewById(R.id.app_version);
		mAboutView.setText(String.format(getString(R.string.app_about_version), getString(R.string.app_version)));
		
	}

	@Override
	protected void init() {
		
	}
	
	/**
	 * Its public (View) signature is the form a layout onClick attribute needs; the view argument
	 * is not read.
	 */
	public void openUrl(View view){
		Util.openUrl(mActivity, getString(R.string.home_web));
	}

	@Override
	protected void onLogout() {
		
	}

}
