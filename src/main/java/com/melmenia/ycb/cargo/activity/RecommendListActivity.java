/*
 * Fetches CargoUser entries from the my-cargo-list URL with argument 1 and shows them in a
 * ZrcListView. The request callback parses the JSON and always sends exactly one message to
 * mHandler. The handler builds the list only when that message carries a non-empty list, and it
 * hides the loading view either way.
 */
package com.melmenia.ycb.cargo.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.view.zlistview.ZrcListView;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class RecommendListActivity extends BaseActivity {
	
	/**
	 * Stores the list in mUsers before the adapter is set, so getCount sees it; each message with
	 * data adds another list view to the container.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				mUsers = (ArrayList<CargoUser>) msg.obj;
				FrameLayout container = (FrameLayout) findViewById(R.id.container);
				ZrcListView listView = new ZrcListView(mActivity);
				container.addView(listView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				listView.setDivider(new ColorDrawable(getResources().getColor(
						R.color.dividing)));
				listView.setAdapter(new RecommendAdapter());
				listView.setDividerHeight(1);
			}
			// Runs for empty, failed or unparsable results too.
			findViewById(R.id.loading).setVisibility(View.GONE);
			return true;
		}
	});
	private ArrayList<CargoUser> mUsers;
	
	@Override
	protected void initView() {
		setContentView(R.layout.common_container);
		showRightTextView(true);
		setRightTextBackground(R.drawable.submit);
		setTitle(R.string.my_cargo_infos);
	}
	
	@Override
	protected void init() {
		getRecommends();
	}
	
	private void getRecommends(){
		new HttpRequest(mActivity, new INetCallback() {
			
			@Override
			public void callBack(int status, String maxTime, String result) {
				// Obtained before parsing so the finally block can send it with or without data.
				Message msg = mHandler.obtainMessage();
				try {
					if (status == NetCode.SUCCESS.getCode()) {
						Gson gson = new Gson();
						ArrayList<CargoUser> drivers = gson.fromJson(result, 
								new TypeToken<ArrayList<CargoUser>>(){}.getType());
						// An empty or null list leaves msg.obj null, so the handler shows no list
						// but still hides loading.
						if (drivers != null && !drivers.isEmpty()) {
							msg.obj = drivers;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// always sent, so the loading view is hidden
					msg.sendToTarget();
				}
			}
		}).executeOnExecutor(
				ThreadUtil.THREAD_POOL,
				HttpUtil.get().getMyCargoListUrl(token,
						userId, 1));
	}
	
	/**
	 * Reads mUsers by position; getCount returns 0 until the handler sets mUsers.
	 */
	public class RecommendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUsers == null ? 0 : mUsers.size();
		}

		/**
		 * getItem and getItemId return fixed values, so entries can't be looked up through the
		 * adapter.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused through the Holder stored as the tag, so each row view is inflated
			// and looked up only once.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.recomment_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.plateNo = (TextView) convertView.findViewById(R.id.plate_number);
				holder.carInfo = (TextView) convertView.findViewById(R.id.car_info);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			CargoUser cargoUser = mUsers.get(position);
			// Both texts are fixed literals, the same on every row, and the icon is not set here.
			holder.plateNo.setText("川AEX132");
			holder.carInfo.setText("车辆信息");
			
			return convertView;
		}

		private class Holder {
			ImageView icon;
			TextView carInfo;
			TextView plateNo;
		}
	}
}
