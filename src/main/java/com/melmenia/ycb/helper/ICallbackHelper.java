/*
 * A two-outcome callback that BaseHelper.toBack uses to report success or failure.
 */
package com.melmenia.ycb.helper;

public interface ICallbackHelper {

	void onSuccessed();

	void onFailed();
}
