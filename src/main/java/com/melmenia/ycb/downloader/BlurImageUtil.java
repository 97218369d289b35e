package com.melmenia.ycb.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.melmenia.ycb.util.ThreadUtil;

/**
 * Sets a blurred copy of a server image as a view's background.
 */
public class BlurImageUtil extends ImageDowanloadUtil {

    private static final int SIZE = 80;
    private static final int RADIUS = 6;

    public BlurImageUtil(Context context, String dir) {
        super(context, dir);
        // Same cache file (<resId>.png) as the full-size head image loaded just before.
        setOrgImg(true);
    }

    public void doBlur(final View view, final String resId) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... v) {
                Bitmap src = loadBitmap(resId, false);
                return src == null ? null : blur(src);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
                }
            }
        }.executeOnExecutor(ThreadUtil.THREAD_POOL);
    }

    // Scales down, then runs a horizontal and a vertical box blur pass.
    private static Bitmap blur(Bitmap src) {
        int w = SIZE;
        int h = Math.max(1, src.getHeight() * SIZE / Math.max(1, src.getWidth()));
        Bitmap bmp = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pix, tmp, w, h, 1, w);
        boxPass(tmp, pix, h, w, w, 1);
        bmp.setPixels(pix, 0, w, 0, 0, w, h);
        return bmp;
    }

    /** Blurs lines of length len (step between pixels) across count lines (stride between lines). */
    private static void boxPass(int[] in, int[] out, int len, int count, int step, int stride) {
        for (int l = 0; l < count; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
