package com.melmenia.ycb.view.zlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melmenia.ycb.lib.R;

/**
 * ListView with pull-to-refresh and load-more. Dragging past the top and letting go starts a
 * refresh (only after ZListViewUtil set it up and a refresh listener is registered); reaching
 * past the end while load-more is on starts a load-more. The screen ends either with
 * setRefreshSuccess/Fail or setLoadMoreSuccess. State hints are drawn over the list edges.
 */
public class ZrcListView extends ListView {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    private OnStartListener mOnRefreshStart;
    private OnStartListener mOnLoadMoreStart;
    private Paint mHintPaint; // set by ZListViewUtil; null means no pull and no hints
    private Paint mBandPaint;
    private boolean mRefreshing;
    private boolean mLoadMoreOn;
    private boolean mLoadingMore;
    private float mPulled; // distance dragged past the top in the current gesture
    private float mPullThreshold;
    private String mTopHint;
    private String mBottomHint;

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPullThreshold = 60 * getResources().getDisplayMetrics().density;
    }

    /**
     * Called by ZListViewUtil: turns the pull gesture on and draws the hints with this paint.
     */
    void setPullRefresh(Paint hintPaint, Paint bandPaint) {
        mHintPaint = hintPaint;
        mBandPaint = bandPaint;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mOnRefreshStart = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mOnLoadMoreStart = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(ZrcListView.this, view, position, id);
            }
        });
    }

    public void setRefreshSuccess() {
        endRefresh();
    }

    public void setRefreshFail() {
        endRefresh();
    }

    /** Ends the running load-more; load-more stays on. */
    public void setLoadMoreSuccess() {
        mLoadingMore = false;
        setBottomHint(null);
    }

    /** Turns load-more on: reaching the end of the list now asks for more. */
    public void startLoadMore() {
        mLoadMoreOn = true;
    }

    /** Turns load-more off, e.g. after a short last page. */
    public void stopLoadMore() {
        mLoadMoreOn = false;
        mLoadingMore = false;
        setBottomHint(null);
    }

    private void refresh() {
        mRefreshing = true;
        setTopHint(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        mOnRefreshStart.onStart();
    }

    private void endRefresh() {
        mRefreshing = false;
        setTopHint(null);
    }

    private boolean canPull() {
        return mHintPaint != null && mOnRefreshStart != null && !mRefreshing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mPulled = 0;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (canPull() && mPulled > 0) {
                if (action == MotionEvent.ACTION_UP && mPulled >= mPullThreshold) {
                    refresh();
                } else {
                    setTopHint(null);
                }
            }
            mPulled = 0;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The list calls this when a drag (isTouchEvent) or a fling runs past its first or last row;
     * deltaY < 0 is past the top, deltaY > 0 past the end.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        if (deltaY < 0 && isTouchEvent && canPull()) {
            mPulled -= deltaY;
            setTopHint(getResources().getString(mPulled >= mPullThreshold
                    ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_pull_label));
        } else if (deltaY > 0 && mLoadMoreOn && !mLoadingMore && mOnLoadMoreStart != null
                && getAdapter() != null && !getAdapter().isEmpty()) {
            mLoadingMore = true;
            setBottomHint(getResources().getString(R.string.loading));
            mOnLoadMoreStart.onStart();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    private void setTopHint(String hint) {
        mTopHint = hint;
        invalidate();
    }

    private void setBottomHint(String hint) {
        mBottomHint = hint;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHintPaint == null) {
            return;
        }
        float band = mHintPaint.getTextSize() * 2;
        float x = getWidth() / 2f;
        float textOffset = (band - mHintPaint.ascent() - mHintPaint.descent()) / 2;
        if (mTopHint != null) {
            canvas.drawRect(0, 0, getWidth(), band, mBandPaint);
            canvas.drawText(mTopHint, x, textOffset, mHintPaint);
        }
        if (mBottomHint != null) {
            float top = getHeight() - band;
            canvas.drawRect(0, top, getWidth(), getHeight(), mBandPaint);
            canvas.drawText(mBottomHint, x, top + textOffset, mHintPaint);
        }
    }
}
