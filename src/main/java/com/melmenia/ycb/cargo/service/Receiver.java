/*
 * Handles JPush broadcasts, acting only on custom messages and opened notifications; the other
 * actions are received and ignored. A custom message's JSON is parsed into a Notification, tagged
 * with the saved user id, and stored. When the store returns a positive id, a local notification
 * is posted and an InformService start is made with the message id. Opening a notification starts
 * MessageCenterActivty with the push extras.
 */
package com.melmenia.ycb.cargo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.activity.MessageCenterActivty;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.model.Notification;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Receiver extends BroadcastReceiver {


    /**
     * Overwritten on every broadcast, so it holds the context of the latest one.
     */
    public Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String data = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // An empty or missing message is dropped before parsing.
            if (Util.isEmpty(data))
                return;
            try {
                JSONObject object = new JSONObject(data);
                Gson gson = new Gson();

                Notification notice = gson.fromJson(object.toString(), Notification.class);
                // Unlike messages fetched by polling, a pushed one is tagged with the logged-in
                // user id before it is stored.
                notice.setUserId(SharedUtil.getUserId(mContext));
                if (DataHelper.get(mContext).saveNotification(notice, mContext) > 0) {
                    // save to database and return id > 0
                    JPushLocalNotification ln = new JPushLocalNotification();
                    ln.setBuilderId(0);
                    ln.setContent(notice.getContent());
                    ln.setTitle(notice.getTitle());
                    ln.setNotificationId(notice.getId());
                    ln.setBroadcastTime(System.currentTimeMillis());
                    JPushInterface.addLocalNotification(context, ln);

                    Map<String, String> parm = new HashMap<String, String>();
                    parm.put("msgId", notice.getId() + "");
                    Util.startService(mContext, com.melmenia.ycb.service.InformService.class, parm);
                }
            } catch (Exception e) {
                // A JSON or Gson failure is only logged, so nothing is stored or shown for that
                // message.
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent i = new Intent(context, MessageCenterActivty.class);
            i.putExtras(bundle);
            // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP reuses
            // an existing message centre and closes any activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

        }
    }

}
