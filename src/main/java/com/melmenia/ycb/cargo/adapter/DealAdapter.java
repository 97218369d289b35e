/*
 * Read-only list adapter for deals: each row shows the route, a goods line with a tonnage range
 * and fare, a car line wrapped in the car_deal format, and the creation time. Rows are recycled
 * through a Holder in the view tag, and no click action is attached.
 */
package com.melmenia.ycb.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.config.CarLength;
import com.melmenia.ycb.config.CarTonnage;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class DealAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Deal> deals;

	public DealAdapter(Context _context, ArrayList<Deal> _deals) {
		mContext = _context;
		deals = _deals;
	}

	@Override
	public int getCount() {
		return deals != null ? deals.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed; rows are built only from the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.deal_item, null);
			holder.startAddress = (TextView) convertView
					.findViewById(R.id.start_address);
			holder.endAddress = (TextView) convertView
					.findViewById(R.id.end_address);
			holder.carInfo = (TextView) convertView.findViewById(R.id.car_info);
			holder.cargoInfo = (TextView) convertView
					.findViewById(R.id.cargo_info);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.layout = convertView.findViewById(R.id.layout);
			// Set once on inflation, so rows get no click handler from this adapter.
			holder.layout.setOnClickListener(null);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Deal deal = deals.get(position);
		holder.startAddress.setText(deal.getStartAddress());
		holder.endAddress.setText(deal.getEndAddress());
		StringBuilder sb = new StringBuilder();
		// A missing goods name becomes empty, so the text never starts with the word null.
		sb.append(deal.getGoodsName() == null ? "" : deal.getGoodsName())
				.append("、").append(deal.getStartTon())
				.append(mContext.getString(R.string.ton));
		// A range is shown only when the end exceeds the start. Start 5 with end 8 gives
		// 5<ton>~8<ton>, while an end of 0 or 5 gives just 5<ton>.
		if (deal.getEndTon() > deal.getStartTon()) {
			sb.append("~" + deal.getEndTon())
					.append(mContext.getString(R.string.ton));
		}
		sb.append("、")
				.append(String.format(mContext.getString(R.string.fare),
						deal.getPrice())).append(mContext.getString(R.string.pay_input));
		holder.cargoInfo.setText(sb.toString());

		sb = new StringBuilder();
		// The order here is type、length、tonnage, unlike CarAdapter's type, tonnage、length.
		sb.append(CarType.valueOfCode(deal.getCarType()).getName()).append("、")
				.append(CarLength.valueOfCode(deal.getCarLength()).getName())
				.append("、")
				.append(CarTonnage.valueOfCode(deal.getCarLoad()).getName());
		// The joined car text fills the placeholder in the car_deal format string.
		holder.carInfo.setText(String.format(
				mContext.getString(R.string.car_deal), sb.toString()));
		holder.createTime.setText(Util.formatDate(deal.getCreateTime()));
		return convertView;
	}

	private class Holder {
		TextView startAddress;
		TextView endAddress;
		TextView carInfo;
		TextView createTime;
		TextView cargoInfo;
		View layout;
	}
}
