/*
 * Shows a three-button panel that starts the camera or the gallery picker from the hosting
 * Activity, then copies the chosen image into a local directory and, if enabled, uploads it. The
 * Activity must pass its results to photoInterface: a camera or gallery result leads either to a
 * crop request through ImageUtil or straight to uploading(), and a crop result also calls
 * uploading(). The copy runs in a runnable handed to ThreadUtil, then the UI thread starts the
 * upload and gives the saved path to the photo callback. The fields uri and photoPath carry state
 * between these steps, and the context is cast to Activity throughout.
 */
package com.melmenia.ycb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melmenia.ycb.config.BaseConstant;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.ITakePhoto;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpUploadFile;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 调用相机和相册视图控件
 */
public class PhotoView extends LinearLayout implements View.OnClickListener{
	/**
	 * 拍完照上传
	 */
	private boolean upload = false;
	
	/**
	 * 是否使用安全上传
	 */
	private boolean isSafeUpload = false;
	
	/**
	 * 是否剪切
	 */
	private boolean isCut = false;
	
	/**
	 * 裁切的宽高比
	 */
	private float ratio = 1.0f;
	
	/**
	 * 点击的回调
	 */
	private ICallback clickCallback;
	
	//图片回调
	private ICallback photoCallback;
	
	//上传的回调
	private ICallback uploadCallback;
	
	/**
	 * Same value as Activity.RESULT_OK, so a resultCode from onActivityResult can be compared
	 * directly; CANCEL matches RESULT_CANCELED.
	 */
	public static final int SURE = -1;
	
	public static final int CANCEL = 0;

	private Context mContext;
	
	/**
	 * Absolute path of the current image: the empty camera target set by takePhoto, null after
	 * selectAlbum, and the saved copy once saveAndUpload succeeds.
	 */
	private String photoPath;
	
	/**
	 * Source that saveAndUpload reads from: the camera output file URI or the content URI returned
	 * by the gallery.
	 */
	private Uri uri;
	
	/**
	 * Directory for camera targets and saved copies; init fills in the LocalStorage default and
	 * setPhotoDir can replace it.
	 */
	private String dir;
	
	/**
	 * Result handlers the hosting Activity calls for the camera, gallery and crop requests.
	 */
	public ITakePhoto photoInterface = new ITakePhoto() {
		
		@Override
		public  void onTakePhoto(Intent data,int resultCode) {
			// The camera writes into the file passed as EXTRA_OUTPUT, so data is not read; only a
			// confirmed result goes on.
			if (resultCode == SURE) {
				dealImage();
			}
		}
		
		@Override
		public void onSelectAlbum(Intent data,int resultCode) {
			// Only a result carrying a non-null URI goes on; resultCode is not checked here.
			if (data != null) {
				uri = data.getData();
				if(uri != null){
					dealImage();
				}
			}
		}
		
		@Override
		public void onPhotoAdjusted(Intent data,int resultCode) {
			uploading();
		}
		
		// With cropping on, work resumes only when onPhotoAdjusted is called for the crop request,
		// with ratio as the width-to-height ratio.
		private void dealImage() {
			if (isCut) {
				ImageUtil.adjustPhotoSize((Activity)mContext, uri, ratio);
			} else {
				uploading();
			}
		}
		
		private void uploading() {
			// The loading dialog is closed later by the upload callback, by a save error, or by
			// uploadFile when the path is missing.
			if(upload)
				DialogUtil.get(mContext).showLoadingDialog(mContext.getString(R.string.upload_image),false);
			// Opening and copying the stream happen off the UI thread; saveAndUpload moves back to
			// the UI thread for the upload and callback.
			ThreadUtil.addRunnable(new Runnable() {
				
				@Override
				public void run() {
					InputStream inputStream = decodeUriAsBitmap(uri);
					saveAndUpload(inputStream);
				}
			});
			
		}

		private InputStream decodeUriAsBitmap(Uri uri)  
	    {  
	        InputStream inputStream = null;
	          try {
	        	// Gives null when uri is null or cannot be opened; saveAndUpload then skips the
	        	// copy but still reports photoPath.
	        	if(uri != null)
	        		inputStream = mContext.getContentResolver().openInputStream(uri);  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	        }
	          return inputStream;
	    }  
	};
	
	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}
	
	/**
	 * 设置裁切的宽高比
	 * @param ratio
	 * @return
	 */
	public PhotoView setRatio(float ratio){
		this.ratio = ratio;
		return this;
	}
	
	/**
	 * 设置点击的回调
	 * @param callback
	 * @return
	 */
	public PhotoView setClickCallBack(ICallback callback){
		this.clickCallback = callback;
		return this;
	}
	
	/**
	 * 设置图片返回的回调
	 * @param callback
	 * @return
	 */
	public PhotoView setPhotoCallBack(ICallback callback){
		this.photoCallback = callback;
		return this;
	}
	
	/**
	 * 设置上传的回调
	 * @param callback
	 * @return
	 */
	public PhotoView setUploadCallback(ICallback callback){
		this.uploadCallback = callback;
		return this;
	}
	
	/**
	 * 是否上传
	 * @param isUpload
	 * @return
	 */
	public PhotoView isUpload(boolean isUpload){
		this.upload = isUpload;
		return this;
	}
	
	/**
	 * 是否使用安全上传
	 * @param isUpload
	 * @return
	 */
	public PhotoView isSafeUpload(boolean isUpload){
		this.isSafeUpload = isUpload;
		return this;
	}
	
	/**
	 * 是否裁剪
	 * @param isCut
	 * @return
	 */
	public PhotoView isCut(boolean isCut){
		this.isCut = isCut;
		return this;
	}
	
	/**
	 * 设置照片存放的目录
	 * @param path
	 * @return
	 */
	public PhotoView setPhotoDir(String path){
		this.dir = path;
		return this;
	}
	
	/**
	 * Inflates the add_photo layout, routes its three buttons to onClick and sets the default
	 * directory.
	 */
	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.add_photo, null);
		Button btnTakePhoto = (Button) view.findViewById(R.id.take_photo);
		Button btnSelectAlbum = (Button) view.findViewById(R.id.select_album);
		Button btnCancel = (Button) view.findViewById(R.id.cancel);
		btnTakePhoto.setOnClickListener(this);
		btnSelectAlbum.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Runs inside the constructor, so a later setPhotoDir call takes precedence.
		dir = LocalStorage.composeImageDir();
	}

	@Override
	public void onClick(View v) {
		// The click callback runs with null after any of the three buttons, once the camera or
		// gallery intent has been started.
		if (v.getId() == R.id.take_photo) {
			takePhoto();
		} else if (v.getId() == R.id.select_album) {
			selectAlbum();
		} else if (v.getId() == R.id.cancel) {
			
		}
		if (clickCallback != null)
			clickCallback.callBack(null);
	}
	
	/**
	 * 调用相机拍摄
	 */
	public void takePhoto(){
		// 判断是否有SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 如果文件夹不存在就创建
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
			// The file name is the current time in milliseconds plus ".png", placed in dir.
			photoPath = f.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
			File imageFile = new File(photoPath);
			try {
				// The empty target file exists before the camera app receives its URI.
				imageFile.createNewFile();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			uri = Uri.fromFile(imageFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			((Activity)mContext).startActivityForResult(intent, BaseConstant.TAKE_PHOTO); // 拍照
		} else {
			Util.showToast(mContext, mContext.getString(R.string.no_sdcard));
		}
	}
	
	/**
	 * 调用相册，选择图片
	 */
	public void selectAlbum(){
		// Clearing photoPath tells saveAndUpload there is no camera file to delete after copying.
		photoPath = null;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    ((Activity)mContext).startActivityForResult(intent, BaseConstant.SELECT_ALBUM); // 图库
	}
	
	/**
	 * Copies the stream into a new timestamped file in dir through ImageUtil.saveImage and points
	 * photoPath at the copy on success, deleting the camera file first so one file remains. On
	 * failure photoPath keeps its old value: the camera path, or null after a gallery pick.
	 */
	private void saveAndUpload(InputStream inputStream){
		if (inputStream != null) {
			File f = new File(dir);
			// 如果文件夹不存在就创建
			if (!f.exists())
				f.mkdirs();
			try {
				File imageFile = new File(f, System.currentTimeMillis() + ".png");
				imageFile.createNewFile();
				boolean savePath = false;
				if (Util.isEmpty(photoPath)) {
					savePath = ImageUtil.saveImage(inputStream, imageFile);
					if (savePath)
						photoPath = imageFile.getAbsolutePath();
				} else {
					savePath = ImageUtil.saveImage(inputStream, imageFile);
					if (savePath) {
						File sourceFile = new File(photoPath);
						sourceFile.delete();
						photoPath = imageFile.getAbsolutePath();
					}
				}
			} catch (Exception e) {
				// Errors from creating or saving the file are reported and the dialog closed; the
				// UI-thread step below still runs with the previous photoPath.
				Util.showToast(mContext, "保存图片出错！");
				e.printStackTrace();
				DialogUtil.get(mContext).dismissDialog();
			}
		}
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The photo callback gets photoPath even when it is null.
				if (upload)
					uploadFile(photoPath);
				if(photoCallback != null)
					photoCallback.callBack(photoPath);
			}
		});
		
	}
	
	/**
	 * 上传文件
	 */
	public void uploadFile(final String filePath){
		// Sends the file as field "file" with userId and token from BaseSharedUtil, running
		// HttpUploadFile on ThreadUtil.THREAD_POOL against the URL from BaseHttpUtil. An empty or
		// missing path only closes the dialog, and uploadCallback is then not called.
		if (!Util.isEmpty(filePath) && new File(filePath).exists()) {
			HashMap<String, String> fileParams = new HashMap<String, String>();
			HashMap<String, String> strParams = new HashMap<String, String>();
			fileParams.put("file", filePath);
			strParams.put("userId", BaseSharedUtil.getUserId(mContext));
			strParams.put("token", BaseSharedUtil.getToken(mContext));
			HttpUploadFile uploadFile = new HttpUploadFile(mContext,new INetCallback() {
				
				@Override
				public void callBack(int code, String maxTime, String data) {
					// A toast shows the NetCode name for every response code, success or not.
					Util.showToast(mContext, NetCode.valueOfCode(code).getName());
					String resId = null;
					try {
						// On success the response JSON's "resId" becomes the local file name;
						// uploadCallback receives resId, which stays null on failure or parse
						// error.
						if (code == NetCode.SUCCESS.getCode()) {
							JSONObject res = new JSONObject(data);
							resId = res.getString("resId");
							if (!Util.isEmpty(resId)) {
								renameFile(filePath, resId);							
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						if(uploadCallback != null)
							uploadCallback.callBack(resId);
						DialogUtil.get(mContext).dismissDialog();
					}
					
				}
			});
			uploadFile.setFileParams(fileParams);
			uploadFile.setParams(strParams);
			// Passes the isSafeUpload flag set on this view to the uploader.
			uploadFile.isSafeUpload(isSafeUpload);
			uploadFile.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getUploadFileUrl());
		} else {
			DialogUtil.get(mContext).dismissDialog();
		}
	}
	
	private void renameFile(String orgPath,String newName){
		File orgFile = new File(orgPath);
		// Keeps the folder and swaps the name: /dir/123.png with resId "abc" becomes /dir/abc.png.
		File newFile = new File(orgFile.getParent() + File.separator + newName + ".png");
		orgFile.renameTo(newFile);
	}

}
