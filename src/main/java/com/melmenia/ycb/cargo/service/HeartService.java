/*
 * Polls the server once per start command. It sends a heartbeat with the saved token and user id,
 * and status 34 leads to fetching pending messages. Each fetched message is parsed with Gson and
 * stored through DataHelper. Only when the store returns a positive id is the message posted as a
 * JPush local notification and handed on as msgId to an InformService start. Any status other than
 * 34 or 36 stops the service.
 */
package com.melmenia.ycb.cargo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.activity.LoginActivity;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.model.Notification;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeartService extends Service {

    public static final int INTERVAL = 1000 * 60 * 2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Initialised with this, so it is the service itself; it is used wherever a context is needed.
     */
    private Context mContext = this;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command sends exactly one heartbeat; nothing in this class repeats it.
        heart();

        return super.onStartCommand(intent, flags, startId);
    }

    public void heart() {
        new HttpRequest(mContext, new INetCallback() {

            @Override
            public void callBack(int status, String maxTime, String data) {
                // Status 34 fetches messages, 36 leaves the service running without further
                // action, and every other status stops it.
                switch (status) {
                    case 34:
                        getMsg();
                        break;
                    case 36:
                        break;
                    default:
                        stopSelf();
                        break;
                }
            }
        }).execute(HttpUtil.get().getHeartUrl(SharedUtil.getToken(mContext),

                SharedUtil.getUserId(mContext)));

    }

    /**
     * Clears the saved user id, the token and the push alias, then opens login. NEW_TASK is needed
     * because a service is not an activity, and CLEAR_TASK drops the existing back stack.
     */
    public void logout() {
        SharedUtil.saveUserId(mContext, null);
        SharedUtil.saveToken(mContext, null);
        JPushInterface.setAlias(mContext, "", null);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void getMsg() {
        new HttpRequest(mContext, new INetCallback() {

            @Override
            public void callBack(int status, String maxTime, String data) {
                try {
                    // Non-success statuses and empty bodies are ignored; otherwise the body is
                    // read as a JSON array of notifications.
                    if (status != NetCode.SUCCESS.getCode() || Util.isEmpty(data))
                        return;
                    JSONArray array = new JSONArray(data);
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        Gson gson = new Gson();

                        Notification notice = gson.fromJson(object.toString(), Notification.class);
                        if (DataHelper.get(mContext).saveNotification(notice, mContext) > 0) {
                            // save to database and return id > 0
                            JPushLocalNotification ln = new JPushLocalNotification();
                            ln.setBuilderId(0);
                            ln.setContent(notice.getContent());
                            ln.setTitle(notice.getTitle());
                            // The message id doubles as the notification id, and the broadcast
                            // time is the current moment.
                            ln.setNotificationId(notice.getId());
                            ln.setBroadcastTime(System.currentTimeMillis());
                            JPushInterface.addLocalNotification(mContext, ln);

                            Map<String, String> parm = new HashMap<String, String>();
                            parm.put("msgId", notice.getId() + "");
                            // This starts com.melmenia.ycb.service.InformService, not the class of the
                            // same name in this package.
                            Util.startService(mContext, com.melmenia.ycb.service.InformService.class, parm);
                        }
                    }
                } catch (Exception e) {
                    // The try wraps the whole loop, so one bad item ends it and later items in the
                    // same array are skipped.
                    e.printStackTrace();
                }
            }
        }).executeOnExecutor(ThreadUtil.THREAD_POOL,

                HttpUtil.get().getMsgUrl(SharedUtil.getToken(mContext),

                        SharedUtil.getUserId(mContext)));

    }
}
