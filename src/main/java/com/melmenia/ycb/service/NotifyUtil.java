/*
 * Builds and posts a status bar notification from a custom RemoteViews layout, and prepares the
 * intents it opens. composeView fills the layout, one of the composeIntent overloads makes the tap
 * target, and showNotify wraps both into a notification.
 */
package com.melmenia.ycb.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.melmenia.ycb.lib.R;

public class NotifyUtil
{

	/**
	 * 显示状态栏通知
	 * @param context 上下文
	 * @param intent 点击通知时启动的Intent
	 * @param views 通知视图
	 */
	@SuppressWarnings("deprecation")
	public static void showNotify(Context context, Intent intent, RemoteViews views)
	{
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap always carries the intent from the latest call.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotification = new Notification();

		// 设置通知在状态栏显示的图标
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.defaults |= Notification.DEFAULT_ALL;
		// Auto-cancel removes the notification once the user taps it.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView = views;
		mNotification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mNotification.contentIntent = contentIntent;
		// The fixed id 1111 means each call replaces the notification posted before rather than
		// adding another one.
		mNotificationManager.notify(1111, mNotification);
	}

	public static RemoteViews composeView( Context context, int icon, String title, String message, String time )
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_title);
		views.setImageViewResource( R.id.icon, icon );
		views.setTextViewText(R.id.title, title);
		views.setTextViewText( R.id.content, message );
		views.setTextViewText( R.id.time, time );
		return views;
	}

	/**
	 * 生成浏览器Intent
	 * 
	 * @param url
	 * @return
	 */
	public static Intent composeIntent(String url)
	{
		Intent result = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// An explicit component means only that browser activity can handle the URL, so no chooser
		// is shown.
		result.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		return result;
	}
	
	/**
	 * 生成Intent
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	public static Intent composeIntent( Context context, Class<? extends Activity> cls )
	{
		return new Intent( context, cls );
	}
}
