/*
 * Base for background JSON requests whose subclasses supply doInBackground and return the response
 * body as a String. onPreExecute checks the network, shows an optional loading dialog and takes
 * the shared client from HttpClientHelper; without a network it shows a toast, reports
 * NETWORK_ERROR and cancels the task. onPostExecute hands ThreadUtil a runnable that parses the
 * body, reads its status and routes it to the callback, then dismisses the dialog and aborts this
 * task's requests. The shared client is left open here; HttpClientHelper.stop closes it.
 */
package com.melmenia.ycb.net;

import android.app.Service;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.melmenia.ycb.activity.CloudBaseActivity;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public abstract class HttpBase extends AsyncTask<String, Integer, Object> {

    protected Context mContext;

    /**
     * Set from HttpClientHelper in onPreExecute, so subclasses find it ready in doInBackground;
     * every task gets the same instance.
     */
    protected AndroidHttpClient mHttpClient;

    protected HttpGet mHttpGet;

    /**
     * Subclasses store the requests they build in these two fields so close() can abort them after
     * the result arrives.
     */
    protected HttpPost mHttpPost;

    protected INetCallback mCallback;

    /**
     * Form fields for subclasses; HttpRequest encodes them as the POST body.
     */
    protected HashMap<String, String> params;

    private String dialogMsg;

    private boolean cancelable;

    public HttpBase(Context context, INetCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public HttpBase setParams(HashMap<String, String> mParams) {
        if (mParams != null) {
            Set<String> keySet = mParams.keySet();
            Iterator<String> iterator = keySet.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Names only: values such as passwords and tokens stay out of the log.
                System.err.println(key);
            }
        }


        // The map itself is kept rather than copied, so changes made to it before the request runs
        // are still sent.
        this.params = mParams;
        return this;
    }

    /**
     * @param CanCancel 可以被取消
     */
    public HttpBase setDialogMsg(String dialogMsg, boolean CanCancel) {
        // A null message means no loading dialog is shown; cancelable is passed on to that dialog.
        this.dialogMsg = dialogMsg;
        this.cancelable = CanCancel;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (mContext != null) {
            if (Util.isNetworkAvailable(mContext)) {
                if (dialogMsg != null) {
                    DialogUtil.get(mContext).showLoadingDialog(dialogMsg, cancelable);
                }
                // Only the network-available path assigns the client.
                mHttpClient = HttpClientHelper.getHttpClient();
            } else {
                Util.showToast(mContext, mContext.getString(R.string.network_error));
                if (mCallback != null) {
                    mCallback.callBack(NetCode.NETWORK_ERROR.getCode(), null, null);
                }
                // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so
                // the callback receives only this NETWORK_ERROR.
                cancel(true);
            }
        }
    }

    @Override
    protected void onPostExecute(final Object result) {
        System.err.println("result---->" + result);
        ThreadUtil.addRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCallback != null) {
                        // The result must be a JSON object string; a null or non-JSON result such
                        // as "error url" throws and falls through to the catch below.
                        JSONObject jsonObject = new JSONObject((String) result);
                        // A missing or non-integer status also throws, leading to the
                        // NETWORK_ERROR path.
                        int code = jsonObject.getInt("status");

                        // For an empty token, a Service context gets the code alone; any other
                        // context is cast to CloudBaseActivity and logged out, and the callback is
                        // not called.
                        if (code == NetCode.EMPTY_TOKEN.getCode()) {
                            if (mContext instanceof Service) {
                                mCallback.callBack(code, null, null);
                            } else {
                                ((CloudBaseActivity) mContext).logout(false);
                            }
                        } else {

                            // Both fields are optional, and absent or unreadable values stay null,
                            // so {"status":0,"data":"[]"} calls back with 0, null and "[]".
                            String maxTime = null, data = null;
                            if (jsonObject.has("maxTime")) {
                                try {
                                    maxTime = jsonObject.getString("maxTime");
                                } catch (Exception e) {
                                }
                            }

                            if (jsonObject.has("data")) {
                                try {
                                    data = jsonObject.getString("data");
                                } catch (Exception e) {
                                }
                            }

                            mCallback.callBack(code, maxTime, data);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or callback failure is shown as a network error, and the raw text
                    // is still passed so the caller can inspect it.
                    e.printStackTrace();
                    Util.showToast(mContext, NetCode.NETWORK_ERROR.getName());

                    mCallback.callBack(NetCode.NETWORK_ERROR.getCode(), null,
                            result == null ? null : result.toString());
                }
            }
        });

        // Dismissal and close() are issued as soon as the runnable is handed to ThreadUtil.
        if (dialogMsg != null && mContext != null) {
            DialogUtil.get(mContext).dismissDialog();
        }

        close();
    }


    /**
     * Both builders add the same KEY1 header and UTF-8 charset header to every request.
     */
    protected HttpPost getHttpPost(String url) {

        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("KEY1", "YOUR_API_KEY");
        httpPost.addHeader("charset", HTTP.UTF_8);
        return httpPost;
    }

    protected HttpGet getHttpGet(String url) {
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("KEY1", "YOUR_API_KEY");
        httpGet.addHeader("charset", HTTP.UTF_8);
        return httpGet;
    }

    /**
     * Aborts whichever requests a subclass created; the shared client stays open for other tasks.
     */
    private void close() {

        if (mHttpGet != null) {
            mHttpGet.abort();
        }

        if (mHttpPost != null)
            mHttpPost.abort();
    }

}
