/*
 * Binds CloudCoinStatus records to cloud_coin_item rows, showing source, creation time, an
 * optional order number and a signed amount. Rows are recycled through a Holder kept in each
 * view's tag, so inflation and view lookups run only for new views. The list is held by reference,
 * so its owner edits it and then calls notifyDataSetChanged.
 */
package com.melmenia.ycb.module.coin;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.Util;

import java.util.ArrayList;

public class CloudCoinAdapter extends BaseAdapter {
	private ArrayList<CloudCoinStatus> cloudCoins;
	private Resources res;
	private LayoutInflater mInflater;

	public CloudCoinAdapter(Context context, ArrayList<CloudCoinStatus> cloudCoins){
		res = context.getResources();
		mInflater = LayoutInflater.from(context);
		this.cloudCoins = cloudCoins;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return cloudCoins != null ? cloudCoins.size() : 0;
	}

	@Override
	public CloudCoinStatus getItem(int position) {
		return cloudCoins != null ? cloudCoins.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.cloud_coin_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cratetime = (TextView) convertView.findViewById(R.id.createtime);
			holder.orderNo = (TextView)convertView.findViewById(R.id.order_no);
			holder.coin = (TextView)convertView.findViewById(R.id.coin);
			convertView.setTag(holder);
		} else{
			holder = (Holder) convertView.getTag();
		}
		
		CloudCoinStatus cloudCoin = cloudCoins.get(position);
		if(cloudCoin != null){
			holder.name.setText(cloudCoin.getBefrom() == null ? "" : cloudCoin.getBefrom());
			holder.cratetime.setText(cloudCoin.getCreateTime() == null ? "" : cloudCoin.getCreateTime());
			// Rows without an order number hide that line; the else branch makes it visible again,
			// because a recycled view may have hidden it.
			if(Util.isEmpty(cloudCoin.getOrderNo())){
				holder.orderNo.setVisibility(View.GONE);
			} else{
				holder.orderNo.setVisibility(View.VISIBLE);
				holder.orderNo.setTextColor(res.getColor(R.color.black));
				holder.orderNo.setText(formatOrderNo(cloudCoin.getOrderNo()));
			}
			// Type 0 gets "+" and any other type gets "-". The integral is divided by 100 as a
			// float, so 1250 becomes 12.5 before the rmb format.
			holder.coin.setText((cloudCoin.getIntegralType()==0 ? "+" : "-") + String.format(res.getString(R.string.rmb), (float)cloudCoin.getIntegral() / 100));
		}
		
		return convertView;
	}
	
	/**
	 * Colors only the last orderNo.length() characters, so the number must sit at the end of the
	 * formatted text. For a 20-character text and an 8-character number, characters 12 to 20 turn
	 * orange.
	 */
	private SpannableString formatOrderNo(String orderNo){
		String strOrderNo = String.format(res.getString(R.string.order_no), orderNo);
		SpannableString span = new SpannableString(strOrderNo );
		span.setSpan(new ForegroundColorSpan(res.getColor(R.color.orange_color)), strOrderNo.length() - orderNo.length(), strOrderNo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		return span;
	}
	
	private class Holder{
		TextView name;
		TextView cratetime;
		TextView orderNo;
		TextView coin;
	}

}
