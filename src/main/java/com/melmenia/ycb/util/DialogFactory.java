/*
 * Creates full-screen or bottom popup Dialogs around a caller's content view, sizing them from the
 * screen metrics and the status bar and action bar heights that Util reports. The create overloads
 * fall through to the four-argument form with actionbar true and animId 0, where 0 keeps the
 * style's own window animation. When actionbar is true, a view with id common_actionbar inside the
 * content is resized to the system action bar height. When it is false, the dialog shrinks by the
 * status bar and action bar heights and ignores outside touches.
 */
package com.melmenia.ycb.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.melmenia.ycb.lib.R;

/**
 * Dialog 构建类
 *
 */
public class DialogFactory {

	public static Dialog create( Context context, View contentView )
	{
		return create(context, contentView, true);
	}
	
	public static Dialog create( Context context, View contentView, boolean actionbar )
	{
		return create(context, contentView, actionbar, 0);
	}
	
	/**
	 * 获得Dialog
	 * @param context 上下文
	 * @param contentView 内容
	 * @param actionbar 是否隐藏内容ActionBar
	 * @param animId 动画
	 * @return
	 */
	public static Dialog create( Context context, View contentView, boolean actionbar, int animId )
	{
		Dialog dialog = new Dialog( context, R.style.dialog );
		dialog.setContentView( contentView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT) );
		Window window = dialog.getWindow();
		if( animId != 0 ) window.setWindowAnimations( animId );
		WindowManager.LayoutParams attributes = window.getAttributes();
		DisplayMetrics outMetrics = Util.getScreenMetrics(context);
		attributes.x = 0;
		attributes.y = outMetrics.heightPixels;
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Height stays MATCH_PARENT unless the bar is hidden and an action bar height is known;
		// with a screen 1920 high, a status bar of 75 and an action bar of 168, the hidden case
		// gives 1920 - 75 - 168 = 1677.
		int realityHeight = WindowManager.LayoutParams.MATCH_PARENT;
		int actionBarHeight = Util.getActionBarHeight(context);
		if( actionBarHeight > 0 )
		{
			if( actionbar )
			{
				View view = contentView.findViewById( R.id.common_actionbar );
				if( view != null )
				{
					view.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight) );
				}
			}else{
				realityHeight = outMetrics.heightPixels - Util.getStatusBarHeight(context) - actionBarHeight;
				dialog.setCanceledOnTouchOutside( false );
			}
		}
		attributes.height = realityHeight;
		// Pushes the edited attributes back to the window so the new size and position take
		// effect.
		dialog.onWindowAttributesChanged(attributes);
		return dialog;
	}
	
	/**
	 * 获得Dialog
	 * @param context 上下文
	 * @param contentView 内容
	 * @param actionbar 是否隐藏内容ActionBar
	 * @param animId 动画
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Dialog createDialog( Context context, View contentView, boolean actionbar, int animId )
	{
		Dialog dialog = new Dialog( context, R.style.dialog );
		Window window = dialog.getWindow();
		if( animId != 0 ) window.setWindowAnimations( animId );
		DisplayMetrics outMetrics = Util.getScreenMetrics(context);
		// Unlike create, this sizes the content view's layout params instead of the window: width
		// is the screen width, and height starts at the full screen height, which is kept if no
		// action bar height is reported (0 or less).
		int realityHeight = outMetrics.heightPixels;
		int actionBarHeight = Util.getActionBarHeight(context);
		int sysStatusHeight = Util.getStatusBarHeight(context);
		if( actionBarHeight > 0 )
		{
			if( actionbar )
			{
				View view = contentView.findViewById( R.id.common_actionbar );
				if( view != null )
				{
					view.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight) );
				}
				// Keeping the bar removes only the status bar height, so with the numbers above
				// the height is 1920 - 75 = 1845.
				realityHeight = realityHeight - sysStatusHeight;
			}else{
				realityHeight = outMetrics.heightPixels - sysStatusHeight - actionBarHeight;
				dialog.setCanceledOnTouchOutside( false );
			}
		}
		dialog.setContentView( contentView, new AbsListView.LayoutParams(outMetrics.widthPixels, realityHeight) );
		return dialog;
	}
	
	/**
	 * 获得弹出形式Dialog
	 * @param context 上下文
	 * @param contentView 内容
	 * @return
	 */
	public static Dialog createPopupDialog( Context context, View contentView )
	{
		Dialog dialog = new Dialog( context, R.style.dialog_popup );
		dialog.setContentView( contentView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT) );
		Window window = dialog.getWindow();
		window.setWindowAnimations( R.style.dialog_anim_bottom );
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = 0;
		// A view that is not yet attached reports a measured height of 0 until it is measured, so
		// it is measured first and the window height is then set to match the content.
		ImageUtil.measureView(contentView);
		int height = contentView.getMeasuredHeight();
		attributes.y = height + contentView.getMeasuredHeight();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = height;
		dialog.onWindowAttributesChanged(attributes);
		dialog.setCanceledOnTouchOutside( true );
		return dialog;
	}
}
