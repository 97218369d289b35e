/*
 * List adapter that shows each Car as a row with its route, expected pay, posting time and a car
 * summary, and opens CarDetailActivity with the car's id when a row is tapped. Rows are reused
 * through a Holder kept in the view tag. The tap handler finds its car from the row position
 * stored as the clicked view's id.
 */
package com.melmenia.ycb.cargo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.ycb.cargo.activity.CarDetailActivity;
import com.melmenia.ycb.cargo.model.Car;
import com.melmenia.ycb.config.CarLength;
import com.melmenia.ycb.config.CarTonnage;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class CarAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Car> mCars;

	public CarAdapter(Context _context, ArrayList<Car> _cars) {
		mContext = _context;
		mCars = _cars;
	}

	@Override
	public int getCount() {
		return mCars != null ? mCars.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and an id of 0; clicks are resolved through the view id set in getView
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Child views are inflated and looked up only for a new row; a recycled row already
		// carries its Holder in the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.car_item, null);
			holder.layout = convertView.findViewById(R.id.layout);
			holder.startAddress = (TextView) convertView
					.findViewById(R.id.start_address);
			holder.endAddress = (TextView) convertView
					.findViewById(R.id.end_address);
			holder.expectPrice = (TextView) convertView
					.findViewById(R.id.expect_price);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.carInfo = (TextView) convertView.findViewById(R.id.car_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Car car = mCars.get(position);
		// Storing the position as the view id is how itemClick maps a tap back to mCars. It is
		// reset on every bind because recycled rows change position.
		holder.layout.setId(position);
		holder.layout.setOnClickListener(itemClick);

		// An empty location or destination is shown as the unlimited label rather than left blank.
		holder.startAddress
				.setText(Util.isEmpty(car.getCurrentLocation()) ? mContext
						.getString(R.string.unlimited) : car
						.getCurrentLocation());
		holder.endAddress.setText(Util.isEmpty(car.getHopeAddress()) ? mContext
				.getString(R.string.unlimited) : car.getHopeAddress());
		holder.expectPrice.setText(String.format(
				mContext.getString(R.string.pay), car.getHopePrice()));
		holder.createTime.setText(Util.formatDate(car.getCreateTime()));
		StringBuilder sb = new StringBuilder();
		// Builds the type name, two spaces, the tonnage name, 、 and the length name. For example,
		// codes mapping to A, B and C give "A  B、C".
		sb.append(CarType.valueOfCode(car.getCarType()).getName()).append("  ")
				.append(CarTonnage.valueOfCode(car.getCarLoad()).getName())
				.append("、")
				.append(CarLength.valueOfCode(car.getCarLength()).getName());
		holder.carInfo.setText(sb.toString());
		return convertView;
	}

	private class Holder {
		View layout;
		TextView startAddress;
		TextView endAddress;
		TextView expectPrice;
		TextView createTime;
		TextView carInfo;
	}

	private View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, CarDetailActivity.class);
			intent.putExtra("car_id", mCars.get(v.getId()).getId());
			mContext.startActivity(intent);
		}
	};
}
