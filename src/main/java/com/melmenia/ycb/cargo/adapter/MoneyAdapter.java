/*
 * List adapter for money records: each row shows the creation time, an optional order number whose
 * value is drawn in orange, and a signed amount in yuan. Unlike the other adapters, it exposes the
 * record and its position through getItem and getItemId.
 */
package com.melmenia.ycb.cargo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.ycb.cargo.model.Money;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class MoneyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Money> moneys;
	private Resources res;
	/**
	 * These sizes go to TextView.setTextSize(float), which reads them as scaled pixels.
	 */
	private float smallSize = 12f,normalSize = 14f;
	public MoneyAdapter(Context context, ArrayList<Money> moneys) {
		res = context.getResources();
		mInflater = LayoutInflater.from(context);
		this.moneys = moneys;
	}

	@Override
	public int getCount() {
		return moneys != null ? moneys.size() : 0;
	}

	@Override
	public Money getItem(int position) {
		return moneys != null ? moneys.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.money_item, null);
			holder.cratetime = (TextView) convertView
					.findViewById(R.id.createtime);
			holder.orderNo = (TextView) convertView
					.findViewById(R.id.order_no);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Money money = moneys.get(position);
		if (null != money) {
			holder.cratetime.setText(money.getCreateTime() == null ? ""
					: money.getCreateTime());
			// Without an order number the order line is hidden and the time is shown at 14. With
			// one, the time shrinks to 12 and the order line is shown.
			if(Util.isEmpty(money.getOrderNo())) {
				holder.orderNo.setVisibility(View.GONE);
				holder.cratetime.setTextSize(normalSize);
			} else {
				holder.cratetime.setTextSize(smallSize);
				holder.orderNo.setVisibility(View.VISIBLE);
				holder.orderNo.setTextColor(res.getColor(R.color.black));
				holder.orderNo.setText(formatOrderNo(money.getOrderNo()));
			}
			
			// sign is shown explicitly, so the amount itself is printed unsigned
			holder.money.setText((money.getCost() >= 0?"+":"-") + Math.abs(money.getCost())
					+ res.getString(R.string.yuan));
		}
		return convertView;
	}
	
	private SpannableString formatOrderNo(String orderNo) {
		String content = String.format(res.getString(R.string.order_no), orderNo);
		SpannableString span = new SpannableString(content);
		// The colour covers the last orderNo.length() characters, so the order_no format must put
		// the number at its end. For example, a 15-character result with a 10-character number
		// colours indices 5 to 15.
		span.setSpan(new ForegroundColorSpan(res.getColor(R.color.orange_color)), content.length()-orderNo.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	private class Holder {
		TextView cratetime;
		TextView orderNo;
		TextView money;
	}

}
