/*
 * Runs an auto-advancing banner carousel on a ViewPager with a RadioGroup of indicator dots.
 * start() fetches the banner list over HTTP on a thread pool and stores a good response in the
 * local database. When the request or the parsing fails, it falls back to the stored list. The
 * list is passed to mHandler, which installs a BannerPagerAdapter and starts a five-second timer
 * on bannerHandler, and onStart and onStop resume and cancel that timer. start(int[]) instead
 * shows local drawables through GuidPagerAdapter, with no timer.
 */
package com.melmenia.ycb.module.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmenia.ycb.adapter.PagerTransitionListener;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BannerUtil {

    private Activity mActivity;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    /**
     * Looping is on by default, but the adapters still turn it off for three or fewer items.
     */
    private boolean recycle = true;
    /**
     * Set once the banner adapter is installed. onStart only restarts the timer after that,
     * because each tick reads the pager's adapter.
     */
    private volatile boolean isInited;
    private int checked, unchecked;
    private PagerTransitionListener pagerTransitionListener;
    /**
     * Both handlers use the looper of the thread that constructs this object, so the adapter and
     * pager work runs there even if the network callback arrives on another thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.obj != null) {
                // The setters' values are read when the list arrives, so they must be in place by
                // then. Setting them before start is enough.
                BannerPagerAdapter adapter = new BannerPagerAdapter(mActivity);
                adapter.setBanners((ArrayList<Banner>) msg.obj)
                        .setCircleDrawable(checked, unchecked)
                        .setRadioGroup(mRadioGroup).setRecycle(recycle)
                        .setTransitionListener(pagerTransitionListener)
                        .init();
                mViewPager.setOnPageChangeListener(adapter);
                mViewPager.setAdapter(adapter);
                // Only a looping adapter reports Integer.MAX_VALUE. Starting at page 300 leaves
                // room to swipe backwards; with 5 banners, page 300 shows index 0.
                if (adapter.getCount() == Integer.MAX_VALUE) {
                    mViewPager.setCurrentItem(300);
                }
                isInited = true;
                // Schedules the first auto-advance tick; each later tick reschedules itself.
                bannerHandler.sendEmptyMessageDelayed(0, 5000);
            }
            return true;
        }
    });

    private Handler bannerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Clearing pending messages around the step keeps at most one tick queued. Ticks
            // stacked up by repeated onStart calls are collapsed into one here.
            bannerHandler.removeMessages(0);
            int count = mViewPager.getAdapter().getCount();
            int next = mViewPager.getCurrentItem() + 1;
            // Wraps to the first page after the last one: 4 non-looping banners at item 3 give 4 %
            // 4 = 0. An adapter with no pages stays at 0.
            mViewPager.setCurrentItem(count == 0 ? 0 : next % count);
            bannerHandler.removeCallbacksAndMessages(null);
            bannerHandler.sendEmptyMessageDelayed(0, 5000);
            return true;
        }
    });

    public BannerUtil(Activity activity) {
        this.mActivity = activity;
    }

    public BannerUtil setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        return this;
    }

    public BannerUtil setRadioGroup(RadioGroup radioGroup) {
        this.mRadioGroup = radioGroup;
        return this;
    }

    public BannerUtil setPagerTransitionListener(PagerTransitionListener listener) {
        this.pagerTransitionListener = listener;
        return this;
    }

    public BannerUtil setRecycle(boolean recycle) {
        this.recycle = recycle;
        return this;
    }

    public BannerUtil setCircleDrawable(int checked, int unchecked) {
        this.checked = checked;
        this.unchecked = unchecked;
        return this;
    }

    /**
     * Chooses the list to show inside the request callback. It uses the parsed response when
     * resultCode is 0 and parsing yields a list, and the stored banners otherwise.
     */
    private void initBanner() {
        final BaseDataHelper helper = BaseDataHelper.get(mActivity);
        new HttpRequest(mActivity, new INetCallback() {
            @Override
            public void callBack(int resultCode, String maxTime, String results) {
                ArrayList<Banner> banners = null;
                if (resultCode == 0) {
                    try {
                        Gson g = new Gson();
                        Type type = new TypeToken<ArrayList<Banner>>() {
                        }.getType();
                        banners = g.fromJson(results, type);
                        if (banners != null) {
                            // A good response is saved with the current time, so a later failed
                            // request can still show it.
                            helper.saveBanners(banners, System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        // unparsable response: fall back to the stored banners below
                    } finally {
                        // Runs whether or not parsing threw, so a malformed response also falls
                        // back to the stored list.
                        if (banners == null) {
                            banners = helper.getBanners();
                        }
                        // With neither a response nor stored banners, no message is sent, and the
                        // pager gets no adapter and no timer.
                        if (banners != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = banners;
                            msg.sendToTarget();
                        }
                    }
                } else {
                    if (banners == null) {
                        banners = helper.getBanners();
                    }
                    if (banners != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = banners;
                        msg.sendToTarget();
                    }
                }
            }
        }).executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getBannerUrl());
    }

    public void start() {
        initBanner();
    }

    /**
     * Shows local drawables with the same dots and looping rules, but it never sets isInited or
     * starts a timer, so onStart leaves this pager still.
     */
    public void start(int[] ress) {
        GuidPagerAdapter adapter = new GuidPagerAdapter(mActivity);
        adapter.setCircleDrawable(checked, unchecked)
                .setRadioGroup(mRadioGroup).setResource(ress)
                .setRecycle(recycle).setTransitionListener(pagerTransitionListener)
                .init();
        mViewPager.setOnPageChangeListener(adapter);
        mViewPager.setAdapter(adapter);
        if (adapter.getCount() == Integer.MAX_VALUE) {
            mViewPager.setCurrentItem(300);
        }
    }

    /**
     * Restarts the timer only once the banner adapter exists. Before that, the first tick comes
     * from mHandler.
     */
    public void onStart() {
        if (isInited) {
            bannerHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void onStop() {
        // Cancels the timer. A banner list still in flight restarts it when it arrives.
        bannerHandler.removeCallbacksAndMessages(null);
    }
}
