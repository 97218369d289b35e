/*
 * Draws a vertical column of index letters, spaced evenly down the view, with a ball bitmap behind
 * the selected letter, and lets the user drag over it to pick one. onMeasure computes slot sizes,
 * one SortPoint per letter and the ball's size and position, and onDraw paints only from those
 * results. Touches map to a slot index, show that letter in an attached TextView bubble, and
 * report it through ISortCallback when the finger lifts. updateSelection and updateShownText let
 * the list drive the same highlight and bubble from outside.
 */
package com.melmenia.ycb.module.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;

import java.util.ArrayList;

public class SortView extends View implements Runnable {

	/**
	 * Given in dp-like units; init multiplies it by the display density for the letter paint.
	 */
	public static final float TEXT_SIZE = 14;
	public static final int BALL_PADDING = 6;

	/**
	 * Cap on each letter's slot height; init turns the 40 into pixels using the density.
	 */
	public int itemMaxHeight = 40;
	private int itemHeight;
	private int realPaddingTop;
	private Paint mPaint;
	private Paint mBallPaint;

	/**
	 * The selection marker. onMeasure scales its bitmap to a square as wide as the widest letter
	 * plus BALL_PADDING and centres it horizontally at x.
	 */
	private Ball mBall;

	private TextView mTextView;
	private ISortCallback mSortCallback;
	private int selectionColor;
	private int defaultColor;
	private ArrayList<SortPoint> sortPointList;
	
	/**
	 * Letters shown one per slot from top to bottom; the full set is shown until setSorts is
	 * called.
	 */
	private String sorts = ContactsUtil.SORTS_ALL;

	public SortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SortView(Context context) {
		this(context, null);
	}

	private void init() {
		mBall = new Ball();
		mBall.mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ball);

		setFocusable(true);
		setFocusableInTouchMode(true);

		selectionColor = Color.WHITE;
		defaultColor = Color.BLACK;
		sortPointList = new ArrayList<SortView.SortPoint>(sorts.length());

		mPaint = new TextPaint();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mPaint.setTextSize(TEXT_SIZE * dm.density);
		itemMaxHeight *= dm.density;
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Text height is the font's descent minus its ascent, rounded up, plus 2, then divided by
		// the density. getY uses it to centre the letters in their slots.
		textHeight = (int) ((Math.ceil(fm.descent - fm.ascent) + 2)
				/ dm.density);

		mBallPaint = new Paint();
		mBallPaint.setDither(true);
		mBallPaint.setAntiAlias(true);
		// With SRC_ATOP, the ball is painted only where the canvas underneath already has content.
		mBallPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		setPadding(5, 5, 5, 5);
	}

	public void setTextSize(float textSize) {
		mPaint.setTextSize(textSize);
	}

	public void updateSelection(Character c) {
		// Turns the letter into its slot index, which both drawItems and onTouchEvent use, and
		// then redraws.
		selection = sorts.indexOf(c);
		invalidate();
	}

	public void setTextView(TextView textView) {
		this.mTextView = textView;
	}

	public void setSelectionColor(int color) {
		selectionColor = color;
	}

	public void setDefaultColor(int color) {
		defaultColor = color;
	}

	/**
	 * sortPointList is rebuilt only in onMeasure, so a new set of letters is measured again.
	 */
	public void setSorts(String sorts) {
		this.sorts = sorts;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int sortLen = sorts.length();
		final int height = getMeasuredHeight() - getPaddingTop()
				- getPaddingBottom();
		// The height left after room for two ball heights is split evenly among the letters,
		// capped at itemMaxHeight, and the block is centred. For example, a 600 px inner height, a
		// 20 px ball and 27 letters give (600 - 40) / 27 = 20 px slots and a top offset of (600 -
		// 540) / 2 = 30. With no letters, itemHeight is 1, which avoids dividing by zero.
		itemHeight = (sorts.length() == 0 ? 1 : (height - mBall.mBitmap
				.getHeight() * 2) / sortLen);
		itemHeight = Math.min(itemHeight, itemMaxHeight);
		realPaddingTop = (height - itemHeight * sortLen) / 2;

		sortPointList.clear();
		String text;
		int textWidth;
		int maxSize = 0;
		int x, y;
		
		int width = getMeasuredWidth();
		for (int i = 0; i < sortLen; i++) {
			SortPoint sp = new SortPoint();
			text = "" + sorts.charAt(i);
			textWidth = (int) mPaint.measureText(text);

			maxSize = Math.max(maxSize, textWidth);
			
			// Each letter is centred horizontally on its own measured width.
			x = (width - textWidth) / 2;
			y = getY(i);

			sp.text = text;
			sp.x = x;
			sp.y = y;
			sortPointList.add(sp);
		}

		maxSize += BALL_PADDING;
		mBall.x = (width - maxSize) / 2;
		mBall.mBitmap = Bitmap.createScaledBitmap(mBall.mBitmap, maxSize,
				maxSize, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBall != null) {
			drawItems(canvas);
		}
	}

	/**
	 * Gives the y passed to drawText for a slot: the slot's top plus half the gap between the slot
	 * height and textHeight.
	 */
	private int getY(int position) {
		return realPaddingTop + itemHeight * position
				+ (itemHeight - textHeight) / 2;
	}

	private void drawItems(Canvas canvas) {
		// Places the ball so that its bottom lands 2 px below the selected letter's y. The letters
		// are drawn after the ball, so they stay on top of it.
		int y = getY(selection) - mBall.mBitmap.getHeight() + 2;
		canvas.drawBitmap(mBall.mBitmap, mBall.x, y, mBallPaint);

		int sortLen = sorts.length();
		for (int i = 0; i < sortLen; i++) {
			if (i == selection) {
				mPaint.setColor(selectionColor);
			} else {
				mPaint.setColor(defaultColor);
			}

			SortPoint sp = sortPointList.get(i);
			canvas.drawText(sp.text, sp.x, sp.y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		removeCallbacks(this);
		// With no letters there is nothing to select.
		if (sorts.length() == 0) {
			return true;
		}

		// Clamps the touch between realPaddingTop and the last ball position, then maps it to a
		// slot, offset by half a ball height. With a top of 30, 20 px slots and a 20 px ball, a
		// touch at y 100 selects (100 - 30 + 10) / 20 = 4; the result is capped at the last
		// letter.
		int y = (int) event.getY();
		int bh = mBall.mBitmap.getHeight();
		int maxY = getHeight() - realPaddingTop - bh;

		y = y > maxY ? maxY : (y < realPaddingTop ? realPaddingTop : y);
		selection = (y - realPaddingTop + bh / 2) / itemHeight;
		selection = selection < sorts.length() ? selection
				: sorts.length() - 1;

		// The letter bubble updates on every move; ACTION_UP and ACTION_CANCEL hide it, and only
		// ACTION_UP reports the selection.
		updateShownText("" + sorts.charAt(selection));
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			hideShownText();
			break;
		case MotionEvent.ACTION_UP:
			hideShownText();
			if (mSortCallback != null) {
				mSortCallback.onSelected(selection, sorts.charAt(selection));
			}
			break;
		default:
			break;
		}

		invalidate();

		return true;
	}

	/**
	 * Cancels any pending hide, so the bubble stays up while the finger moves or the list keeps
	 * scrolling.
	 */
	public void updateShownText(String text) {
		if (mTextView != null) {
			mTextView.setVisibility(View.VISIBLE);
			mTextView.removeCallbacks(runnable);
			mTextView.setText(text);
		}
	}

	/**
	 * Hides the bubble 1500 ms later unless updateShownText runs first and cancels the hide.
	 */
	public void hideShownText() {
		if (mTextView != null && runnable != null) {
			mTextView.postDelayed(runnable, 1500);
		}
	}


	Runnable runnable = new Runnable() {
		public void run() {
			if (mTextView != null) {
				mTextView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void run() {

	}

	public void setSortCallback(ISortCallback callback) {
		mSortCallback = callback;
	}

	public interface ISortCallback {
		public void onSelected(int position, Character c);
	}

	private class Ball {
		private int x;
		private Bitmap mBitmap;
	}

	/**
	 * Slot index of the highlighted letter; it starts at 0, the first letter.
	 */
	private int selection;

	private class SortPoint {
		String text;
		int x;
		int y;
	}

	private int textHeight;
}
