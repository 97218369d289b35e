/*
 * Binds a list of notifications to rows of the message_detail_item layout, reusing inflated rows
 * through a Holder kept in each view's tag. Notifications of type 2 or 3 get a visible detail area
 * and a click listener. The row's view id is set to its list position so the shared listener can
 * read it back, find the notification and open OrderDetailActivity with its message id and, when
 * the bus id converts to an integer, an order state.
 */
package com.melmenia.ycb.cargo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.ycb.cargo.activity.OrderDetailActivity;
import com.melmenia.ycb.model.Notification;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class NotificationDetailAdapter extends BaseAdapter{

	private ArrayList<Notification> message;
	private Context mContext;
	
	public NotificationDetailAdapter(Context _context, ArrayList<Notification> _message) {
		this.mContext = _context;
		this.message = _message;
	}

	@Override
	public int getCount() {
		// A null list shows an empty list rather than failing.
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
		Holder holder;
		if(convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_detail_item, null);
            holder.layout = convertView.findViewById(R.id.item_layout);
            holder.detailLayout = convertView.findViewById(R.id.show_detail_layout);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.createTime = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		Notification notification = message.get(position);
		// Both branches set the listener and the detail area's visibility, because a recycled row
		// may last have shown the other kind of notification.
		if(notification.getType() == 2 || notification.getType() == 3) {
			holder.layout.setOnClickListener(itemClick);
			holder.detailLayout.setVisibility(View.VISIBLE);
			// The position stored as the view id is how itemClick finds which notification was
			// tapped, so it must be set on every bind of a clickable row.
			holder.layout.setId(position);
		} else {
			holder.layout.setBackgroundResource(R.drawable.white);
			holder.layout.setOnClickListener(null);
			holder.detailLayout.setVisibility(View.GONE);
		}
		
		holder.title.setText(notification.getTitle());
		holder.content.setText(notification.getContent());
		
		// A missing create time leaves the time text empty instead of passing null to the
		// formatter.
		String time = "";
        if (notification.getCreateTime() != null) {
            time = Util.formatDate3(notification.getCreateTime());
        }
        holder.createTime.setText(time);
		
		return convertView;
	}
	
	private class Holder {
        TextView title;
        TextView content;
        TextView createTime;
        View layout;
        View detailLayout;
    }
	
	private View.OnClickListener itemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// v.getId() is the list position stored by getView, so this relies on the list not
			// changing between binding and the tap.
			Notification notification = message.get(v.getId());
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("orderId", notification.getMsgId());
            // If the conversion throws, a toast is shown and the activity is still started, only
            // without the order_state extra.
            try {
                intent.putExtra("order_state", Integer.valueOf(notification.getBusId()));
            } catch (Exception e) {
                Util.showToast(mContext, "订单状态异常");
                e.printStackTrace();
            }
            mContext.startActivity(intent);
		}
	};

}
