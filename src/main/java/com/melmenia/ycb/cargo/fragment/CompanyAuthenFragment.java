/*
 * Company verification screen: it edits contact name, ID number, company name, registration number
 * and organization code, plus three images for ID, operation certificate and tax. Tapping an image
 * sets paraName and mCurrentImageView; the single PhotoHelper's callbacks read those fields when
 * they fire, so an upload lands under the key and in the view of the last tapped image. Submit
 * validates and copies fields into mUser, asks for confirmation if anything changed, and posts
 * params to the company edit endpoint. On success the profile is reloaded, saved as type 1, and
 * the activity finishes.
 */
package com.melmenia.ycb.cargo.fragment;

import android.view.View;
import android.widget.Button;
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

public class CompanyAuthenFragment extends BaseFragment {
	private EditText nameEditText,companyNameEditText,idNumberEditText,organizationNO;
	private EditText registerNoEditText;
	@Override
	protected int getLayoutId() {
		return R.layout.company_authen_fragment;
	}

	private Button mSubmitButton; 
	@Override
	protected void initView(View v) {
		nameEditText =(EditText)v.findViewById(R.id.name);
		companyNameEditText =(EditText)v.findViewById(R.id.companyname);
		idNumberEditText =(EditText)v.findViewById(R.id.idnumber);
		registerNoEditText =(EditText)v.findViewById(R.id.registerNo);
		organizationNO =(EditText)v.findViewById(R.id.organizationNO);
		mSubmitButton=(Button)v.findViewById(R.id.submit);
		idImg =(ImageView)v.findViewById(R.id.id_img);
		licenseImg =(ImageView)v.findViewById(R.id.license_img);
		taxationImg =(ImageView)v.findViewById(R.id.taxation_img);
		
		mSubmitButton.setOnClickListener(this);
		idImg.setOnClickListener(this);
		licenseImg.setOnClickListener(this);
		taxationImg.setOnClickListener(this);
		
		loadData();
	}

	private HashMap<String,String> params;



	private CargoUser mUser;
	private void loadData() {
		params=new HashMap<>();
		mUser=DataHelper.get(getActivity()).getUser(SharedUtil.getUserId(getContext()));
		if(mUser!=null){
			if(!Util.isEmpty(mUser.getName())){
				nameEditText.setText(mUser.getName());
				nameEditText.setSelection(mUser.getName().length());
			}
			
			// Null fields show as empty text. isEdited compares that text with the raw getters, so
			// a field stored as null counts as changed even when left blank.
			companyNameEditText.setText(mUser.getCompanyName()==null ? "" :mUser.getCompanyName());
			registerNoEditText.setText(mUser.getRegisterNo()==null ? "" : mUser.getRegisterNo());
			idNumberEditText.setText(mUser.getIdcard()==null ? "" :mUser.getIdcard());
			organizationNO.setText(mUser.getOrganizationCode()==null ? "" :mUser.getOrganizationCode());
			ImageUtil.loadUserIconSafe(getActivity(), idImg, mUser.getIdcardImg(), false);
			ImageUtil.loadUserIconSafe(getActivity(), licenseImg, mUser.getOperationCertificate(), false);
			ImageUtil.loadUserIconSafe(getActivity(), taxationImg, mUser.getTaxImg(), false);
		}
	}

	private boolean isSubmited;
	private boolean isEdited() {
		String name = nameEditText.getText().toString();
		String companyName = companyNameEditText.getText().toString();
		String registerNo = registerNoEditText.getText().toString();
		String idNumberStr = idNumberEditText.getText().toString();
		String organizationStr = organizationNO.getText().toString();
		
		// Returns isSubmited only when all five fields equal mUser and params is empty; otherwise
		// true. Example: only the organization code differs, so true. Unlike the personal form,
		// nothing is copied into mUser here.
		return (name.equals(mUser.getName())
				&& companyName.equals(mUser.getCompanyName())
				&& registerNo.equals(mUser.getRegisterNo())
				&& idNumberStr.equals(mUser.getIdcard())
				&& organizationStr.equals(mUser.getOrganizationCode())
				&&params.size()<=0)?isSubmited :true;
	}

	// 当前上传图片对应的参数名
	private String paraName="";
	/**
	 * paraName is shared with the upload callback, which reads it when the upload completes, not
	 * when the popup is built.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_img:
			paraName="idcardImg";
			// The old path goes into params at tap time, before any upload, so params is non-empty
			// even if picking is abandoned.
			if(!Util.isEmpty(mUser.getIdcardImg())){
				params.put("oldIdcardImg", mUser.getIdcardImg());
			}
			uploadImg(idImg);
			Util.hideSoftInput(getActivity(), nameEditText);
			Util.hideSoftInput(getActivity(), idNumberEditText);
			Util.hideSoftInput(getActivity(), companyNameEditText);
			Util.hideSoftInput(getActivity(), registerNoEditText);
			Util.hideSoftInput(getActivity(), organizationNO);
			break;
		case R.id.submit:
			// Compared before checkSubmitAvailable copies the fields into mUser.
			boolean edited = isEdited();
			if(checkSubmitAvailable()){
				if(edited){
					DialogUtil.get(getActivity()).showAlertDialog("修改认证信息需重新认证，确定?", new ICallback() {
						@Override
						public void callBack(Object object) {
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
		case R.id.license_img:
			paraName="operationCertificate";
			if(!Util.isEmpty(mUser.getOperationCertificate())){
				params.put("oldOperationCertificate", mUser.getOperationCertificate());
			}
			uploadImg(licenseImg);
			break;
		case R.id.taxation_img:
			paraName="taxImg";
			if(!Util.isEmpty(mUser.getTaxImg())){
				params.put("oldTaxImg", mUser.getTaxImg());
			}
			uploadImg(taxationImg);
			break;
		default:
			break;
		}
	}

	private ImageView idImg,licenseImg,taxationImg;

	private ImageView mCurrentImageView;
	private PhotoHelper mPhotoPopup;

	public void uploadImg(View v) {

		// Assigned before the network check, so the target view follows the tap even when no popup
		// opens.
		mCurrentImageView=(ImageView) v;
		if (!Util.isNetworkAvailable(getActivity())) {
			Util.showToast(getActivity(), getString(R.string.network_error));
			return;
		}
		// Built once; later taps reuse it with the updated paraName and mCurrentImageView.
		if(mPhotoPopup==null){
			mPhotoPopup=new PhotoHelper(getActivity());
			mPhotoPopup.setPhotoCallBack(photoCallback)
					.isCut(false)
					.isUpload(true).isSaftUpload(true)
					.setPhotoDir(LocalStorage.composeImageDir());
			mPhotoPopup.setUploadCallback(new ICallback() {
				@Override
				public void callBack(Object object) {
					// The key is whichever image was tapped last, e.g. "taxImg" after a tap on the
					// tax image.
					params.put(paraName, object.toString());
				}
			});
			((TakePhotoActivity)getActivity()).setITakePhoto(mPhotoPopup.getPhotoView().photoInterface);
		}
		mPhotoPopup.show();
	}

	private ICallback photoCallback = new ICallback() {
		@Override
		public void callBack(Object object) {
			// Shows the picked local image in the last tapped slot.
			ImageUtil.loadUserIconSafe(getActivity(), mCurrentImageView, (String) object,false);
		}
	};




	/**
	 * Checks run in a fixed order: name, ID, company, registration, organization. The first empty
	 * field shows a toast and stops. Each field that passes is copied into mUser before the next
	 * check, so a failure leaves the earlier fields already written. Example: name and ID filled,
	 * company empty: name and idcard are updated, then false.
	 */
	private boolean checkSubmitAvailable(){
		boolean result = false;
		String idNumberStr = idNumberEditText.getText().toString();
		String nameStr =nameEditText.getText().toString();
		if(Util.isEmpty(nameStr)){
			Util.showToast(getActivity(), "姓名不能为空");
		}else{
			mUser.setName(nameStr);
			// Only emptiness is checked here; there is no length rule as on the personal form.
			if(Util.isEmpty(idNumberStr)){
				Util.showToast(getActivity(), "身份证号不能为空");
			}else{
				mUser.setIdcard(idNumberStr);
				String companyName = companyNameEditText.getText().toString();
				String registerNoStr =registerNoEditText.getText().toString();
				if(Util.isEmpty(companyName)){
					Util.showToast(getActivity(), "公司名称不能为空");
				}else{
					mUser.setCompanyName(companyName);
					if(Util.isEmpty(registerNoStr)){
						Util.showToast(getActivity(), "请输入营业执照编号");
					}else{
						mUser.setRegisterNo(registerNoStr);
						String organizationStr = organizationNO.getText().toString();
						if(Util.isEmpty(organizationStr)){
							Util.showToast(getActivity(), "请输入组织机构代码证号");
						}else{
							mUser.setOrganizationCode(organizationStr);
							result = true;
						}
					}
				}
				
			}
		}
		
		return result;
	}

	private void submit() {
		// Set before the request, so a failed submit still counts as edited next time.
		isSubmited=true;
		// These values come from mUser as checkSubmitAvailable set them, and sit beside any image
		// keys already in params.
		params.put("companyName", mUser.getCompanyName());
		params.put("registerNo", mUser.getRegisterNo());
		params.put("idcard", mUser.getIdcard());
		params.put("name", mUser.getName());
		params.put("organizationCode", mUser.getOrganizationCode());
		params.put("token", SharedUtil.getToken(getContext()));
		params.put("userId", SharedUtil.getUserId(getContext()));
		new HttpRequest(getActivity(), new INetCallback() {
			@Override
			public void callBack(int code, String maxTime, String data) {
				DialogUtil.get(getActivity()).dismissDialog();
				Util.showToast(getActivity(), NetCode.valueOfCode(code).getName());
				if (code == NetCode.SUCCESS.getCode()) {
					Util.showToast(getActivity(), getString(R.string.auth_upload));
					loadUser();
				}
			}
		}).setParams(params).setDialogMsg(getString(R.string.save_userinfo), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getShipperCompanyUserEditUrl());
	}

	private void loadUser() {
		new HttpRequest(getActivity(), new INetCallback() {
			@Override
			public void callBack(int code, String maxTime, String data) {
				try {
					if (code == NetCode.SUCCESS.getCode()) {
						Gson gson = new Gson();
						CargoUser user = gson.fromJson(data,CargoUser.class);
						user.setUserId(SharedUtil.getUserId(getActivity()));
						// Saved as type 1, where the personal form saves 0.
						user.setType(1);
						DataHelper.get(getActivity()).saveUser(user);
						
					} else {
						Util.showToast(getActivity(), NetCode.valueOfCode(code).getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The activity finishes whether the reload succeeded, failed or threw.
					getActivity().finish();
				}
			}
		}).setDialogMsg(getString(R.string.get_userinfo), false)
				.executeOnExecutor(ThreadUtil.THREAD_POOL, 
						HttpUtil.get().getUserMsgUrl(SharedUtil.getToken(getActivity()),SharedUtil.getUserId(getActivity())));
	}
	
}
