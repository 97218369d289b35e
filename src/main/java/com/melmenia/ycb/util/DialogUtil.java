/*
 * Keeps one shared DialogUtil that shows a list selection dialog, a loading dialog, alert dialogs
 * and popup windows. get stores the context in a static field on every call and returns the single
 * instance, so each later call works with the most recently passed context; the loading and alert
 * methods cast it to Activity to post onto the UI thread. The select and loading dialogs share the
 * mDialog slot, which dismissDialog stops and clears; popups use mPopup and dismissPopup. Listener
 * and cancelable settings are kept in fields, so the setters affect the current dialog and each
 * one built afterward.
 */
package com.melmenia.ycb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmenia.ycb.adapter.SimpleAdapter;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.lib.R;

/**
 * 对话框工具类
 */
@SuppressWarnings("deprecation")
public class DialogUtil
{
	/** 上下文 */
	private static Context mContext = null;
	/** dialog对象 */
	private Dialog mDialog = null;
	/** Popup对象 */
	private PopupWindow mPopup = null;
	/** 加载对话框动画 */
	private AnimationDrawable	loadingAnim;
	/** 对话框监听器 */
	private DialogInterface.OnDismissListener dialogListener;
	/** 取消监听 */
	private DialogInterface.OnCancelListener cancelListener;
	/** 是否可以取消 */
	private boolean cancelAble = true;
	
	/**
	 * Holder class whose static field is created once, the first time get touches it, by the JVM's
	 * class initialization rules, with no explicit locking.
	 */
	private static class DialogFactory
	{
		private final static DialogUtil dialogUtil = new DialogUtil();
	}
	
	private DialogUtil()
	{
		
	}

	/**
	 * @return DialogUtil对象
	 */
	public static DialogUtil get( Context context )
	{
		DialogUtil.mContext = context;
		return DialogFactory.dialogUtil;
	}

	/**
	 * 为Dialog设置消失监听器
	 * @param linstener
	 * @return DialogUtil
	 */
	public DialogUtil setDialogDismissLinster(DialogInterface.OnDismissListener linstener)
	{
		dialogListener = linstener;
		// A null listener is only stored; the current dialog keeps whatever listener it already
		// had.
		if( mDialog != null && linstener != null ) mDialog.setOnDismissListener(dialogListener);
		return this;
	}
	
	/**
	 * 为Dialog设置取消监听器
	 * @param linstener
	 * @return DialogUtil
	 */
	public DialogUtil setDialogCancelLinster( DialogInterface.OnCancelListener linstener )
	{
		cancelListener = linstener;
		if( mDialog != null && linstener != null ) mDialog.setOnCancelListener(linstener);
		return this;
	}
	
	/**
	 * 是否可以通过返回键关闭Dialog
	 * @param cancelAble
	 * @return DialogUtil
	 */
	public DialogUtil setDialogCancelAble( boolean cancelAble )
	{
		this.cancelAble = cancelAble;
		// Controls back-key cancelation of the current dialog and is copied to later select
		// dialogs; the loading dialog takes its own flag instead.
		if( mDialog != null ) mDialog.setCancelable(cancelAble);
		return this;
	}
	
	/**
	 * 为Popup设置消失监听器
	 * @param linstener
	 * @return DialogUtil
	 */
	public DialogUtil setDialogDismissLinster(PopupWindow.OnDismissListener linstener)
	{
		// popupListener is declared further down; it is also applied to each popup shown later.
		this.popupListener = linstener;
		if( mPopup != null ) mPopup.setOnDismissListener(popupListener);
		return this;
	}
	
	/**
	 * 显示选择框
	 * @param data 内容
	 * @param callback
	 */
	public void showSelectDialog( String[] data, final ICallback callback )
	{
		// Unlike the loading and alert methods, this is not posted to the UI thread, so it must be
		// called on the main thread.
		DisplayMetrics outMetrics = Util.getScreenMetrics( mContext );
		ListView lv = new ListView( mContext );
		lv.setBackgroundColor( Color.WHITE );
		lv.setLayoutParams( new AbsListView.LayoutParams(outMetrics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT) );
		lv.setAdapter( new SimpleAdapter(mContext, data, Color.WHITE) );
		lv.setDividerHeight(1);
		lv.setDivider( mContext.getResources().getDrawable(R.drawable.divider_horizontal_line) );
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The callback receives the clicked row index before the dialog is dismissed and
				// the slot is cleared.
				if(callback != null) callback.callBack( position );
				mDialog.dismiss();
				mDialog = null;
			}
			
		});
		mDialog = new Dialog( mContext, R.style.dialog_popup );
		mDialog.setContentView(lv, new AbsListView.LayoutParams(outMetrics.widthPixels, AbsListView.LayoutParams.WRAP_CONTENT));
		if( dialogListener != null ) mDialog.setOnDismissListener(dialogListener);
		if( cancelListener != null ) mDialog.setOnCancelListener(cancelListener);
		mDialog.setCancelable( cancelAble );
		mDialog.show();
	}
	
	/**
	 * 显示加载对话框
	 * @param msg 提示消息
	 */
	public void showLoadingDialog( final String msg, final boolean cancelable )
	{
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A dialog already showing in the shared slot is closed first, which also stops
				// the previous loading animation.
				if ( mDialog != null && mDialog.isShowing() ) dismissDialog();
				mDialog = new Dialog( mContext, R.style.dialog );
				mDialog.setCancelable( cancelable );
				View layout = LayoutInflater.from( mContext ) .inflate( R.layout.loading_dialog , null );
				ImageView loading = ( ImageView ) layout .findViewById( R.id.loading );
				// The loading ImageView's background must be an AnimationDrawable or this cast
				// throws; the field keeps it so dismissDialog can stop it.
				loadingAnim = ( AnimationDrawable ) loading .getBackground();
				loadingAnim.start();
				TextView loadingText = ( TextView ) layout .findViewById( R.id.loading_msg );
				loadingText.setText( msg );
				mDialog.setContentView(layout);
				if( dialogListener != null ) mDialog.setOnDismissListener(dialogListener);
				mDialog.show();
			}	
		});
	}

	/**
	 * 隐藏对话框
	 */
	public void dismissDialog()
	{
		// Can be called repeatedly; with nothing showing, it only stops the animation if one was
		// kept.
		if( loadingAnim != null ) loadingAnim.stop();
		if ( mDialog != null )
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/** Popup消失监听 */
	private PopupWindow.OnDismissListener popupListener;
	
	/**
	 * 显示Popup
	 * @param contentView Popup展示的view
	 * @param parent 依附于该view的下方
	 * @param xoff x轴偏移量
	 * @param yoff y轴偏移量
	 */
	public void showPopup( View contentView, View parent, int xoff, int yoff )
	{
		if( contentView == null || parent == null ) return;
		try
		{
			// Focusable popup at content size, with a transparent background so outside touches
			// can close it; xoff and yoff shift it from the anchor's lower left corner.
			mPopup = new PopupWindow( contentView, AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT, true );
			mPopup.setTouchable( true );
			mPopup.setOutsideTouchable(true);
			mPopup.setBackgroundDrawable( new ColorDrawable(mContext.getResources().getColor(R.color.transparent)) );
			if( popupListener != null ) mPopup.setOnDismissListener(popupListener);
			mPopup.showAsDropDown(parent, xoff, yoff);
		} catch (Exception e)
		{
			// Any failure while showing is printed and swallowed, so mPopup may then hold a popup
			// that never appeared.
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示Popup
	 * @param contentView Popup展示的view
	 * @param parent 依附于该view的下方
	 */
	public void showPopup( View contentView, View parent )
	{
		if( contentView == null || parent == null ) return;
		try
		{
			// Full-width variant on a white background, placed one pixel below the anchor.
			mPopup = new PopupWindow( contentView, AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, true );
			mPopup.setTouchable( true );
			mPopup.setOutsideTouchable(true);
			mPopup.setFocusable(true);
			mPopup.setBackgroundDrawable( new ColorDrawable(mContext.getResources().getColor(R.color.white)) );
			if( popupListener != null ) mPopup.setOnDismissListener(popupListener);
			mPopup.showAsDropDown(parent, 0, 1);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏Popup
	 */
	public void dismissPopup()
	{
		try
		{
			if( mPopup != null )
			{
				mPopup.dismiss();
				mPopup = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹框
	 * @param msg 内容
	 */
	public void showAlertDialog( String msg )
	{
		// Plain message with the default button label, no title and no callback.
		showAlertDialog( null, msg, null, null, false );
	}
	
	/**
	 * 提示对话框
	 * @param msg 内容
	 * @param backInterface 回调
	 * @param showCancle 是否显示取消按钮
	 */
	public void showAlertDialog( String msg, ICallback backInterface, boolean showCancle )
	{
		showAlertDialog(null, msg, null, backInterface, showCancle);
	}

	
	/**
	 * 提示对话框
	 * @param msg 内容
	 * @param btn 按钮名称
	 * @param backInterface 回调
	 * @param showCancle 是否显示取消按钮
	 */
	public void showAlertDialog( String msg, String btn, ICallback backInterface, boolean showCancle )
	{
		showAlertDialog( null, msg, btn, backInterface, showCancle );
	}
	
	/**
	 * 提示对话框
	 * @param title 标题
	 * @param msg 消息
	 * @param btn 按钮
	 * @param backInterface 回调
	 * @param showCancle 是否显示取消按钮
	 */
	public void showAlertDialog( final String title , final String msg , final String btn ,
			final ICallback backInterface, final boolean showCancle )
	{
		((Activity)mContext).runOnUiThread(new Runnable(){

			@Override
			public void run()
			{
				try
				{
					// The alert is not kept in mDialog, so dismissDialog does not close it;
					// setCancelable(false) leaves the buttons as the only way out.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					if( !Util.isEmpty( title ) ) builder.setTitle(title);
					
					// The negative button carries the confirm label (btn, or the sure string when
					// btn is null) and reports true; the optional positive button carries the
					// cancel label and reports false.
					builder.setMessage(msg).setCancelable(false).setNegativeButton(btn!=null?btn:mContext.getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if(backInterface != null) backInterface.callBack( true );
								}
							});
					if( showCancle )
					{
						builder.setPositiveButton(mContext.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if(backInterface != null) backInterface.callBack( false );
									}
								});
					}
					builder.show();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
}
