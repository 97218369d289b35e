/*
 * Stores and reads the user type and the login token in the private "login_shared" preferences
 * file. Each method first checks the context: with a null context the setters do nothing, and the
 * getters return 0 or null. Writes use apply(), so they reach disk in the background, but later
 * reads in the same process already see them.
 */
package com.melmenia.ycb.cargo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.util.Util;

public class SharedUtil extends BaseSharedUtil {

    /**
     * 保存用户类型
     */
    public static void saveUserType(Context context,int type){
        if(context != null){
            SharedPreferences preferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            preferences.edit().putInt("user_type", type).apply();
        }
    }

    /**
     * 获取用户类型，未保存时为0
     */
    public static int getUserType(Context context){
        if(context != null){
            SharedPreferences preferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            return preferences.getInt("user_type",0);
        }
        return 0;
    }

    /**
     * 保存登录认证Token，为空时删除
     */
    public static void saveToken(Context context,String token){
        if(context != null){
            SharedPreferences preferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            // When Util.isEmpty reports the token empty, the key is removed instead of written, so
            // a later getToken returns its null default rather than a blank value.
            if(Util.isEmpty(token))
                preferences.edit().remove("token").apply();
            else
                preferences.edit().putString("token",token).apply();
        }
    }

    /**
     * 获取登录认证Token
     */
    public static String getToken(Context context){
        if(context != null){
            SharedPreferences preferences = context.getSharedPreferences("login_shared", Context.MODE_PRIVATE);
            return preferences.getString("token",null);
        }
        return null;
    }
}
