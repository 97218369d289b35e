/*
 * An ICallbackHelper with empty success and failure hooks. Subclasses only supply onEdited.
 */
package com.melmenia.ycb.helper;

import android.widget.TextView;

public abstract class UserInfoCallback implements ICallbackHelper {

	@Override
	public void onSuccessed() {
	}

	@Override
	public void onFailed() {
	}
	
	public abstract void onEdited(TextView view);
}
