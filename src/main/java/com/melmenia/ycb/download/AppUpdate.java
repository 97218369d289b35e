/*
 * Checks whether a newer app version exists, optionally asks the user, downloads the package with
 * a progress dialog and launches the system installer. checkUpdate reads the installed version
 * name and sends it to the check-update URL on the shared thread pool. Only manual checks show a
 * toast or the update dialog. A true answer from that dialog starts download, and a true result
 * from the downloader leads to install.
 */
package com.melmenia.ycb.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmenia.ycb.config.BaseConfig;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpApkDownload;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.DialogFactory;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.io.File;

import org.json.JSONObject;

/**
 * Asks the server whether a newer version exists. The callback always gets a Boolean: true when
 * the server answers N32 (upgrade needed), false otherwise, network errors included.
 */
public class AppUpdate {

    private Activity mActivity;
    private ICallback mCallback;
    /**
     * This is kept as a field because the network callback reads it after checkUpdate has
     * returned.
     */
    private boolean isManual;

    public AppUpdate(Activity activity, ICallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    /**
     * @param isManual 手动检查：无更新时提示已是最新版本，有更新时弹框询问下载
     */
    public void checkUpdate(boolean isManual) {
        this.isManual = isManual;
        String versionName;
        try {
            versionName = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // If the installed version cannot be read, no request is sent and the caller gets
            // false.
            toBack(false);
            return;
        }
        new HttpRequest(mActivity, new INetCallback() {

            @Override
            public void callBack(int state, String maxTime, String data) {
                String version = null;
                try {
                    // Only the N32 code is parsed; any other state leaves version null, which
                    // counts as no update.
                    if (state == NetCode.N32.getCode()) {
                        // A missing "version" key throws a JSONException. It is caught below, and
                        // the result counts as no update.
                        version = new JSONObject(data).getString("version");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (version == null) {
                    if (AppUpdate.this.isManual) {
                        Util.showToast(mActivity, mActivity.getString(R.string.app_newest));
                    }
                    toBack(false);
                } else {
                    if (AppUpdate.this.isManual) {
                        showUpdateDialog(version);
                    }
                    // The callback gets true at once, before the user has answered the dialog.
                    toBack(true);
                }
            }
        }).executeOnExecutor(ThreadUtil.THREAD_POOL,
                BaseHttpUtil.get().getCheckUpdateUrl(versionName));
    }

    private void toBack(boolean hasNew) {
        if (mCallback != null) {
            mCallback.callBack(hasNew);
        }
    }

    private void showUpdateDialog(String version) {
        // The title is built by formatting the app_update string with the version.
        DialogUtil.get(mActivity).showAlertDialog(
                String.format(mActivity.getString(R.string.app_update), version),
                mActivity.getString(R.string.update_msg),
                mActivity.getString(R.string.update), new ICallback() {

                    @Override
                    public void callBack(Object obj) {
                        // The dialog's answer arrives as a Boolean, and only true starts the
                        // download.
                        if ((Boolean) obj) {
                            download();
                        }
                    }
                }, !BaseConfig.IS_FORCE_DOWNLOAD);
    }

    // Runs on the UI thread (dialog button), where the AsyncTask must start.
    private void download() {
        View view = View.inflate(mActivity, R.layout.dialog, null);
        // The dialog cannot be cancelled, so the user cannot dismiss the progress view while the
        // download runs.
        Dialog dialog = DialogFactory.create(mActivity, view, false);
        dialog.setCancelable(false);
        new HttpApkDownload(mActivity, new ICallback() {

            @Override
            public void callBack(Object obj) {
                // The downloader reports a Boolean result. A false result shows the
                // download-failed toast and does not install.
                if ((Boolean) obj) {
                    install();
                } else {
                    Util.showToast(mActivity, mActivity.getString(R.string.app_download_failed));
                }
            }
        }).setDialog(dialog)
                .setTextView((TextView) view.findViewById(R.id.progress_tv))
                .setProgressBar((ProgressBar) view.findViewById(R.id.progress_bar))
                .executeOnExecutor(ThreadUtil.THREAD_POOL);
    }

    private void install() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The path is rebuilt from LocalStorage.composeAPKPath and handed to the package
            // installer with the Android archive MIME type.
            intent.setDataAndType(Uri.fromFile(new File(LocalStorage.composeAPKPath(mActivity))),
                    "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK starts the installer as its own task, apart from this
            // activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the installer shows the same message as a failed download.
            e.printStackTrace();
            Util.showToast(mActivity, mActivity.getString(R.string.app_download_failed));
        }
    }
}
