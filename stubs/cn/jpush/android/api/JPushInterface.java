// Stand-in for the push SDK's cn.jpush.android.api.JPushInterface. There is no push server here:
// the alias is only kept locally, and local notifications are posted through the system
// NotificationManager; tapping one broadcasts ACTION_NOTIFICATION_OPENED to the app.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String CHANNEL_ID = "jpush_local";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String alias;

    /**
     * The SDK's init also starts its push service and registers the device; here only the
     * notification channel is made, so no registration ID is ever broadcast.
     */
    public static void init(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** A null alias leaves the current one; "" clears it. The result comes on the main thread. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        if (newAlias == null) {
            return;
        }
        alias = newAlias;
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Success (0) is reported every time; the SDK can also report failure codes,
                    // for instance on a network timeout.
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    /** Usage statistics are not collected here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification ln) {
        final Context app = context.getApplicationContext();
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(app, ln);
            }
        }, Math.max(0, ln.getBroadcastTime() - System.currentTimeMillis()));
    }

    private static void show(Context context, JPushLocalNotification ln) {
        init(context);
        int id = (int) ln.getNotificationId();
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName());
        opened.putExtra("cn.jpush.android.NOTIFICATION_ID", id);
        opened.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", ln.getTitle());
        opened.putExtra("cn.jpush.android.ALERT", ln.getContent());
        int icon = context.getApplicationInfo().icon;
        Notification n = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(ln.getTitle())
                .setContentText(ln.getContent())
                .setWhen(ln.getBroadcastTime())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
    }
}
