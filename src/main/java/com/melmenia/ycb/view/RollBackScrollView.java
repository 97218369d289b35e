/*
 * A ScrollView that, when scrolled to its top or bottom, drags its first child by 0.4 of the
 * finger movement and slides it back after the finger lifts. The constructor turns off the
 * platform overscroll effect and fading edges. Every touch goes through both this logic and the
 * normal ScrollView handling. Without an inflated child it acts as a plain ScrollView.
 */
package com.melmenia.ycb.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可以回滚移动的ScrollView
 */
@TargetApi(9)
public class RollBackScrollView extends ScrollView implements Runnable {
    /** 按下Y坐标 */
    private float touchY;

    /** 滚动距离 */
    private int scrollY = 0;

    /** 子view */
    private View mView;
    /** 释放开关 */
    private boolean handleStop = false;
    /** 可滚动的高度  */
    private static final int MAX_SCROLL_HEIGHT = 800;

    /** 滚动时手指移动距离与滚动距离的比    */
    private static final float SCROLL_RATIO = 0.4F;

    /**
     * Amount subtracted from scrollY on each rollback frame, at least 10 in size.
     */
    private int eachStep = 0;
    /** 最小偏移量  */
    private static final int MIN_STEP = 10;


    public RollBackScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFadingEdgeLength(0);
    }

    public RollBackScrollView(Context context) {
        this(context, null);
    }

    public RollBackScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only a child present at inflation is used; one added in code leaves mView null.
            mView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 如果是按下，保存原始Y坐标
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = ev.getY();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag;
        if (mView == null) {
            flag = super.onTouchEvent(ev);
        } else {
        	commonOnTouchEvent(ev);
            // The ScrollView still handles the event, so ordinary scrolling goes on alongside the
            // child offset.
            flag = super.onTouchEvent(ev);
        }

        return flag;
    }

    private void commonOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                float nowY = ev.getY();
                // Moving the finger up 50 px gives deltaY 50, which moves the child's content by
                // 20 px.
                int deltaY = (int) (touchY - nowY);
                touchY = nowY;
                // 只有滚动到顶部或底部时才移动子view
                if (isNeedMove()) {
                    int offset = mView.getScrollY();
                    // The child's own offset is limited to under 800 px either way.
                    if (offset < MAX_SCROLL_HEIGHT && offset > -MAX_SCROLL_HEIGHT) {
                        mView.scrollBy(0, (int) (deltaY * SCROLL_RATIO));
                        handleStop = false;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP:
                if (mView.getScrollY() != 0) {
                    handleStop = true;
                    // Only ACTION_UP starts the rollback.
                    animation();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 是否已滚动到顶部或底部
     * @return
     */
    private boolean isNeedMove() {
        // True at scroll 0 or at the largest scroll, child height minus own height: a 2000 px
        // child in an 800 px view gives 1200.
        int hight = mView.getMeasuredHeight();
        int scrollH = getHeight();
        int offset = hight - scrollH;
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 回滚动画
     */
    private void animation() {
        scrollY = mView.getScrollY();
        // Each step is one fiftieth of the offset, at least 10 in size: 800 gives 16, 300 gives 6
        // which becomes 10.
        int step = scrollY / 50;
        if (step <= MIN_STEP) {
            if (step >= 0)
                step = MIN_STEP;
            else if (step >= -MIN_STEP)
                step = -MIN_STEP;
        }
        eachStep = step;
        post(this);
    }

    @Override
    public void run() {
        // Stops at zero or when a new drag clears handleStop; an overshoot past zero is clamped to
        // 0, then the next frame ends.
        if (scrollY != 0 && handleStop) {
            scrollY -= eachStep;
            if ((eachStep < 0 && scrollY > 0)
                    || (eachStep > 0 && scrollY < 0)) {
                scrollY = 0;
            }
            mView.scrollTo(0, scrollY);
            postDelayed(this, 5);
        }
    }
}
