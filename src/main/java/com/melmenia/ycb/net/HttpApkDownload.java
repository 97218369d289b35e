/*
 * Downloads an APK file in the background and reports success to a callback, with an optional
 * dialog, status text and progress bar. onPreExecute shows the dialog when the network is reported
 * available. doInBackground ignores its arguments: it takes the URL from BaseHttpUtil, uses a
 * client it creates itself, and streams the body to the path from LocalStorage.composeAPKPath.
 * Each written chunk is published with the content length, and onProgressUpdate sums the chunks
 * into a percentage. onPostExecute dismisses the dialog, passes the Boolean to the callback, then
 * aborts the request and shuts the client down; the setters must run before execute.
 */
package com.melmenia.ycb.net;

import android.app.Dialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.util.Util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

/**
 * 下载最新Apk
 */
public class HttpApkDownload extends AsyncTask<String, Integer, Boolean> {

    private Context mContext;

    /**
     * Bytes written so far, summed across progress updates. AsyncTask delivers those updates on
     * the UI thread, so only that thread changes this field.
     */
    private int readTotal = 0;

    private Dialog mDialog;

    private ProgressBar mPBar;

    private TextView mTextView;

    private ICallback callback;

    /**
     * Created for each download in httpGet, separate from the client HttpClientHelper shares, so
     * close() can shut its connection manager down without affecting other requests.
     */
    private AndroidHttpClient mHttpClient;

    private HttpGet mHttpGet;


    public HttpApkDownload(Context context, ICallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    public HttpApkDownload setDialog(Dialog dialog) {
        this.mDialog = dialog;
        return this;
    }

    public HttpApkDownload setTextView(TextView tv) {
        this.mTextView = tv;
        return this;
    }

    public HttpApkDownload setProgressBar(ProgressBar pBar) {
        this.mPBar = pBar;
        // Progress is set as a whole percent, so the bar's range is 0 to 100.
        this.mPBar.setMax(100);
        return this;
    }

    @Override
    protected void onPreExecute() {
        // Without a network only the base hook runs, so no dialog is shown, and the download is
        // still started.
        if (!Util.isNetworkAvailable(mContext)) {
            super.onPreExecute();
        } else {
            if (mDialog != null)
                mDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpResponse response = httpGet();

        // A null response (the request threw) or any status other than 200 skips the copy and
        // yields false.
        if (response != null
                && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity httpEntity = response.getEntity();
            // Both streams are closed also when a read or write fails part-way.
            try (InputStream is = httpEntity.getContent();
                    FileOutputStream fos = new FileOutputStream(
                            LocalStorage.composeAPKPath(mContext))) {

                // The content length is sent with every chunk so onProgressUpdate can compute a
                // ratio without keeping the total itself.
                int total = (int) httpEntity.getContentLength();
                byte[] buf = new byte[1024 * 4];
                int len;
                // read returns -1 at end of stream; only the bytes just read are written, so a
                // short final chunk is not padded.
                while ((len = is.read(buf)) > 0) {

                    fos.write(buf, 0, len);
                    // Publishes the chunk size, not a running total; onProgressUpdate keeps the
                    // sum.
                    publishProgress(len, total);
                }

                fos.flush();
                fos.close();
                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on a non-200 response or after a read or write exception; the partly written
        // file is not deleted here.
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        readTotal += progress[0];


        // For example, after three 4096-byte chunks of a 49152-byte file, readTotal is 12288 and
        // percent is 25.0.
        float percent = ((float) readTotal / (float) progress[1]) * 100;
        if (mTextView != null) {
            // The percentage goes in as a float and the percent sign as a separate string argument
            // to the download_msg format.
            mTextView.setText(String.format(mContext.getString(R.string.download_msg), percent, "%"));
        }
        if (mPBar != null) {
            // The cast truncates, so 33.9 percent shows as 33.
            mPBar.setProgress((int) percent);
        }

        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (callback != null) {
            callback.callBack(result);
        }

        // Runs after the callback: aborts the GET and shuts down the connection manager of this
        // task's own client.
        close();
    }

    /**
     * Creates a new client, gets the URL from BaseHttpUtil and executes the GET; any encoding,
     * protocol or I/O exception is printed and null returned, which doInBackground treats as
     * failure.
     */
    protected HttpResponse httpGet() {
        HttpResponse response = null;
        try {
            mHttpClient = AndroidHttpClient.newInstance(null);
            String url = BaseHttpUtil.get().getDownloadApkUrl();

            mHttpGet = getHttpGet(url);
            response = mHttpClient.execute(mHttpGet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }


    protected HttpGet getHttpGet(String url) {
        HttpGet httpGet = new HttpGet(url);
        // Every download request carries the fixed KEY1 header and a charset header naming UTF-8.
        httpGet.addHeader("KEY1", "YOUR_API_KEY");
        httpGet.addHeader("charset", HTTP.UTF_8);
        return httpGet;
    }

    private void close() {

        if (mHttpGet != null) {
            mHttpGet.abort();
        }

        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
    }
}
