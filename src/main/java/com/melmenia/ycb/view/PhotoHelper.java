/*
 * Puts a PhotoView in a popup dialog and forwards configuration calls to it. Each setter returns
 * this helper so calls can be chained.
 */
package com.melmenia.ycb.view;

import android.app.Dialog;
import android.content.Context;

import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.util.DialogFactory;

public class PhotoHelper {
	private PhotoView mPhotoView;
	private Dialog    mDialog;

	public PhotoHelper(Context context) {
		mPhotoView = new PhotoView(context);
		// Dismisses the dialog on any click the view reports; mDialog is checked because this
		// handler is installed before the dialog is created.
		mPhotoView.setClickCallBack(new ICallback() {
			@Override
			public void callBack(Object obj) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});
		mDialog = DialogFactory.createPopupDialog(context, mPhotoView);
	}

	public void show() {
		mDialog.show();
	}

	public PhotoView getPhotoView() {
		return mPhotoView;
	}

	public PhotoHelper setUploadCallback(ICallback callback) {
		mPhotoView.setUploadCallback(callback);
		return this;
	}

	public PhotoHelper isUpload(boolean upload) {
		mPhotoView.isUpload(upload);
		return this;
	}

	public PhotoHelper isCut(boolean cut) {
		mPhotoView.isCut(cut);
		return this;
	}

	public PhotoHelper setPhotoDir(String dir) {
		mPhotoView.setPhotoDir(dir);
		return this;
	}

	public PhotoHelper setPhotoCallBack(ICallback photoCallback) {
		mPhotoView.setPhotoCallBack(photoCallback);
		return this;
	}

	public PhotoHelper isSaftUpload(boolean upload) {
		mPhotoView.isSafeUpload(upload);
		return this;
	}
	
	public PhotoHelper setRatio(float ratio) {
		mPhotoView.setRatio(ratio);
		return this;
	}
	
	/**
	 * Goes to the same PhotoView setter that the constructor used for its dismiss handler.
	 */
	public PhotoHelper setClickCallBack(ICallback callback) {
		mPhotoView.setClickCallBack(callback);
		return this;
	}
}
