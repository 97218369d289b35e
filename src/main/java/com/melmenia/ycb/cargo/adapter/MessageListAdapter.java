/*
 * List adapter for the message center: each notification row shows an icon, title, content, time
 * and an unread badge counted from the local DataHelper store. Tapping a row hides its badge and
 * opens the coin-detail screen for types 5 and 6, or the notification detail for every other type.
 * The notification is found by the position stored as the row's view id.
 */
package com.melmenia.ycb.cargo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.ycb.cargo.activity.CloudCoinDetailActivity;
import com.melmenia.ycb.cargo.activity.NotificationDetailActivity;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.model.Notification;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Notification> message;

	public MessageListAdapter(Context _context, ArrayList<Notification> message) {
		mContext = _context;
		this.message = message;
	}

	@Override
	public int getCount() {
		return message != null ? message.size() : 0;
	}

	@Override
	public Object getItem(int position) {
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
					R.layout.message_center_item, null);
			holder.layout = convertView.findViewById(R.id.item_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.createTime = (TextView) convertView.findViewById(R.id.time);
			holder.unReadNumber = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.layout.setOnClickListener(itemClick);
		// Reset on every bind so a recycled row maps to its current position in itemClick.
		holder.layout.setId(position);
		
		Notification notification = message.get(position);
		int unReadNumber = 0;
		// Types 2 and 3 count unread orders for this message's id. Every other type shows the same
		// user-wide unread notification count.
		if(notification.getType()==2||notification.getType()==3){
			holder.icon.setImageResource(R.drawable.order_user);
			unReadNumber=DataHelper.get(mContext).getUnreadOrder(notification.getMsgId());
		}
		else{
			holder.icon.setImageResource(R.drawable.notification);
			unReadNumber = DataHelper.get(mContext).getUnreadNotification(SharedUtil.getUserId(mContext));
		}
		
		// A count of zero hides the badge, and the explicit GONE clears a badge left over from a
		// recycled row.
		if(unReadNumber > 0) {
			holder.unReadNumber.setVisibility(View.VISIBLE);
			holder.unReadNumber.setText(unReadNumber + "");
		} else {
			holder.unReadNumber.setVisibility(View.GONE);
		}
		
		holder.title.setText(notification.getTitle());
		holder.content.setText(notification.getContent());
		String time = notification.getCreateTime();
		// A null time falls back to Util.getTime() instead of being formatted.
		if(time==null) {
			time = Util.getTime();
		} else {
			time = Util.formatDate(time);
		}
		holder.createTime.setText(time);
		return convertView;
	}

	private class Holder {
		View layout;
		ImageView icon;
		TextView title;
		TextView content;
		TextView createTime;
		TextView unReadNumber;
	}

	private View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Notification notification = message.get(v.getId());
			Intent intent = new Intent();
			switch (notification.getType()) {
			case 5:
			case 6:
				intent.setClass(mContext, CloudCoinDetailActivity.class);
				// Type 5 passes 0 and type 6 passes 1.
				intent.putExtra("type", notification.getType()==5?0:1);
				break;

			default:
				intent.setClass(mContext, NotificationDetailActivity.class);
				intent.putExtra("msgId", notification.getMsgId());
				break;
			}
			// Only the view is hidden; the next bind recounts from DataHelper and shows the badge
			// again if the count is still above zero.
			v.findViewById(R.id.num).setVisibility(View.GONE);
			mContext.startActivity(intent);
		}
	};

}
