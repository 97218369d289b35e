/*
 * payFor reports through this interface: onSuccessed on server success, onError only on code N49.
 */
package com.melmenia.ycb.module.coin;

public interface IPayCallback {
	public void onSuccessed();
	public void onError();
}
