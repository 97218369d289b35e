/*
 * Password reset flow. The layout is a container with its loading view hidden, init adds the first
 * reset fragment, and showStep2 adds the second on the back stack so pressing back returns to step
 * one. session is a public field that other code can set.
 */
package com.melmenia.ycb.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melmenia.ycb.fragment.RepasswdFragment;
import com.melmenia.ycb.fragment.ResetPasswdFragment;
import com.melmenia.ycb.lib.R;

@SuppressLint("NewApi")
public class ResetActivity extends CloudBaseActivity {
	
	private FragmentTransaction transaction;
	public String session;

	@Override
	protected void initView() {
		setContentView(R.layout.common_container);
		findViewById(R.id.loading).setVisibility(View.GONE);
		setTitle(R.string.reset_password);
	}

	@Override
	protected void init() {
		showStep1();
	}
	
	public void showStep1(){
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.container, new RepasswdFragment());
		transaction.commit();
	}
	
	public void showStep2(){
		transaction = getSupportFragmentManager().beginTransaction();
		// Uses add rather than replace, so step one stays underneath step two.
		transaction.add(R.id.container, new ResetPasswdFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	protected void onLogout() {
		
	}
}
