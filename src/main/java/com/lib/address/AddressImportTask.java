/*
 * Imports the address table from an asset file inside one database transaction, inserting one row
 * per line, and then reports back on the UI thread.
 */
package com.lib.address;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.db.BaseSharedUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

class AddressImportTask implements Runnable {

    private final Activity activity;
    private final ICallback callback;
    private final String path;

    AddressImportTask(Activity activity, ICallback callback, String path) {
        this.activity = activity;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        BaseDataHelper addressHelper = BaseDataHelper.get(activity);
        SQLiteDatabase db = addressHelper.getDBWriteHelper();
        db.beginTransaction();
        // Any exception, including a line with fewer than three tokens, skips
        // setTransactionSuccessful, so endTransaction in the finally block rolls back every
        // inserted row.
        try (InputStream is = activity.getAssets().open(path)) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String str = null;
            while (null != (str = br.readLine())) {
                // StringTokenizer treats each character of the delimiter string as a separator, so
                // lines split on both backslash and pipe, and empty fields between separators are
                // skipped.
                StringTokenizer st = new StringTokenizer(str, "\\|");
                addressHelper.insertAddress(db, AddressUtils.composeSQL(st));
            }
            BaseSharedUtil.setInitAddress(activity); // 导入成功！
            db.setTransactionSuccessful();
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            System.gc();
            // The callback runs whether or not the import committed.
            if (callback != null) {
                activity.runOnUiThread(new AddressImportCallback(this, callback));
            }
        }
    }
}
