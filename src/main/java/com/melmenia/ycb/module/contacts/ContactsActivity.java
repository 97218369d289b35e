/*
 * Shows the contacts screen by inflating the activity_contacts layout and setting the contacts
 * title; logging out needs no extra handling here.
 */
package com.melmenia.ycb.module.contacts;

import com.melmenia.ycb.activity.CloudBaseActivity;
import com.melmenia.ycb.lib.R;

public class ContactsActivity extends CloudBaseActivity{

	@Override
	protected void initView() {
		setContentView(R.layout.activity_contacts);
	}

	@Override
	protected void init() {
		setTitle(R.string.contacts);
	}

	@Override
	protected void onLogout() {
		
	}
}
