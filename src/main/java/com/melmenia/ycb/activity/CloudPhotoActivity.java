package com.melmenia.ycb.activity;

import android.content.Intent;

import com.melmenia.ycb.config.ITakePhoto;

public abstract class CloudPhotoActivity extends CloudBaseActivity {

	private ITakePhoto mTakePhoto; 
	
	public void setITakePhoto(ITakePhoto mTakePhoto){
		 this.mTakePhoto = mTakePhoto;
	}
	
	/** 2001 拍照, 2002 相册选择, 2003 图片调整 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mTakePhoto != null){
			if(requestCode == 2001){
				mTakePhoto.onTakePhoto(data, resultCode);
			}else if(requestCode == 2002){
				mTakePhoto.onSelectAlbum(data, resultCode);
			}else if(requestCode == 2003){
				mTakePhoto.onPhotoAdjusted(data, resultCode);
			}
		}
	}

}
