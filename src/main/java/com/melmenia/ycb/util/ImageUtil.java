/*
 * Loads server or local images into ImageViews on the ThreadUtil pool, caches downloads under the
 * image directory, measures detached views and launches the system crop screen. The loadUserIcon
 * variants only build a download URL and call load. load picks a file (local path, then cache,
 * then download), decodes it off the UI thread, and posts the bitmap and a success flag back
 * through runOnUiThread.
 */
package com.melmenia.ycb.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmenia.ycb.config.BaseConstant;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.net.BaseHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：加载头像/证件图片，保存与裁剪
 */
public class ImageUtil {

    /** 测量未加入窗口的 View，之后 getMeasuredHeight() 有效 */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED, so a MATCH_PARENT or WRAP_CONTENT width becomes an
        // unbounded spec, while a fixed width becomes EXACTLY that width.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        // Only a positive fixed height is honoured exactly; MATCH_PARENT (-1), WRAP_CONTENT (-2)
        // or 0 let the view take whatever height its content wants.
        int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    /** resId 为服务器图片 id 或本地文件路径 */
    public static void loadUserIcon(Activity activity, ImageView imageView, String resId, boolean orgImg) {
        load(activity, imageView, resId, BaseHttpUtil.get().getDownloadUrl(resId, orgImg), null);
    }

    /** callback 收到 Boolean：图片是否加载成功 */
    public static void loadUserIcon(Activity activity, ImageView imageView, String resId, ICallback callback) {
        // This overload always asks for the original image, never the thumbnail.
        load(activity, imageView, resId, BaseHttpUtil.get().getDownloadUrl(resId, true), callback);
    }

    /** 认证图片，需要 userId 和 token */
    public static void loadUserIconSafe(Activity activity, ImageView imageView, String resId, boolean orgImg) {
        String url = BaseHttpUtil.get().getsaftDownloadUrl(resId, BaseSharedUtil.getUserId(activity),
                BaseSharedUtil.getToken(activity), orgImg);
        load(activity, imageView, resId, url, null);
    }

    /** 裁剪图片，结果写回同一个 uri，回到 onActivityResult 的 ADJUST_PHOTO */
    public static void adjustPhotoSize(Activity activity, Uri uri, float ratio) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect is passed as integers scaled by 100, so ratio 1.5 gives 150:100; digits
        // beyond two decimals are truncated, so 1.234 gives 123.
        intent.putExtra("aspectX", (int) (ratio * 100));
        intent.putExtra("aspectY", 100);
        intent.putExtra("scale", true);
        // Not returning data keeps the bitmap out of the result intent; the crop is read back from
        // the output uri instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        activity.startActivityForResult(intent, BaseConstant.ADJUST_PHOTO);
    }

    /** 把流写入文件并关闭流 */
    public static boolean saveImage(InputStream is, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            // Returning inside try still runs the finally block, so the streams are closed on both
            // success and failure.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 本地存在的路径直接解码；否则用缓存 <imageDir>/<resId>.png，没有缓存时下载 */
    private static void load(final Activity activity, final ImageView imageView, final String resId,
                             final String url, final ICallback callback) {
        ThreadUtil.addRunnable(new Runnable() {
            @Override
            public void run() {
                File file = new File(resId);
                // A resId that names an existing local file is decoded directly; anything else is
                // used as the cache file's base name.
                if (!file.isFile()) {
                    file = new File(LocalStorage.composeImageDir(), resId + ".png");
                    if (!file.isFile()) {
                        // The download result is not checked here; a failed download leaves no
                        // file, decodeFile returns null, and the callback receives false.
                        download(url, file);
                    }
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // The ImageView and callback are touched only on the UI thread, and the activity
                // reference is held until this task ends.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (callback != null) {
                            callback.callBack(bitmap != null);
                        }
                    }
                });
            }
        });
    }

    /** 下载到文件，成功返回 true */
    public static boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 returns false before the file is opened, so no empty file
            // is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            return saveImage(conn.getInputStream(), file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
