/*
 * Gives a ViewPager one full-screen ImageView per image id in the list. Each page is added to the
 * container before the shared downloader fills it with the original-size image. Pages are their
 * own keys, so destroyItem and isViewFromObject work on the view object itself.
 */
package com.melmenia.ycb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.downloader.ImageDowanloadUtil;

import java.util.ArrayList;

/**
 * One page per image resId, each loaded in full size from the server (cached).
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> images;
    private ImageDowanloadUtil dowanloadUtil;

    public ImagePagerAdapter(Context context, ArrayList<String> images) {
        this.mContext = context;
        this.images = images;
        // One downloader is shared by all pages and set to original-size images. The cache
        // directory comes from LocalStorage.composeImageDir, which creates it on external storage
        // if needed.
        dowanloadUtil = new ImageDowanloadUtil(context, LocalStorage.composeImageDir()).setOrgImg(true);
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The view is attached at full size before the download starts, so the image loads into a
        // view that is already laid out.
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dowanloadUtil.downloadImage(iv, images.get(position), false);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so removing it detaches that
        // page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison matches because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }
}
