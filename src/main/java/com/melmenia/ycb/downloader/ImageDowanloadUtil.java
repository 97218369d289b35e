package com.melmenia.ycb.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.melmenia.ycb.config.BaseConfig;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.io.File;

/**
 * Loads an image (server resId or full URL) into an ImageView, caching the bytes under dir.
 */
public class ImageDowanloadUtil {

    protected Context mContext;
    private String dir;
    private boolean orgImg;

    public ImageDowanloadUtil(Context context, String dir) {
        this.mContext = context;
        this.dir = dir;
    }

    /** true: 原图，false: 缩略图 */
    public ImageDowanloadUtil setOrgImg(boolean orgImg) {
        this.orgImg = orgImg;
        return this;
    }

    /** 加载中显示的图片资源：唯一的调用方传 -1，不显示 */
    public ImageDowanloadUtil setImageTag(int imageTag) {
        return this;
    }

    /**
     * @param isSafe 使用带 userId/token 的安全下载地址
     */
    public void downloadImage(final ImageView iv, final String img, final boolean isSafe) {
        if (Util.isEmpty(img)) {
            return;
        }
        // The view remembers its latest request, so a late answer for a reused view is dropped.
        iv.setTag(img);
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... v) {
                return loadBitmap(img, isSafe);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && img.equals(iv.getTag())) {
                    iv.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(ThreadUtil.THREAD_POOL);
    }

    /** Cached file first, else download into the cache. Runs off the UI thread. */
    Bitmap loadBitmap(String img, boolean isSafe) {
        boolean isUrl = img.startsWith("http");
        File file = new File(dir, (isUrl ? String.valueOf(img.hashCode()) : img)
                + (orgImg ? "" : "_small") + BaseConfig.IMAGE_SUFF);
        if (!file.exists()) {
            String url;
            if (isUrl) {
                url = img;
            } else if (isSafe) {
                url = BaseHttpUtil.get().getsaftDownloadUrl(img, BaseSharedUtil.getUserId(mContext),
                        BaseSharedUtil.getToken(mContext), orgImg);
            } else {
                url = BaseHttpUtil.get().getDownloadUrl(img, orgImg);
            }
            file.getParentFile().mkdirs();
            if (!ImageUtil.download(url, file)) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
