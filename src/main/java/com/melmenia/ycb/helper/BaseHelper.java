/*
 * Base for helpers that work on an Activity. A subclass finishes by calling toBack, which calls
 * onSuccessed or onFailed, or does nothing when the callback is null.
 */
package com.melmenia.ycb.helper;

import android.app.Activity;

public abstract class BaseHelper {

	protected Activity mActivity;
	private ICallbackHelper mCallback;

	public BaseHelper(Activity mActivity, ICallbackHelper mCallback) {
		this.mActivity = mActivity;
		this.mCallback = mCallback;
	}

	protected void toBack(boolean result) {
		if (mCallback != null) {
			if (result) {
				mCallback.onSuccessed();
			} else {
				mCallback.onFailed();
			}
		}
	}
}
