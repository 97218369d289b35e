/*
 * Passes photo-related activity results to a registered ITakePhoto listener, choosing the method
 * by request code. Results with any other code are dropped, and so are results that arrive before
 * a listener is set.
 */
package com.melmenia.ycb.activity;

import android.content.Intent;

import com.melmenia.ycb.config.BaseConstant;
import com.melmenia.ycb.config.ITakePhoto;

public abstract class CloudPhotoActivity extends CloudBaseActivity {

	/**
	 * Set by setITakePhoto; while it is null, results are ignored.
	 */
	private ITakePhoto mTakePhoto; 
	
	public void setITakePhoto(ITakePhoto mTakePhoto){
		 this.mTakePhoto = mTakePhoto;
	}
	
	/** 2001 拍照, 2002 相册选择, 2003 图片调整 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mTakePhoto != null){
			if(requestCode == BaseConstant.TAKE_PHOTO){
				mTakePhoto.onTakePhoto(data, resultCode);
			}else if(requestCode == BaseConstant.SELECT_ALBUM){
				mTakePhoto.onSelectAlbum(data, resultCode);
			}else if(requestCode == BaseConstant.ADJUST_PHOTO){
				mTakePhoto.onPhotoAdjusted(data, resultCode);
			}
		}
	}

}
