/*
 * A LinearLayout that scrolls its own content by 0.4 of the finger movement while dragged, then
 * animates back to offset zero after release or cancel. onInterceptTouchEvent records the down
 * point, onTouchEvent turns move deltas into scrolls and returns true to keep the whole gesture.
 * On release animation() computes a per-frame step and posts this Runnable; run() subtracts it
 * every 5 ms until the offset reaches zero or a new drag clears handleStop. xScroll and yScroll
 * pick the axes, vertical only by default.
 */
package com.melmenia.ycb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 描述：可以回滚的布局
 * 
 */
public class RollBackLayout extends LinearLayout implements Runnable {
	/** 按下Y坐标 */
	private float touchY;

	/** 按下X坐标 */
	private float touchX;
	/** 滚动距离 */
	private int scrollY = 0;
	/**
	 * Offsets still to undo during rollback, counted down by run().
	 */
	private int scrollX = 0;

	/** 可滚动的高度 */
	private static final int MAX_SCROLL_HEIGHT = 800;

	/**
	 * 滚动时手指移动距离与滚动距离的比
	 * 
	 */
	private static final float SCROLL_RATIO = 0.4F;

	/** 子view */
	private View mView;

	/** 手指释放 */
	private boolean handleStop = false;

	/**
	 * Amount subtracted from scrollY on each rollback frame, set by animation().
	 */
	private int eachStepY = 0;

	private int eachStepX = 0;

	/** 最小偏移量 */
	private static final int MIN_STEP = 10;
	
	/**
	 * Vertical only unless the setters below change it.
	 */
	private boolean xScroll = false;
	
	private boolean yScroll = true;
	
	public void isXScroll(boolean isScroll){
		this.xScroll = isScroll;
	}
	
	public void isYScroll(boolean isScroll){
		this.yScroll = isScroll;
	}
	
	public RollBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout scrolls itself, so the target view is this instance rather than a child.
		mView = this;
	}

	public RollBackLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		mView = this;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 如果是按下，保存原始坐标
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Saved here so the first ACTION_MOVE measures from the touch point even when a child
            // handles the down event.
            touchY = ev.getY();
            touchX = ev.getX();
        }

        return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
			commonOnTouchEvent(ev);

		// Returning true consumes every event so the move and up events keep arriving here.
		return true;
	}

	
    private void commonOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                float nowY = ev.getY();
                
                float nowX = ev.getX();

                // A finger moving 50 px up gives deltaY 50, and scrollBy then shifts by 20 px, so
                // the content follows the finger at 0.4 speed.
                int deltaY = (int) (touchY - nowY);
                int deltaX = (int) (touchX - nowX);
                touchY = nowY;
                touchX = nowX;
                // 是否应该移动
                if (isNeedMove()) {
                    int offset = mView.getScrollY();
                    // Dragging stops once the vertical offset reaches 800 px in either direction;
                    // the horizontal offset is not checked here.
                    if (offset < MAX_SCROLL_HEIGHT && offset > -MAX_SCROLL_HEIGHT) {
                    	if(xScroll && yScroll){
                    		mView.scrollBy((int) (deltaX * SCROLL_RATIO), (int) (deltaY * SCROLL_RATIO));
                    	}else if(xScroll){
                    		mView.scrollBy((int) (deltaX * SCROLL_RATIO), 0);
                    	}else if(yScroll){
                    		mView.scrollBy(0, (int) (deltaY * SCROLL_RATIO));
                    	}
                    	
                        // Clearing handleStop makes a pending rollback run return, so a new drag
                        // takes over from the animation.
                        handleStop = false;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rollback starts when either offset is non-zero.
                if (mView.getScrollY() != 0 || mView.getScrollX() != 0) {
                    handleStop = true;
                    animation();
                }
                break;

            default:
                break;
        }
    }
    
    private boolean isNeedMove() {
	    return true;
	}
    
    /**
     * Each step is one fiftieth of the offset, raised to at least 10 in size for small offsets:
     * 800 gives 16, 300 gives 6 which becomes 10, -300 becomes -10, while -800 stays -16.
     */
    private void animation() {
    	scrollX = mView.getScrollX();
        scrollY = mView.getScrollY();
        int stepX = scrollX / 50;
        int stepY = scrollY / 50;
        if (stepX <= MIN_STEP) {
            if (stepX >= 0)
            	stepX = MIN_STEP;
            else if (stepX >= -MIN_STEP)
            	stepX = -MIN_STEP;
        }
        eachStepX = stepX;
        
        if (stepY <= MIN_STEP) {
            if (stepY >= 0)
            	stepY = MIN_STEP;
            else if (stepY >= -MIN_STEP)
            	stepY = -MIN_STEP;
        }
        eachStepY = stepY;
        post(this);
    }
    
    @Override
	public void run() {
    	// Ends the animation when both offsets are zero or a drag has resumed.
    	if((scrollY == 0 && scrollX == 0) || !handleStop){
    		return ;
    	}
    	if(xScroll && yScroll){
    		scrollY -= eachStepY;
            scrollX -= eachStepX;
            // Clamps an overshoot: scrollY 5 with step 10 would become -5, so it is set to 0.
            if ((eachStepY < 0 && scrollY > 0)
                    || (eachStepY > 0 && scrollY < 0)) {
                scrollY = 0;
            }
            if ((eachStepX < 0 && scrollX > 0)
                    || (eachStepX > 0 && scrollX < 0)) {
                scrollX = 0;
            }
            mView.scrollTo(scrollX, scrollY);
    	}else if(xScroll){
    		scrollX -= eachStepX;
            if ((eachStepX < 0 && scrollX > 0)
                    || (eachStepX > 0 && scrollX < 0)) {
                scrollX = 0;
            }
            mView.scrollTo(scrollX, 0);
    	}else if(yScroll){
    		scrollY -= eachStepY;
            if ((eachStepY < 0 && scrollY > 0)
                    || (eachStepY > 0 && scrollY < 0)) {
                scrollY = 0;
            }
            mView.scrollTo(0, scrollY);
    	}
        
        // Repeats every 5 ms; the frame after the final scrollTo(0, 0) ends on the check above.
        postDelayed(this, 5);
    }
}
