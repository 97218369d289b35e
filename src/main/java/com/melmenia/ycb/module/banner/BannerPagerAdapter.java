/*
 * Shows a list of banners as ViewPager pages, each an ImageView filled by an image downloader, and
 * keeps a RadioGroup of indicator dots in step with the selected page. The setters are chained
 * first, then init builds the dots, the view cache and the downloader that instantiateItem depends
 * on. With looping on, the pager reports Integer.MAX_VALUE pages and getPosition folds each page
 * number onto a banner index, which is used by the banner list, the cache and the dots. Tapping a
 * page opens its banner content in WebActivity.
 */
package com.melmenia.ycb.module.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.melmenia.ycb.activity.WebActivity;
import com.melmenia.ycb.adapter.PagerTransitionListener;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.downloader.ImageDowanloadUtil;
import com.melmenia.ycb.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Holds one page view per banner index. The soft references let the views be collected under
     * memory pressure, after which instantiateItem builds a new one.
     */
    private SparseArray<SoftReference<ImageView>> sparseArray;
    private ImageDowanloadUtil dowanloadUtil;
    private ArrayList<Banner> banners;
    private PagerTransitionListener transitionListener;
    private Context mContext;
    private RadioGroup mRadioGroup;
    private boolean recyle;
    /**
     * Drawable resource ids for the selected and unselected dots.
     */
    private int checked, unchecked;
    /**
     * One listener serves every page. getImageView set each view's id to its banner index, so the
     * id selects the banner, and an empty content string makes the tap do nothing.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String url = banners.get(v.getId()).getContent();
            if (!Util.isEmpty(url)) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        }
    };

    public BannerPagerAdapter(Context context) {
        this.mContext = context;
    }

    public BannerPagerAdapter setCircleDrawable(int checked, int unchecked) {
        this.checked = checked;
        this.unchecked = unchecked;
        return this;
    }

    public BannerPagerAdapter setRadioGroup(RadioGroup radioGroup) {
        this.mRadioGroup = radioGroup;
        return this;
    }

    public BannerPagerAdapter setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
        return this;
    }

    public BannerPagerAdapter setRecycle(boolean recyle) {
        this.recyle = recyle;
        return this;
    }

    public BannerPagerAdapter setTransitionListener(PagerTransitionListener l) {
        this.transitionListener = l;
        return this;
    }

    /**
     * Returns before creating the cache and downloader if the radio group or the banner list is
     * null. Both must therefore be set before this runs, because instantiateItem uses the cache
     * and the downloader.
     */
    public void init() {
        if (mRadioGroup == null || banners == null) {
            return;
        }
        DisplayMetrics dm = Util.getScreenMetrics(mContext);
        // Dots are 16dp square with 4dp padding, converted to pixels: at density 2.0 that gives
        // 32px and 8px.
        int w = (int) (16f * dm.density);
        int p = (int) (4f * dm.density);
        int size = banners.size();
        // Lists of three or fewer banners never loop. This also keeps getPosition from taking a
        // modulo by zero on an empty list.
        if (size <= 3) {
            recyle = false;
        }
        sparseArray = new SparseArray<>();
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setPadding(p, p, p, p);
            iv.setImageResource(i == 0 ? checked : unchecked);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new ViewGroup.LayoutParams(w, w));
            mRadioGroup.addView(iv);
        }
        dowanloadUtil = new ImageDowanloadUtil(mContext, LocalStorage.composeImageDir());
        dowanloadUtil.setOrgImg(true).setImageTag(-1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Folds the pager position onto a banner index. For example, page 302 with 5 banners gives
        // index 2.
        int index = getPosition(position);
        ImageView iv = null;
        SoftReference<ImageView> softReference = null;
        // Reuses the cached view while its soft reference still holds it. Otherwise a new view is
        // built and wrapped in a new reference.
        if (sparseArray.indexOfKey(index) > -1) {
            softReference = sparseArray.get(index);
            if (softReference != null) {
                iv = softReference.get();
            }
        }
        if (iv == null) {
            iv = getImageView(index);
            softReference = new SoftReference<>(iv);
        }
        sparseArray.remove(index);
        sparseArray.put(index, softReference);
        // The image is requested every time a page is instantiated, including for a reused view.
        dowanloadUtil.downloadImage(iv, banners.get(index).getImg(), false);
        container.addView(iv, 0);
        return iv;
    }

    private ImageView getImageView(int position) {
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setId(position);
        iv.setOnClickListener(click);
        return iv;
    }

    @Override
    public int getCount() {
        // Returns zero until banners are set. With looping on, the near-endless count lets the
        // user swipe both ways from a start page in the middle.
        return banners != null ? (recyle ? Integer.MAX_VALUE : banners.size()) : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        if (transitionListener != null) {
            transitionListener.onPageScrollStateChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset,
                               int offsetPixels) {
        if (transitionListener != null) {
            transitionListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dots are indexed by banner, so they get the folded index, while the listener
        // receives the raw pager position.
        updateImageLayout(getPosition(position));
        if (transitionListener != null) {
            transitionListener.onPageSelected(position);
        }
    }

    private void updateImageLayout(int position) {
        int size = mRadioGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            ImageView img = (ImageView) mRadioGroup.getChildAt(i);
            img.setImageResource(position == i ? checked : unchecked);
        }
    }

    private int getPosition(int position) {
        return recyle ? position % banners.size() : position;
    }
}
