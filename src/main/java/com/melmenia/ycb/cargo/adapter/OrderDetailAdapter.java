/*
 * Shows a list of deals that all share one order state, fixed when the adapter is built, and that
 * state decides each row's action button and share link. In state 0 the button confirms shipment
 * through an insurance payment panel. In state 1 it opens a map for the cargo, in state 2 it opens
 * the comment screen, and in state 3 it is hidden. Every clickable view in a row stores the row's
 * position as its view id, and the shared listeners read that id back to find the deal. The
 * payment panel and background view are looked up in the activity at construction, and the
 * chaining setters can replace them afterwards.
 */
package com.melmenia.ycb.cargo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.ycb.cargo.activity.CommentActivity;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.MapActivity;
import com.melmenia.ycb.cargo.activity.OrderDetailActivity;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.cargo.pay.PayInsuranceLayout;
import com.melmenia.ycb.config.CarLength;
import com.melmenia.ycb.config.CarTonnage;
import com.melmenia.ycb.config.CarType;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.module.coin.IPayCallback;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter{
	
	private Activity mActivity;
	/**
	 * Read by both setLayout and btnClick; since it never changes, all rows take the same branch
	 * and recycled rows need no resetting of hidden views.
	 */
	private int orderState;
	private ArrayList<Deal> orders;
	private Resources mResources;
	/**
	 * May be null if the activity has no such view and no setter supplies one; shipConfirm then
	 * does nothing.
	 */
	private PayInsuranceLayout mPayInsuranceLayout;
	private View backgroundView;

	public OrderDetailAdapter(Activity activity, ArrayList<Deal> orders, int orderState) {
		this.mActivity = activity;
		this.orders = orders;
		this.orderState = orderState;
		mResources = activity.getResources();
		commentDrawable = mResources.getDrawable(R.drawable.comment_selector);
        cargoSureDrawable = mResources.getDrawable(R.drawable.cargo_sure_selector);
        cargoLocDrawable = mResources.getDrawable(R.drawable.cargo_loc_selector);
        mPayInsuranceLayout = (PayInsuranceLayout) activity.findViewById(R.id.pay_insurance_layout);
        backgroundView = activity.findViewById(R.id.background);
	}
	
	/**
	 * Returns this so the call can be chained with setBackground after construction.
	 */
	public OrderDetailAdapter setPayInsuranceLayout(PayInsuranceLayout payInsuranceLayout) {
		this.mPayInsuranceLayout = payInsuranceLayout;
		return this;
	}
	
	public OrderDetailAdapter setBackground(View background) {
		this.backgroundView = background;
		return this;
	}
	    
	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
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
        if (convertView == null) {
        	holder = new Holder();
        	convertView = LayoutInflater.from(mActivity).inflate(R.layout.order_item, null);
        	holder.shareTextView = (TextView) convertView.findViewById(R.id.share);
        	holder.itemLayout = convertView.findViewById(R.id.order_layout);
        	holder.btnTextView = (TextView) convertView.findViewById(R.id.btn);
        	holder.orderNoTextView = (TextView) convertView.findViewById(R.id.order_no);
        	holder.createTimeTextView = (TextView) convertView.findViewById(R.id.createtime);
        	holder.startAddressTextView = (TextView) convertView.findViewById(R.id.start_address);
        	holder.endAddressTextView = (TextView) convertView.findViewById(R.id.end_address);
        	holder.cargoInfoTextView = (TextView) convertView.findViewById(R.id.cargo_info);
        	holder.carInfoTextView = (TextView) convertView.findViewById(R.id.car_info);
        	holder.insureFeeTextView = (TextView) convertView.findViewById(R.id.insure_fee);
        	holder.totalFeeTextView = (TextView) convertView.findViewById(R.id.total_fee);
        	convertView.setTag(holder);
        } else {
        	holder = (Holder) convertView.getTag();
        }
        
        // Attached for every row whatever the state; btnClick itself ignores any state other than
        // 0, 1 and 2.
        holder.btnTextView.setOnClickListener(btnClick);
    	holder.itemLayout.setOnClickListener(itemClick);
    	setLayout(holder, position);
		return convertView;
	}
	
	/**
	 * Formats the price with the format_price string, puts it into the string resId, and colours
	 * the first place the price text appears in red. For example, if the price text is 5
	 * characters and starts at index 4, characters 4 to 9 are coloured.
	 */
	private CharSequence getFormatColorPrice(int resId, float price) {
    	String priceStr = String.format(mResources.getString(R.string.format_price), price);
    	String content = String.format(mResources.getString(resId), priceStr);
		int i = content.indexOf(priceStr);
		return  Util.formatColorOfStr(content, mResources.getColor(R.color.red), i, i + priceStr.length());
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private class Holder {
        TextView shareTextView;
        View itemLayout;
        TextView orderNoTextView;
        TextView createTimeTextView;
        TextView totalFeeTextView;
        TextView startAddressTextView;
        TextView endAddressTextView;
        TextView cargoInfoTextView;
        TextView carInfoTextView;
        TextView insureFeeTextView;
        TextView btnTextView;
    }
    
	/**
	 * Loaded once in the constructor and reused as the left icon of the button for states 2, 0 and
	 * 1.
	 */
	private Drawable commentDrawable;
    private Drawable cargoSureDrawable;
    private Drawable cargoLocDrawable;

    private void setLayout(Holder holder,int position) {
    	// These ids are the row position that btnClick and itemClick use to look up the deal.
    	holder.btnTextView.setId(position);
        holder.itemLayout.setId(position);
        Deal deal = orders.get(position);

        holder.startAddressTextView.setText(deal.getStartAddress() == null ? "" : deal.getStartAddress());
        holder.endAddressTextView.setText(deal.getEndAddress() == null ? "" : deal.getEndAddress());
        
        StringBuilder sb = new StringBuilder();
        // Cargo line is the goods name, the start tonnage and, only when the end tonnage is
        // larger, a range: start 10 and end 12 give 10 and 12 joined by a tilde, each followed by
        // the ton unit.
        sb.append(deal.getGoodsName() == null ? "" : deal.getGoodsName()).append("  ").append(deal.getStartTon()).append(mActivity.getString(R.string.ton));
        if (deal.getEndTon() > deal.getStartTon()) {
            sb.append("~").append(deal.getEndTon()).append(mActivity.getString(R.string.ton));
        }
        sb.append("、").append(String.format(mActivity.getString(R.string.fare), deal.getPrice())).append(mActivity.getString(R.string.pay_input));
        holder.cargoInfoTextView.setText(sb.toString());

        sb = new StringBuilder();
        // Car type, length and load codes are turned into display names through their enum
        // lookups.
        sb.append(CarType.valueOfCode(deal.getCarType()).getName()).append("、")
                .append(CarLength.valueOfCode(deal.getCarLength()).getName()).append("、")
                .append(CarTonnage.valueOfCode(deal.getCarLoad()).getName());
        holder.carInfoTextView.setText(String.format(sb.toString()));

        // State 3 keeps the share link but hides the button; state 2 keeps both and shows the
        // comment action.
        if (orderState == 3) {
            holder.btnTextView.setVisibility(View.GONE);
            holder.shareTextView.setOnClickListener(shareClick);
            holder.shareTextView.setId(position);

        } else if (orderState == 2) {
            holder.shareTextView.setOnClickListener(shareClick);
            holder.shareTextView.setId(position);

            holder.btnTextView.setText(R.string.unevaluate);
            holder.btnTextView.setCompoundDrawablesWithIntrinsicBounds(commentDrawable, null, null, null);
        } else {
            // States 0 and 1 have no share link; any other state hides it too and leaves the
            // button text as set in the layout.
            holder.shareTextView.setVisibility(View.GONE);
            
            if (orderState == 0) {
                holder.btnTextView.setText(R.string.ship_confirm);
                holder.btnTextView.setCompoundDrawablesWithIntrinsicBounds(cargoSureDrawable, null, null, null);
            } else if (orderState == 1) {
                holder.btnTextView.setText(R.string.cargo_location);
                holder.btnTextView.setCompoundDrawablesWithIntrinsicBounds(cargoLocDrawable, null, null, null);
            }
            holder.btnTextView.setId(position);
            holder.btnTextView.setOnClickListener(btnClick);
        }

        holder.insureFeeTextView.setText(getFormatColorPrice(R.string.insure_fee, deal.getInsurancePrice()));
        // Total fee is the unit price multiplied by the car load, for example 50 times 10 gives
        // 500.
        holder.totalFeeTextView.setText(getFormatColorPrice(R.string.total_fee, deal.getPrice() * deal.getCarLoad()));

        String content = String.format(mResources.getString(R.string.order_no), deal.getOrderId());
        // Colours the last orderId-length characters, so the order id must end the formatted
        // string: a 20-character text with an 8-character id colours characters 12 to 20.
        holder.orderNoTextView.setText(Util.formatColorOfStr(content, mResources.getColor(R.color.orange_color), content.length() - deal.getOrderId().length(), content.length()));
        holder.createTimeTextView.setText(deal.getCreateTime() == null ? "" : deal.getCreateTime());
    }
    
    /**
     * 分享
     */
    private View.OnClickListener shareClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            share(v.getId());
        }
    };
    
    /**
     * Requests a share text for the deal on the shared thread pool, showing a progress message
     * while it runs; only a success code passes the result on to Util.share, and other codes are
     * dropped.
     */
    private void share(int position) {
    	final Deal deal = orders.get(position);
    	new HttpRequest(mActivity, new INetCallback() {
			
			@Override
			public void callBack(int code, String maxTime, String result) {
				if(code == NetCode.SUCCESS.getCode()) {
					Util.share(mActivity, result);
				}
			}
		}).setDialogMsg(mActivity.getString(R.string.get_share), true).executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getShareOrderUrl(mActivity, deal.getOrderId(), SharedUtil.getUserType(mActivity)));
    }

    /**
     * 按钮点击：确认发货、货物定位或进入评论页面
     */
    private View.OnClickListener btnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// The deal is fetched before the state check, so the stored position must still be
        	// valid even in branches that only pass the position on.
        	Deal deal = orders.get(v.getId());
            if (orderState == 0) {
                shipConfirm(v.getId());
            } else if (orderState == 1) {
                location(deal);
            } else if (orderState == 2) {
                comment(v.getId());
            }
        }
    };
    
    private void comment(int position) {
        Intent intent = new Intent(mActivity, CommentActivity.class);
        intent.putExtra("orderId", orders.get(position).getOrderId());
        mActivity.startActivity(intent);
    }
    
    private View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	showDetail(v.getId());
        }
    };
    
    private void location(Deal deal) {
        Intent intent = new Intent(mActivity, MapActivity.class);
        intent.putExtra("orderId", deal.getOrderId());
        intent.putExtra("plate_number", deal.getPlateNumber());
        intent.putExtra("start_address", getAddress(deal.getStartAddress(), deal.getStartDetailAddress()));
        intent.putExtra("end_address", getAddress(deal.getEndAddress(), deal.getEndDetailAddress()));
        mActivity.startActivity(intent);
    }
    
    /**
     * Joins the area and the detailed address without repeating the area: area "A" and address
     * "A-12" give "A" plus "-12", that is "A-12". An empty area gives "", and an empty address
     * gives the area alone.
     */
    private String getAddress(String area,String address) {
    	if(Util.isEmpty(area)) {
    		area = "";
    	} else {
    		if(!Util.isEmpty(address)) {
    			StringBuilder sb = new StringBuilder();
            	sb.append(area).append(address.replace(area, ""));
            	area = sb.toString();
    		}
    	}
    	return area;
    }

    /**
     * Passes the adapter's state and the goods id so the detail screen knows which kind of order
     * it shows.
     */
    private void showDetail(int position) {
        Deal deal = orders.get(position);
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("orderId", deal.getOrderId());
        intent.putExtra("order_state", orderState);
        intent.putExtra("goods_id", deal.getGoodsId());
        mActivity.startActivity(intent);
    }

    private void shipConfirm(int position) {
    	// Without a payment panel the confirm button has no effect.
    	if(mPayInsuranceLayout != null) {
    		Deal deal = orders.get(position);
        	mPayInsuranceLayout.setActivity(mActivity).setBackgroundView(backgroundView).setDeal(deal).setPayCallback(new IPayCallback() {
    			
    			@Override
    			public void onSuccessed() {
    				// After a successful payment the home screen is opened at tab position 1 with
    				// order state 1, the state in which the order is being shipped; a failed
    				// payment leaves the screen as it is.
    				Intent intent = new Intent(mActivity, HomeActivity.class);
                    intent.putExtra("position", 1);
                    intent.putExtra("order_state", 1);
                    mActivity.startActivity(intent);
    			}
    			
    			@Override
    			public void onError() {}
    		}).show();
    	}
    }

}
