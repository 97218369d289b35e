/*
 * Shows a fixed array of drawable resources as ViewPager pages and keeps a RadioGroup of indicator
 * dots in step with the selected page. The setters are chained first, then init builds one dot per
 * resource and the view cache that instantiateItem needs. With looping on, getCount reports
 * Integer.MAX_VALUE and getPosition folds each page onto a resource index, which is used by the
 * array, the cache and the dots. Pages take no clicks and load nothing remotely.
 */
package com.melmenia.ycb.module.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.melmenia.ycb.adapter.PagerTransitionListener;
import com.melmenia.ycb.util.Util;

import java.lang.ref.SoftReference;

public class GuidPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Holds page views per index through soft references. A cleared entry is rebuilt from its
     * resource id.
     */
    private SparseArray<SoftReference<ImageView>> sparseArray;
    private Context mContext;
    private PagerTransitionListener transitionListener;
    private RadioGroup mRadioGroup;
    private boolean recyle;
    private int checked, unchecked;
    /**
     * Drawable resource ids: each entry gets one page and one dot.
     */
    private int[] ress;

    public GuidPagerAdapter(Context context) {
        this.mContext = context;
    }

    public GuidPagerAdapter setCircleDrawable(int checked, int unchecked) {
        this.checked = checked;
        this.unchecked = unchecked;
        return this;
    }

    public GuidPagerAdapter setRadioGroup(RadioGroup radioGroup) {
        this.mRadioGroup = radioGroup;
        return this;
    }

    public GuidPagerAdapter setResource(int[] ress) {
        this.ress = ress;
        return this;
    }

    public GuidPagerAdapter setRecycle(boolean recyle) {
        this.recyle = recyle;
        return this;
    }

    public GuidPagerAdapter setTransitionListener(PagerTransitionListener l) {
        this.transitionListener = l;
        return this;
    }

    /**
     * Returns before creating the cache if the radio group or the resources are missing, so both
     * must be set before this runs.
     */
    public void init() {
        if (mRadioGroup == null || ress == null) {
            return;
        }
        DisplayMetrics dm = Util.getScreenMetrics(mContext);
        int w = (int) (16f * dm.density);
        int p = (int) (4f * dm.density);
        int size = ress.length;
        // Arrays of three or fewer resources never loop, which also keeps the modulo in
        // getPosition away from a zero length.
        if (size <= 3) {
            recyle = false;
        }
        sparseArray = new SparseArray<>();
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setPadding(p, p, p, p);
            // The first dot starts selected.
            iv.setImageResource(i == 0 ? checked : unchecked);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new ViewGroup.LayoutParams(w, w));
            mRadioGroup.addView(iv);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Folds the page onto a resource index. For example, 4 resources and page 301 give index
        // 1.
        int index = getPosition(position);
        ImageView iv = null;
        SoftReference<ImageView> softReference = null;
        // Reuses the cached view while its soft reference still holds it.
        if (sparseArray.indexOfKey(index) > -1) {
            softReference = sparseArray.get(index);
            if (softReference != null) {
                iv = softReference.get();
            }
        }
        if (iv == null) {
            // A new view gets its resource at creation; a reused view keeps the image it already
            // had.
            iv = getImageView(ress[index]);
            softReference = new SoftReference<>(iv);
        }
        sparseArray.remove(index);
        sparseArray.put(index, softReference);
        container.addView(iv, 0);
        return iv;
    }

    private ImageView getImageView(int res) {
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(res);
        return iv;
    }

    @Override
    public int getCount() {
        // Returns zero until resources are set. With looping on, the count is near-endless so the
        // start page can sit in the middle.
        return ress != null ? (recyle ? Integer.MAX_VALUE : ress.length) : 0;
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
        // The dots use the folded index, while the listener receives the raw pager position.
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
        return recyle ? position % ress.length : position;
    }
}
