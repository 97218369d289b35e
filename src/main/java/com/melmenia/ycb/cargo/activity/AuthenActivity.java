/*
 * Shows the identity-authentication screen for the stored user. It loads the user by userId and
 * toasts the current audit state, then adds one of two authentication fragments to the container,
 * chosen by the user's type.
 */
package com.melmenia.ycb.cargo.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.fragment.CargorAuthenFragment;
import com.melmenia.ycb.cargo.fragment.CompanyAuthenFragment;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.model.Auth;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

public class AuthenActivity extends TakePhotoActivity {


	public CargoUser user;

	@Override
	protected void initView() {
		setContentView(R.layout.auth_activity);
	}

	@Override
	protected void init() {
		setTitle(R.string.identity_auth);
		user = DataHelper.get(mActivity).getUser(userId);
		// With no stored user there is nothing to authenticate, so it logs out and returns before
		// any fragment is added.
		if (user == null) {
			logout();
			return;
		}
		int authState = user.getAuditState();
		Util.showToast(
				mActivity,
				authState == Auth.AUTHING.getCode() ? getString(R.string.auth_load)
						: Auth.valueOfCode(authState).getFullName());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Type 0 gets CargorAuthenFragment, and every other type gets CompanyAuthenFragment.
		transaction.add(R.id.auth_container, user.getType() == 0
				 ? new CargorAuthenFragment()
						: new CompanyAuthenFragment());
		transaction.commit();
	}

	

}
