/*
 * Registration flow. The intent's type extra picks a list of account types and a title, and a
 * selection dialog shows that list. The chosen index, together with the type, is mapped to a
 * numeric userType before the first registration fragment is added. Cancelling the dialog closes
 * the activity. showStep2 adds the password fragment on the back stack, so pressing back returns
 * to step one. userType and session are public fields open to other code.
 */
package com.melmenia.ycb.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.fragment.RegisterFragment;
import com.melmenia.ycb.fragment.SetPasswordFragment;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.Util;

@SuppressLint("NewApi")
public class RegisterActivity extends CloudBaseActivity {

	private FragmentTransaction transaction;

	public final static int FROM_DRIVER = 0;
	public final static int FROM_CARGOR = 1;
	
	//开户类型
	public int userType;

	public String session;

	@Override
	protected void initView() {
		setContentView(R.layout.common_container);
		// The default is -1 when the extra is absent. That value matches neither constant, so only
		// a toast is shown and no dialog opens.
		final int type = getIntent().getIntExtra("type", -1);
		String[] types = null;

		if (type == FROM_DRIVER) {
			types = getResources().getStringArray(R.array.user_driver);
			setTitle(R.string.driver_type_selet);
		} else if (type == FROM_CARGOR) {
			types = getResources().getStringArray(R.array.user_cargor);
			setTitle(R.string.cargor_type_select);
		} else {
			Util.showToast(mActivity, "request error");
		}

		if (types != null) {
			DialogUtil mDialogUtil = DialogUtil.get(mActivity);
			mDialogUtil.setDialogCancelAble(true).setDialogCancelLinster(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						RegisterActivity.this.finish();
					}
				}).showSelectDialog(types, new ICallback() {

					@Override
					public void callBack(Object obj) {
						initContentView();
						final int selectType = (Integer) obj;
						// Worked mapping: with the driver list, index 0 gives 3 and any other
						// index gives 4; with the cargo list, index 0 gives 0 and any other index
						// gives 1. Only index 0 is tested, so every other index takes the else
						// branch.
						if (selectType == FROM_DRIVER) {
							if(type == FROM_DRIVER){
								userType = 3;
							}else{
								userType = 0;
							}
						} else {
							if(type == FROM_DRIVER){
								userType = 4;
							}else{
								userType = 1;
							}
						}
						showStep1();
					}
				});
		}
	}
	
	private void initContentView() {
		setTitle(R.string.register);
		findViewById(R.id.loading).setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		
	}

	public void showStep1() {
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.container, new RegisterFragment());
		transaction.commit();
	}

	public void showStep2() {
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.container, new SetPasswordFragment());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onLogout() {
		
	}
	
}
