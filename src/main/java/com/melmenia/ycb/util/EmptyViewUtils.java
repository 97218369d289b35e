package com.melmenia.ycb.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melmenia.ycb.view.EmptyView;
import com.melmenia.ycb.view.zlistview.ZrcListView;

public class EmptyViewUtils
{

	/**
	 * 设置ListView空视图
	 * @param context 上下文
	 * @param lv 列表
	 * @param emptyView 空视图
	 */
	public static void setListViewEmptyView( Context context, ListView lv, EmptyView emptyView )
	{
		ViewGroup parent = (ViewGroup) lv.getParent();
		if( parent != null )
		{
			emptyView.setVisibility(View.GONE);
			// Inserted at index 1 of the list's parent, hidden until the list decides to show it.
			parent.addView(emptyView, 1);
		}
		// Without a parent the empty view is registered but never attached, so it never appears.
		lv.setEmptyView(emptyView);
	}
	
	/**
	 * 设置ListView空视图
	 * @param context 上下文
	 * @param lv 列表
	 */
	public static void setZListViewEmptyView( Context context, ZrcListView lv )
	{
		// Uses empty-view type 0.
		setZListViewEmptyView(context, lv, EmptyView.DEFAULT);
	}
	
	/**
	 * 设置ListView空视图
	 * @param context 上下文
	 * @param lv 列表
	 * @param type 空视图类型
	 */
	public static void setZListViewEmptyView( Context context, ZrcListView lv, int type )
	{
		EmptyView emptyView = new EmptyView(context, type);
		ViewGroup parent = (ViewGroup) lv.getParent();
		if( parent != null )
		{
			emptyView.setVisibility(View.GONE);
			parent.addView(emptyView, 1);
		}
		lv.setEmptyView(emptyView);
	}
	
	/**
	 * 设置可点击重新加载空视图
	 * @param lv 列表
	 * @param listener 点击监听
	 */
	public static void setZListViewClickEmptyView( final ZrcListView lv, final View.OnClickListener listener )
	{
		// Uses empty-view type 4. The click listener is optional.
		EmptyView emptyView = new EmptyView(lv.getContext(), EmptyView.CLICK);
		if( listener != null )
		{
			emptyView.setOnClickListener(listener);
		}
		ViewGroup parent = (ViewGroup) lv.getParent();
		if( parent != null )
		{
			emptyView.setVisibility(View.GONE);
			parent.addView(emptyView, 1);
		}
		lv.setEmptyView(emptyView);
	}
}
