/*
 * Keeps small key-value settings in three private SharedPreferences files. One holds login data,
 * phone, token, user id and first-run flags; one holds the share and invite texts; one holds a
 * unique id. Every method opens its file by name on each call, so the class caches nothing.
 * Setters use apply, which updates the in-memory values at once and writes to disk in the
 * background. Most string setters remove the key when given an empty value, so the matching getter
 * falls back to its default.
 */
package com.melmenia.ycb.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmenia.ycb.config.BaseConfig;
import com.melmenia.ycb.config.IBaseDataConstant;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.Util;

/**
 * 基础数据存储
 */

public class BaseSharedUtil implements IBaseDataConstant, BaseConfig {

    /**
     * File name shared by the account info, phone, token, user id, and the address and guide
     * flags.
     */
    protected static final String LOGIN_SHARED = "login_shared";

    protected static final String PHONE = "phone";
    private static final String INVITE = "invite";
    private static final String SHARE = "share";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    /**
     * File holding the share and invite texts.
     */
    protected static final String SHARE_SHARED = "share_shared";

    protected static final String UNIQUE_UUID = "unique_uuid";
    protected static final String UUID = "uuid";



    public static String getShare(Context context) {
        SharedPreferences shared = context.getSharedPreferences(SHARE_SHARED, Context.MODE_PRIVATE);
        // When no text is saved, the default is the share_content string resource, formatted with
        // the app_name and home_web resources as its two arguments.
        return shared.getString(SHARE, String.format(context.getString(R.string.share_content), context.getString(R.string.app_name), context.getString(R.string.home_web)));
    }

    public static void saveShare(Context context, String shareContent) {
        SharedPreferences shared = context.getSharedPreferences(SHARE_SHARED, Context.MODE_PRIVATE);
        if (Util.isEmpty(shareContent)) {
            // An empty value removes the key, so the next getShare returns the formatted default
            // again.
            shared.edit().remove(SHARE).apply();
        } else {
            shared.edit().putString(SHARE, shareContent).apply();
        }
    }

    public static String getInvite(Context context) {
        SharedPreferences shared = context.getSharedPreferences(SHARE_SHARED, Context.MODE_PRIVATE);
        // Uses the same default as getShare; share and invite differ only in their stored values.
        return shared.getString(INVITE, String.format(context.getString(R.string.share_content), context.getString(R.string.app_name), context.getString(R.string.home_web)));
    }

    public static void saveInvite(Context context, String inviteContent) {
        SharedPreferences shared = context.getSharedPreferences(SHARE_SHARED, Context.MODE_PRIVATE);
        if (Util.isEmpty(inviteContent)) {
            shared.edit().remove(INVITE).apply();
        } else {
            shared.edit().putString(INVITE, inviteContent).apply();
        }
    }

    /**
     * @return 用户账号数据String[2] 0.账号(username) 1.密码(password)
     */
    public static String[] getAccountInfo(Context context) {
        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
        // Always returns two elements, each an empty string when nothing is saved.
        return new String[]{shared.getString(USERNAME, ""), shared.getString(PASSWORD, "")};
    }

    public static void saveAccountInfo(Context context, String username, String password) {
        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
        // Unlike the other setters, this stores the values as given, without removing keys on
        // empty input; both values go in one edit, so they are applied together.
        shared.edit().putString(USERNAME, username).putString(PASSWORD, password).apply();
    }

    /**
     * @return 用户唯一标识
     */
    public static String getUUID(Context context) {
        SharedPreferences shared = context.getSharedPreferences(UNIQUE_UUID, Context.MODE_PRIVATE);
        // Null until saveUUID stores a non-empty value.
        return shared.getString(UUID, null);
    }

    public static void saveUUID(Context context,String uuid) {
        SharedPreferences shared = context.getSharedPreferences(UNIQUE_UUID, Context.MODE_PRIVATE);
        if (Util.isEmpty(uuid)) {
            shared.edit().remove(UUID).apply();
        } else {
            shared.edit().putString(UUID, uuid).apply();
        }
    }

    public static void setInitAddress(Context context) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
            // The flag is only ever set to true here; no method in this class clears it.
            shared.edit().putBoolean("is_address", true).apply();
        }
    }

    public static boolean isInitAddress(Context context) {
        // A null context reads as false, the same as a flag that was never set.
        return context == null ? false : context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE).getBoolean("is_address", false);
    }

    public static void setGuide(Context context) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
            shared.edit().putBoolean("is_guide", true).apply();
        }
    }

    public static boolean isGuide(Context context) {
        return context == null ? false : context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE).getBoolean("is_guide", false);
    }

    public static void savePhone(Context context, String phone) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
            if (Util.isEmpty(phone)) {
                shared.edit().remove(PHONE).apply();
            } else {
                shared.edit().putString(PHONE, phone).apply();
            }
        }
    }

    public static String getPhone(Context context) {
        // Returns null for a null context but an empty string when nothing is saved, whereas
        // getToken and getUserId return null in both cases.
        return context == null ? null : context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE).getString(PHONE, "");
    }


    public static void saveToken(Context context, String token) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
            if (Util.isEmpty(token)) {
                // An empty token removes the key, so getToken then returns null.
                shared.edit().remove("token").apply();
            } else {
                shared.edit().putString("token", token).apply();
            }
        }
    }

    public static String getToken(Context context) {
        return context == null ? null : context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE).getString("token", null);
    }

    public static void saveUserId(Context context, String userId) {
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE);
            if (Util.isEmpty(userId)) {
                shared.edit().remove("userId").apply();
            } else {
                // Stored under an inline key that must match the literal used in getUserId.
                shared.edit().putString("userId", userId).apply();
            }
        }
    }

    public static String getUserId(Context context) {
        return context == null ? null : context.getSharedPreferences(LOGIN_SHARED, Context.MODE_PRIVATE).getString("userId", null);
    }
}
