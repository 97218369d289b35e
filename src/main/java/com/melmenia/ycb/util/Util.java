/*
 * Static helpers used across the app: UI-thread toasts, input checks, screen and bar sizes, text
 * spans, intents for dialing, sharing, SMS and links, alarm-driven repeating services, a persisted
 * install UUID and date conversions. The date methods build a new SimpleDateFormat with
 * Locale.CHINA on every call, so calls on different threads never share one formatter. Failed
 * parses become 0 or the unchanged input instead of exceptions.
 */
package com.melmenia.ycb.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.download.AppUpdate;
import com.melmenia.ycb.lib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 通用工具方法
 */
public class Util {

    /** 服务器时间格式 */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** 可在任意线程调用，Toast 总在主线程显示 */
    public static void showToast(final Context context, final CharSequence msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 11 位手机号 */
    public static boolean isPhoneNumberValid(String phone) {
        // The whole string must be exactly 11 digits starting with 1: "12345678901" passes, while
        // "+8612345678901" and the 10-digit "1234567890" fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the platform has no such dimen resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the theme's actionBarSize dimension to pixels for this display; returns 0
            // when the theme lacks the attribute.
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 给 [start,end) 着色，保留已有的 span */
    public static SpannableString formatColorOfStr(CharSequence str, int color, int start, int end) {
        SpannableString span = new SpannableString(str);
        // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge;
        // start or end outside 0..length throws IndexOutOfBoundsException.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** 把 [start,end) 设为 size dp 大小 */
    public static CharSequence formatSizeOfStr(String str, int size, int start, int end) {
        SpannableString span = new SpannableString(str);
        // The true flag makes size dip, scaled by display density, so 16 shows as 32 px on a
        // density-2.0 screen.
        span.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** verify 为 false 时不校验号码格式（如客服热线） */
    public static void callPhone(Context context, boolean verify, String phone) {
        // With verify false, any string, even an empty one, is handed to the dialer.
        if (verify && !isPhoneNumberValid(phone)) {
            showToast(context, context.getString(R.string.phone_error));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is needed because context may not be an activity, for example a service or the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startService(Context context, Class<?> cls, Map<String, String> params) {
        Intent intent = new Intent(context, cls);
        // Every value goes in as a String extra; a null map throws here before anything starts.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startService(intent);
    }

    /** 立即启动一次，之后每 interval 毫秒由闹钟重复启动 */
    public static void startService(Context context, int interval, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so repeats that fall due while it sleeps wait
        // until it wakes. The first alarm fires one interval after the immediate start below.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval,
                getServiceIntent(context, cls));
        context.startService(intent);
    }

    public static void stopService(Context context, Class<?> cls) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches the alarm because getServiceIntent rebuilds an equal PendingIntent with
        // the same request code 0 and the same component.
        am.cancel(getServiceIntent(context, cls));
        context.stopService(new Intent(context, cls));
    }

    private static PendingIntent getServiceIntent(Context context, Class<?> cls) {
        return PendingIntent.getService(context, 0, new Intent(context, cls),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void share(Activity activity, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /** phones 以 ';' 分隔 */
    public static void sendMessage(Activity activity, String phones, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
        // The SMS app only prefills the body; the user still has to send it.
        intent.putExtra("sms_body", content);
        activity.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** 去掉空白和非 ASCII 字符 */
    public static String passwordFilter(String str) {
        // Keeps only printable ASCII 0x21-0x7E, so "ab c密" gives "abc"; a null str throws.
        return str.replaceAll("[^\\x21-\\x7E]", "");
    }

    public static String getUUID(Context context) {
        String uuid = BaseSharedUtil.getUUID(context);
        // The first call on a fresh install generates and stores a random UUID; later calls return
        // the stored one, so the value stays stable until that stored value is cleared.
        if (isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            BaseSharedUtil.saveUUID(context, uuid);
        }
        return uuid;
    }

    /** 解析服务器时间，null 或格式不对时返回 0 */
    public static long getTimeMillis(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    public static String formatDate(String time) {
        return reformat(time, "MM-dd HH:mm");
    }

    public static String formatDate3(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long millis) {
        // Renders millis in the device's default time zone using the server pattern.
        return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).format(new Date(millis));
    }

    /** 当前时间，与 formatDate 的显示格式相同 */
    public static String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** 当前时间，服务器格式 */
    public static String getDate() {
        return formatTime(System.currentTimeMillis());
    }

    /** 有效期已过；没有有效期时不算过期 */
    public static boolean isOverTime(String validTime) {
        long time = getTimeMillis(validTime);
        // The check is strictly before now, so a validTime equal to the current millisecond is not
        // yet over.
        return time > 0 && time < System.currentTimeMillis();
    }

    public static String streamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        try {
            // The stream is closed in finally even if a read throws. Bytes are decoded as UTF-8
            // only after all are read, so multi-byte characters split across 4 KB chunks stay
            // intact.
            while ((len = is.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            is.close();
        }
        return out.toString("UTF-8");
    }

    public static void checkUpdate(Activity activity, ICallback callback, boolean manual) {
        new AppUpdate(activity, callback).checkUpdate(manual);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            // Parsing is lenient by default, so out-of-range fields roll over instead of failing
            // (month 13 becomes January of the next year); any text after the seconds is ignored.
            return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 服务器时间转为 pattern 格式，无法解析时原样返回 */
    private static String reformat(String time, String pattern) {
        Date date = parse(time);
        // Unparsable or null input is returned unchanged, so a null time yields null for display.
        return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
