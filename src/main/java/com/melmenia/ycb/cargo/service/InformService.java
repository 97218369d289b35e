/*
 * Reports a message back to the server. Each start reads msgId from the intent, sends one request
 * for it with the saved token and user id, and stops once the reply arrives.
 */
package com.melmenia.ycb.cargo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

public class InformService extends Service {

    private Context mContext = this;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty msgId stops the service without sending any request.
        if (intent != null) {
            final String msgId = intent.getStringExtra("msgId");
            if (Util.isEmpty(msgId)) {
                stopSelf();
            } else {
                // The request runs on the shared thread pool, and the callback ignores the reply's
                // status and data.
                new HttpRequest(mContext, new INetCallback() {

                    @Override
                    public void callBack(int status, String maxTime, String data) {
                        // Stops the service whatever the status, unless a later start is pending.
                        stopSelf(startId);
                    }
                }).executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get()

                .getSingnUrl(msgId, SharedUtil.getToken(mContext), SharedUtil.getUserId(mContext)));
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
