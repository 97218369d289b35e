/*
 * Base activity that sets up the window before any content is added. It locks portrait orientation
 * and, depending on the isFullScreen and showActionBar hooks, hides the title, installs a custom
 * action bar inflated from getActionBarLayoutId, and tints the status bar on KitKat and later. The
 * custom bar's title, left and right text views and right layout are kept in fields used by the
 * setTitle, setLeftText and setRightText family; these setters do nothing while the bar has not
 * been inflated. Clicks on the left text go back, and clicks on the right text call rightBtn for
 * subclasses to override.
 */
package com.melmenia.ycb.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmenia.ycb.lib.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 自定义ActionBar基类 版本兼容
 * 
 */
@SuppressLint("NewApi")
public abstract class ActionBarHelperActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * These four views are set only by getCustomActionBar, which runs when showActionBar is true,
	 * the activity is not full screen and the window has an ActionBar; otherwise they stay null.
	 */
	protected TextView mLeftText, mRightText;
	/**
	 * When true, pressing the left text also calls rightBtn after onBackPressed, so a subclass can
	 * submit data on the way back; it is set through setIsBackSaveData.
	 */
	private boolean isBackSubmitData = false;
	protected LinearLayout mSubmitLayout;
	protected TextView mTitleTextView;
	protected FragmentActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// requestFeature must run before content is set, and subclasses set content later, so the
		// window mode is chosen here first.
		if (isFullScreen()) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// In full screen on KitKat and later the status bar is made translucent with tint off;
			// on older versions FLAG_FULLSCREEN hides it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 标题栏颜色
				setSystemBarTint(false);
			} else {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else {
			if (showActionBar()) {
				ActionBar actionBar = getActionBar();
				if (actionBar != null) {
					View view = getCustomActionBar();
					actionBar.setCustomView(view, new ActionBar.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				}
			} else {
				getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			}

			// Outside full screen on KitKat and later the status bar is translucent and tinted
			// with getStatusBarColor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 标题栏颜色
				setSystemBarTint(true);
			}
		}
	}
	
	/** 透明状态栏下内容从窗口顶部排起, 由内容根布局让出状态栏和 actionbar 的高度 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after each setContentView. The first child of android.R.id.content is the layout
		// that was passed in, and fitting system windows pads it below the bars.
		if (showActionBar() && !isFullScreen())
			((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
	}

	/**
	 * 设置状态栏颜色
	 * @param tintEnalbe 是否启用
	 */
	@TargetApi(19)
	private void setSystemBarTint(boolean tintEnalbe){
		// Translucency is always switched on; the argument only decides whether the tint colour is
		// drawn.
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(tintEnalbe);
		tintManager.setStatusBarTintResource(getStatusBarColor());
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = mActivity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Only the translucent-status bit is changed and the other window flags are kept;
			// setAttributes is what applies the change.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/** 子类是否使用 actionbar,默认使用,如果不使用 ,需要去掉 样式文件中的actionBar */
	protected boolean showActionBar() {
		return true;
	}

	/** 获取自定义 actionbar */
	protected View getCustomActionBar() {
		// Inflated with a null parent, so the layout params passed to setCustomView in onCreate
		// are the ones that apply.
		View mView = LayoutInflater.from(mActivity).inflate(
				getActionBarLayoutId(), null);

		mTitleTextView = (TextView) mView.findViewById(R.id.common_title);
		mLeftText = (TextView) mView.findViewById(R.id.common_text_left);
		mRightText = (TextView) mView.findViewById(R.id.common_text_right);
		mSubmitLayout = (LinearLayout) mView.findViewById(R.id.common_layout_right);
		
		// Both listeners are this activity, so onClick tells the two buttons apart by view id.
		mLeftText.setOnClickListener(this);
		mRightText.setOnClickListener(this);

		return mView;
	}
	
	/**获取自定义actionbar*/
	protected int getActionBarLayoutId(){
		return R.layout.common_actionbar;
	}
	

	/** 设置状态栏颜色 默认绿色 */
	protected int getStatusBarColor(){
		return R.color.green;
	}
	
	/** 子类是否使用 全屏模式 **/
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	public void setTitle(int resId) {
		setTitle(getString(resId));
	}

	/** 设置标题名称 */
	public void setTitle(String string) {
		// A null string is ignored and the title stays unchanged.
		if (mTitleTextView != null && string != null)
			mTitleTextView.setText(string);
	}

	/** 设置右边菜单按钮name */
	public void setRightText(int resId) {
		setRightText(getString(resId));
	}

	/** 设置右边菜单按钮name */
	public void setRightText(String text) {
		if (mRightText != null && text != null) {
			// Setting text also makes the button visible and enabled.
			showRightTextView(true);
			mRightText.setText(text);
		}
	}
	
	/** 设置左边 btn */
	public void setLeftText(int resId) {
		setLeftText(getString(resId));
	}

	/** 设置左边 btn text */
	public void setLeftText(String text) {
		if (mLeftText != null && text != null){
			showLeftTextView(true);
			mLeftText.setText(text);
		}
	}
	
	/**左边按钮是否可点击*/
	public void setLeftTextViewEnable(boolean isEnable){
		if(mLeftText != null)
			mLeftText.setEnabled(isEnable);
	}
	
	/**右边按钮是否可点击*/
	public void setRightTextViewEnable(boolean isEnable){
		if(mRightText != null)
			mRightText.setEnabled(isEnable);
	}
	
	/**设置左边文字颜色*/
	public void setLeftTextColor(int color){
		if(mLeftText != null){
			mLeftText.setTextColor(color);
		}
	}
	
	/**设置右边文字颜色*/
	public void setRightTextColor(int color){
		if(mRightText != null)
			mRightText.setTextColor(color);
	}
	
	/**左边按钮是否显示*/
	public void showLeftTextView(boolean isShow){
		if(mLeftText != null){
			// Hiding uses INVISIBLE rather than GONE, so the button keeps its space and the title
			// does not shift; the button is also disabled.
			mLeftText.setEnabled(isShow);
			mLeftText.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
		}
	}
	
	/**右边按钮是否显示*/
	public void showRightTextView(boolean isShow){
		if(mRightText != null){
			mRightText.setEnabled(isShow);
			mRightText.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
		}	
	}
	
	/**设置右边按钮背景*/
	public void setRightTextBackground(int resid){
		if(mRightText != null)
			mRightText.setBackgroundResource(resid);
	}
	
	public void setRightLayoutBackground(int resid){
		if(mSubmitLayout != null)
			mSubmitLayout.setBackgroundResource(resid);
	}

	protected void setIsBackSaveData(boolean isBackSaveData) {
		this.isBackSubmitData = isBackSaveData;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_text_left) {
			// Back navigation runs first, then the optional submit.
			onBackPressed();
			if (isBackSubmitData)
				rightBtn();
		} else if (v.getId() == R.id.common_text_right) {
			rightBtn();
		}
	}
	
	/**
	 * Does nothing by default.
	 */
	protected void rightBtn(){}
	
	/** 不保存实例状态 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
