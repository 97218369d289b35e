/*
 * Feeds a list with one centred TextView per string, drawing the item at the selection index in
 * green and the others in black. Views are built by getTextView and reused through convertView.
 * Items carry no data object or id.
 */
package com.melmenia.ycb.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.Util;

public class SimpleAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Index of the highlighted row; a value outside 0..length-1, such as -1, leaves every row
	 * black.
	 */
	private int selection;
	private String [] contents;
	private int contentColor;
	private int greenColor;
	private int itemHeight;
	
	public SimpleAdapter(Context _context,String[] _contents,int _selection){
		mContext = _context;
		contents = _contents;
		
		greenColor = mContext.getResources().getColor(R.color.green);
		contentColor = mContext.getResources().getColor(R.color.black);
		selection = _selection;
		// This dimension is used as the padding on all four sides of each row, which sets the row
		// height around the text.
		itemHeight = (int) mContext.getResources().getDimension(R.dimen.common_margin_big);
	}

	@Override
	public int getCount() {
		// A null array yields an empty list rather than an exception.
		return contents!=null?contents.length:0;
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
		// A reused view is cast back to TextView, which holds only because getTextView built it.
		if(convertView == null){
			convertView = getTextView();
		}
		((TextView)convertView).setText(contents[position]);
		((TextView)convertView).setTextColor(selection==position?greenColor:contentColor);
		return convertView;
	}
	
	private TextView getTextView(){
		TextView tv = new TextView(mContext);
		// Each row is as wide as the screen, so centred text sits at the screen's centre.
		tv.setWidth(Util.getScreenMetrics(mContext).widthPixels);
		tv.setGravity(Gravity.CENTER);
		// getView always overwrites this colour with green or black.
		tv.setTextColor(mContext.getResources().getColor(R.color.black_deep));
		tv.setBackgroundDrawable(null);
		tv.setTextSize(16);
		tv.setPadding(itemHeight, itemHeight, itemHeight, itemHeight);
		return tv;
	}

}
