/*
 * Personal identity verification screen: it shows the cached user's name, ID number and ID photo,
 * and lets the user replace the photo and resubmit. A photo pick goes through a shared
 * PhotoHelper, which uploads the image and records the result in the params map. On submit the
 * form is validated and, if something changed, the user confirms; the form fields are then added
 * to params and posted to the shipper edit endpoint. On success the profile is fetched again,
 * saved locally as type 0, and the activity finishes. isEdited, checkSubmitAvailable and submit
 * all dereference mUser, so they depend on loadData having found a cached user.
 */
package com.melmenia.ycb.cargo.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.activity.TakePhotoActivity;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.fragment.BaseFragment;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.DialogUtil;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.PhotoHelper;
import com.garrolio.ycb.R;

import java.util.HashMap;

public class CargorAuthenFragment extends BaseFragment {
	private EditText nameEditText;
	private EditText idNumberEditText;
	@Override
	protected int getLayoutId() {
		return R.layout.cargor_authen_fragment;
	}
	/**
	 * Set by submit, so after one submission isEdited reports edited even when the text and params
	 * are unchanged.
	 */
	private boolean isSubmited=false;
	@Override
	protected void initView(View v) {
		nameEditText =(EditText)v.findViewById(R.id.name);
		idNumberEditText =(EditText)v.findViewById(R.id.idnumber);
		View submit = v.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		idImg = (ImageView)v.findViewById(R.id.id_img);
		idImg.setOnClickListener(this);
		// Runs after the views are bound, because it writes into them.
		loadData();
	}



	private CargoUser mUser;
	private HashMap<String,String> params;
	private void loadData() {
		// A fresh map per initView collects the upload results first and the form fields later;
		// submit sends all of it.
		params=new HashMap<>();
		mUser=DataHelper.get(getActivity()).getUser(SharedUtil.getUserId(getActivity()));
		if(mUser!=null){
			if(!Util.isEmpty(mUser.getName())){
				nameEditText.setText(mUser.getName());
				// Places the cursor after the prefilled name.
				nameEditText.setSelection(mUser.getName().length());
			}
			idNumberEditText.setText(mUser.getIdcard());
			ImageUtil.loadUserIconSafe(getActivity(), idImg, mUser.getIdcardImg(), false);
		}
	}

	// 信息有改动、有新上传的图片或已提交过时视为已编辑
	private boolean isEdited() {
		boolean result=true;
		String name = nameEditText.getText().toString();
		String idNumberStr = idNumberEditText.getText().toString();
		// A differing field is copied into mUser here, so this is where a new ID number reaches
		// mUser; checkSubmitAvailable copies only the name.
		if(!name.equals(mUser.getName())||!idNumberStr.equals(mUser.getIdcard())){
			mUser.setName(name);
			mUser.setIdcard(idNumberStr);
		}else{
			// Unchanged text still counts as edited if an upload put keys into params or a submit
			// already happened. Example: same name, same ID, empty params, never submitted: false,
			// and the activity just finishes.
			result=params.size()>0 ? true : isSubmited;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_img:
			uploadIdImg();
			Util.hideSoftInput(getActivity(), nameEditText);
			Util.hideSoftInput(getActivity(), idNumberEditText);
			break;
		case R.id.submit:
			// Compared before checkSubmitAvailable copies the fields into mUser.
			boolean edited = isEdited();
			// Invalid input only shows a toast. Valid but unedited input closes the screen without
			// a request.
			if(checkSubmitAvailable()){
				if(edited){
					DialogUtil.get(getActivity()).showAlertDialog("修改认证信息需重新认证，确定?", new ICallback() {
						@Override
						public void callBack(Object object) {
							// The dialog callback delivers a Boolean; true means the user
							// confirmed.
							if((boolean)object){
								submit();
							}
						}
					},true);
				}else{
					getActivity().finish();
				}
			}
			break;
		default:
			break;
		}
	}


	private ImageView idImg;


	public PhotoHelper mPhotoPopup;

	public void uploadIdImg() {
		// Without a network no popup is built or shown.
		if (!Util.isNetworkAvailable(getActivity())) {
			Util.showToast(getActivity(), getString(R.string.network_error));
			return;
		}
		// The popup is built once and reused. Registering its photo interface requires the host
		// activity to be a TakePhotoActivity, or the cast throws.
		if(mPhotoPopup==null){
			mPhotoPopup=new PhotoHelper(getActivity());
			mPhotoPopup.setPhotoCallBack(photoCallback)
					.isCut(false)
					.isUpload(true).isSaftUpload(true)
					.setPhotoDir(LocalStorage.composeImageDir());
			mPhotoPopup.setUploadCallback(new ICallback() {
				@Override
				public void callBack(Object object) {
					// The previous image path is sent as oldIdcardImg alongside the new one, but
					// only when the user already had an ID image.
					if(mUser!=null&&!Util.isEmpty(mUser.getIdcardImg())){
						params.put("oldIdcardImg", mUser.getIdcardImg());
					}
					params.put("idcardImg", object.toString());
				}
			});
			((TakePhotoActivity)getActivity()).setITakePhoto(mPhotoPopup.getPhotoView().photoInterface);
		}
		mPhotoPopup.show();
	}

	private ICallback photoCallback = new ICallback() {
		@Override
		public void callBack(Object object) {
			// Shows the picked local image in the ID slot as soon as it is chosen, independent of
			// the upload.
			ImageUtil.loadUserIconSafe(getActivity(), idImg, (String) object,false);
		}
	};


	private boolean checkSubmitAvailable(){
		boolean result = false;
		String idNumberStr = idNumberEditText.getText().toString();
		String nameStr =nameEditText.getText().toString();
		if(Util.isEmpty(nameStr)){
			Util.showToast(getActivity(), "姓名不能为空");
		}else{
			mUser.setName(nameStr);
			// Only length is checked: 17 characters is rejected, while 18 or more is accepted
			// whatever the characters are.
			if(idNumberStr.length()<18){
				Util.showToast(getActivity(), "身份证号格式错误");
			}else{
				result =  true;
			}
		}
		
		return result;
	}

	private void submit() {
		// Set before the request, so even a failed request makes the next submit count as edited.
		isSubmited=true;
		params.put("name", mUser.getName());
		params.put("idcard", mUser.getIdcard());
		params.put("token", SharedUtil.getToken(getContext()));
		params.put("userId", SharedUtil.getUserId(getContext()));
		new HttpRequest(getActivity(), new INetCallback() {
			@Override
			public void callBack(int code, String maxTime, String data) {
				// The code's name is always toasted. Only SUCCESS adds a second toast and triggers
				// the profile reload.
				DialogUtil.get(getActivity()).dismissDialog();
				Util.showToast(getActivity(), NetCode.valueOfCode(code).getName());
				if (code == NetCode.SUCCESS.getCode()) {
					Util.showToast(getActivity(), getString(R.string.auth_upload));
					loadUser();
				}
			}
		}).setParams(params).setDialogMsg(getString(R.string.save_userinfo), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getShipperUserEditUrl());
	}

	/**
	 * Fetches the profile with the stored token and user id. On success it parses the JSON into
	 * CargoUser and saves it locally.
	 */
	private void loadUser() {
		new HttpRequest(getActivity(), new INetCallback() {
			@Override
			public void callBack(int code, String maxTime, String data) {
				try {
					if (code == NetCode.SUCCESS.getCode()) {
						Gson gson = new Gson();
						CargoUser user = gson.fromJson(data,CargoUser.class);
						// The stored user id and type 0 (personal) are set on the parsed user before saving.
						user.setUserId(SharedUtil.getUserId(getActivity()));
						user.setType(0);
						DataHelper.get(getActivity()).saveUser(user);
					} else {
						Util.showToast(getActivity(), NetCode.valueOfCode(code).getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs on every outcome, including non-success codes and parse exceptions, so
					// the screen always closes after the reload attempt.
					getActivity().finish();
				}
			}
		}).setDialogMsg(getString(R.string.get_userinfo), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getUserMsgUrl(SharedUtil.getToken(getActivity()),SharedUtil.getUserId(getActivity())));
	}
}
