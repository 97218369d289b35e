/*
 * Shows a centered loading indicator by inflating R.layout.progress into itself, and offers a
 * message text plus start and stop calls for an animation.
 */
package com.melmenia.ycb.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;

public class LoadingView extends LinearLayout {
	private TextView mTextView;
	private Animation animation;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init1();
	}

	/**
	 * Inflating with attachToRoot set to true adds the layout's views directly to this view and
	 * returns this view, so the findViewById lookup searches those inflated children.
	 */
	private void init1() {
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		View v = LayoutInflater.from(this.getContext()).inflate(R.layout.progress, this, true);
		mTextView = (TextView) v.findViewById(R.id.progress_msg);
	}
	
	private void init() {
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		RelativeLayout groupLayout = new RelativeLayout(this.getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView in = new ImageView(this.getContext());
		ImageView out = new ImageView(this.getContext());
		out.setAnimation(animation);
		in.setLayoutParams(params);
		out.setLayoutParams(params);
		groupLayout.addView(in);
		groupLayout.addView(out);
		this.addView(groupLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		start();
	}

	/**
	 * Empty or null text is ignored and leaves the current message. If R.layout.progress has no
	 * progress_msg view, a black TextView with 40, 12, 40 and 0 pixel margins is created once,
	 * appended below the existing children and reused afterwards.
	 */
	public void setText(CharSequence content) {
		if (!TextUtils.isEmpty(content)) {
			if (mTextView == null) {
				mTextView = new TextView(this.getContext());
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.setMargins(40, 12, 40, 0);
				mTextView.setLayoutParams(params);
				mTextView.setTextColor(getContext().getResources().getColor(R.color.black));
				this.addView(mTextView);
				invalidate();
			}
			mTextView.setText(content);
		}
	}

	/**
	 * Does nothing while animation is null; onFinishInflate calls it once the XML children are in
	 * place.
	 */
	public void start() {
		if (animation != null) {
			animation.startNow();
		}

	}

	public void stop() {
		if (animation != null) {
			animation.cancel();
		}
	}
}
