/*
 * Main screen shown after login. init starts HeartService with 120 * 1000 ms, sets the push alias
 * from userId, and fills the address label in two steps: first the last stored address, loaded by
 * an async task, then a location lookup. Both results go through setLocationAddress. On each
 * resume the user's auth state is read again from the database and decides whether the right label
 * is shown. Back needs two presses within 2 seconds. finish shuts down the thread pool, the
 * database and the HTTP client, then ends the process.
 */
package com.melmenia.ycb.cargo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lib.address.AddressFilterDialog;
import com.lib.address.FullAddress;
import com.lib.address.IAddressSelectedCallback;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.service.HeartService;
import com.melmenia.ycb.cargo.view.HomeBottomView;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.model.Auth;
import com.melmenia.ycb.net.HttpClientHelper;
import com.melmenia.ycb.util.AsyncTaskUtil;
import com.melmenia.ycb.util.LocationHelper;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.Set;

public class HomeActivity extends BaseActivity {
	private HomeBottomView mBottomView;
	private TextView leftTextView, rightTextView;

	public static final String MESSAGE_RECEIVED_ACTION = "com.garrolio.ycb.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private long firstExitTime = 0;
	/**
	 * Auth state code read in checkAuthState; compared with Auth codes to show or hide the right
	 * label.
	 */
	public int authState;

	@Override
	protected boolean showActionBar() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.home_activity);

		leftTextView = (TextView) findViewById(R.id.home_text_left);
		rightTextView = (TextView) findViewById(R.id.home_text_right);
		mBottomView = (HomeBottomView) findViewById(R.id.menu_bottom);

		findViewById(R.id.address_layout).setOnClickListener(this);
		rightTextView.setOnClickListener(this);
	}

	@Override
	protected void init() {
		Util.startService(mActivity, 120 * 1000, HeartService.class);

		// Hyphens become underscores, e.g. "a-b-c" becomes "a_b_c"; a null userId passes a null
		// alias.
		String alias = userId == null ? null : userId.replace("-", "_");
		JPushInterface.setAlias(getApplicationContext(), alias,
				new TagAliasCallback() {

					@Override
					public void gotResult(int responseCode, String alias, Set<String> tags) {
					}
				});

		new AsyncTaskUtil(new AsyncTaskUtil.IAsyncTaskCallback() {
			public void syncMethod(Object obj) {
				// asyncMethod reads the stored address and syncMethod gets the result; null leads
				// to the select-address prompt.
				setLocationAddress(obj == null ? null : (FullAddress) obj);
			}

			public Object asyncMethod() {
				return BaseDataHelper.get(mActivity).getLastAddress();
			}
		}).start();

		// A located address passes through the same method, so it can replace the stored address
		// shown earlier.
		LocationHelper.get(this, new IAddressSelectedCallback() {

			@Override
			public void onSelected(FullAddress address) {
				setLocationAddress(address);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// Read again on every resume so a state change made on another screen shows once this one
		// returns.
		checkAuthState();
		super.onResume();
	}

	private void checkAuthState() {
		authState = DataHelper.get(mActivity).getUserAuthState(
				SharedUtil.getUserId(mActivity));

		setAuthState();
	}

	private void setAuthState() {
		// NORMAL hides the label. Any other state shows that state's name, and tapping it opens
		// AuthenActivity.
		if (authState == Auth.NORMAL.getCode()) {
			rightTextView.setVisibility(View.INVISIBLE);
		} else {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(Auth.valueOfCode(authState).getName());
		}
	}

	private void setLocationAddress(FullAddress fullAddress) {
		// The city's full name is used before the province's. With no province, or an empty name,
		// the label falls back to the select-address prompt.
		if (fullAddress != null && fullAddress.provinceAvailable()) {
			StringBuilder sb = new StringBuilder();
			if (fullAddress.cityAvailable()) {
				sb.append(fullAddress.city.getFullName());
			} else {
				sb.append(fullAddress.province.getFullName());
			}

			if (sb.length() > 0) {
				updateAddressTextView(sb.toString());
				return;
			}
		}

		updateAddressTextView(getString(R.string.select_address));
	}

	public void updateAddressTextView(String text) {
		leftTextView.setText(text);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout:
			leftClick();
			break;
		case R.id.home_text_right:
			toActivity(AuthenActivity.class);
			break;
		}

		// Called after the switch, so the base class also sees every click.
		super.onClick(v);
	}

	public void leftClick() {
		new AddressFilterDialog(mActivity)
				.setAddressSelectCallback(new IAddressSelectedCallback() {
					public void onSelected(FullAddress fullAddress) {
						setLocationAddress(fullAddress);
					}
				}).setInitAddress(true).setSaveAddress(true).show();
	}

	/**
	 * Tab 0 shows the address label and restores the auth label; tabs 1 and 2 hide both. Other
	 * values change nothing, and calls made before initView are ignored.
	 */
	public void updateTitleBtn(int currentTab) {
		if (leftTextView != null) {
			switch (currentTab) {
			case 0:
				leftTextView.setVisibility(View.VISIBLE);
				setAuthState();
				break;
			case 2:
			case 1:
				leftTextView.setVisibility(View.INVISIBLE);
				rightTextView.setVisibility(View.INVISIBLE);
				break;
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// position defaults to 1; only position 1 updates the bottom view, with order_state
		// defaulting to 0.
		int position = 1;
		if (intent == null) {
			position = 1;
		} else {
			position = intent.getIntExtra("position", 1);
		}
		if (position == 1) {
			mBottomView.updatePosition(1, intent == null ? 0 : intent.getIntExtra("order_state", 0));
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		LocationHelper.get(null, null).destory();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		if(quit()){
			super.onBackPressed();
		}
	}

	/**
	 * Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 (1500 ms
	 * later) exits; one at 12500 (2500 ms later) shows the toast again and becomes the new start
	 * time.
	 */
	public boolean quit() {
		boolean result;
		long secondExitTime = System.currentTimeMillis();
		if (secondExitTime - firstExitTime < 2000) {
			result = true;
		} else {
			Util.showToast(mActivity, getString(R.string.press_again_exit));
			firstExitTime = secondExitTime;
			result = false;
		}
		return result;
	}

	@Override
	public void finish() {
		ThreadUtil.shutdown();
		DataHelper.closeDB();
		HttpClientHelper.stop();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.finish();
		System.exit(0);
	}

}
