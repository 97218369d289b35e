/*
 * Home screen: it labels and wires a row of menu text views from a string array and runs an
 * auto-cycling banner whose radio group shows the current page. The banner is started and stopped
 * with the fragment's onStart and onStop. Menu clicks open feature screens; the car list opens
 * only when the host HomeActivity's authState equals Auth.NORMAL, and otherwise the verification
 * screen opens.
 */
package com.melmenia.ycb.cargo.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmenia.ycb.cargo.activity.AuthenActivity;
import com.melmenia.ycb.cargo.activity.CarListActivity;
import com.melmenia.ycb.cargo.activity.DealListActivity;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.MapActivity;
import com.melmenia.ycb.cargo.activity.MessageCenterActivty;
import com.melmenia.ycb.cargo.activity.SubmitCargoActivity;
import com.melmenia.ycb.fragment.BaseFragment;
import com.melmenia.ycb.model.Auth;
import com.melmenia.ycb.module.banner.BannerUtil;
import com.melmenia.ycb.module.contacts.ContactsActivity;
import com.garrolio.ycb.R;

public class HomeFragment extends BaseFragment {

	private ViewPager mViewPager;
	private BannerUtil mBannerUtil;
	private RadioGroup mRadioGroup;

	
	@Override
	protected int getLayoutId() {
		return R.layout.home;
	}
	

	@Override
	protected void initView(View v) {
		mViewPager = ((ViewPager) v.findViewById(R.id.viewpager));
		mRadioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

		int index = R.id.menu0;
		String[] menus = getResources().getStringArray(R.array.home_cargor);
		// 菜单id从menu0起连续
		for(int i=0;i<menus.length;i++){
			// The array length decides how many ids are looked up: six labels reach menu0+5, which
			// must exist in the layout.
			TextView menu =(TextView) v.findViewById(index+i);
			menu.setText(menus[i]);
			menu.setOnClickListener(this);
		}

		mBannerUtil=new BannerUtil(getActivity());
		// Recycling is on, and the two drawables give the checked and unchecked indicator dots.
		mBannerUtil
		.setRecycle(true)
			.setViewPager(mViewPager).setRadioGroup(mRadioGroup).setCircleDrawable(R.drawable.white_oval_checked,R.drawable.white_oval).start();
	}
	
	@Override
	public void onStart() {
		// The banner is resumed before the base class, and paused first in onStop.
		mBannerUtil.onStart();
		super.onStart();
	}

	@Override
	public void onStop() {
		mBannerUtil.onStop();
		super.onStop();
	}


	@Override
	public void onClick(View v) {
		// The host must be a HomeActivity; authState is read on every click, including clicks that
		// don't use it.
		int authState=((HomeActivity)getActivity()).authState;
		
		switch (v.getId()) {
		case R.id.menu0:
			toActivity(SubmitCargoActivity.class);
			break;
		case R.id.menu1:
			if(authState==Auth.NORMAL.getCode())
				toActivity(CarListActivity.class);
			else
				toActivity(AuthenActivity.class);
			break;
		case R.id.menu2:
			toActivity(DealListActivity.class);
			break;
		case R.id.menu3:
			toActivity(ContactsActivity.class);
			break;
		case R.id.menu4:
			toActivity(MessageCenterActivty.class);
			break;
		case R.id.menu5:
			toActivity(MapActivity.class);
			break;
		default:
			break;
		}
		// The base handling runs after routing, for every view, including unmatched ids.
		super.onClick(v);
	}
}
