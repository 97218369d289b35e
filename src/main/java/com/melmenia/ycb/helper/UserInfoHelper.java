/*
 * Shows a User's profile fields and head image on a screen, and lets the user edit the second
 * phone, email, city and detailed address through dialogs or change the head image, posting each
 * change to a server. The expected order is setUser, then setMainView to find views and register
 * this helper as their click listener, then init to fill them in. onClick sends each tap to the
 * photo popup, the address picker or the shared edit dialog. Each dialog callback updates mUser
 * and calls save, which checks the value, builds the token, userId and field map, and picks the
 * edit URL by user type. Dialogs and the photo popup are built on first use and reused.
 */
package com.melmenia.ycb.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.address.AddressFilterDialog;
import com.lib.address.AddressUtils;
import com.lib.address.FullAddress;
import com.lib.address.IAddressSelectedCallback;
import com.melmenia.ycb.activity.CloudBaseActivity;
import com.melmenia.ycb.activity.CloudPhotoActivity;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.model.User;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ImageUtil;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.melmenia.ycb.view.EditDialog;
import com.melmenia.ycb.view.PhotoHelper;

import java.util.HashMap;

/**
 * 用户信息类
 *
 */
public class UserInfoHelper extends BaseHelper implements View.OnClickListener {
    /**
     * phoneTextView is only filled in by init and gets no click listener, so the primary phone
     * number cannot be edited from this helper.
     */
    private TextView phoneTextView,
            addressTextView,
            emailTextView,
            phone2TextView,
            cityTextView;
    private ImageView mImageView;
    private User mUser;
    private EditDialog mEditDialog;
    private AddressFilterDialog mAddressDialog;
    public PhotoHelper mPhotoPopup;

    public UserInfoHelper(Activity activity, ICallbackHelper callback) {
        super(activity, callback);
    }

    public UserInfoHelper setUser(User user) {
        this.mUser = user;
        return this;
    }

    /**
     * The views must exist in the given layout. Each is cast and used without a null check, so a
     * missing id fails at the first setOnClickListener call.
     */
    public UserInfoHelper setMainView(View mainvView) {
        if (mainvView != null) {
            phoneTextView = (TextView) mainvView.findViewById(R.id.phone);
            addressTextView = (TextView) mainvView.findViewById(R.id.address);
            cityTextView = (TextView) mainvView.findViewById(R.id.city);
            emailTextView = (TextView) mainvView.findViewById(R.id.email);
            phone2TextView = (TextView) mainvView.findViewById(R.id.phone2);
            mImageView = (ImageView) mainvView.findViewById(R.id.headimg);
            addressTextView.setOnClickListener(this);
            cityTextView.setOnClickListener(this);
            emailTextView.setOnClickListener(this);
            phone2TextView.setOnClickListener(this);
            mImageView.setOnClickListener(this);
            mainvView.findViewById(R.id.layout_icon).setOnClickListener(this);
        }
        return this;
    }

    /**
     * Null fields on the user are shown as empty text rather than "null". With no user set, an
     * empty User is created so that later clicks and saves have an object to read and write.
     */
    public void init() {
        if (mUser != null) {
            if (phoneTextView != null)
                phoneTextView.setText(mUser.getPhoneNumber() == null ? "" : mUser.getPhoneNumber());
            if (emailTextView != null)
                emailTextView.setText(mUser.getEmail() == null ? "" : mUser.getEmail());
            if (phone2TextView != null)
                phone2TextView.setText(mUser.getPhoneNumberSecond() == null ? "" : mUser.getPhoneNumberSecond());
            if (cityTextView != null)
                cityTextView.setText(mUser.getAddress() == null ? "" : mUser.getAddress());
            if (addressTextView != null)
                addressTextView.setText(mUser.getDetailAddress() == null ? "" : mUser.getDetailAddress());
            // The head image is loaded only when a path is present, so an empty value leaves
            // whatever the ImageView already shows.
            if (mImageView != null && !Util.isEmpty(mUser.getHead())) {
                ImageUtil.loadUserIcon(mActivity, mImageView, mUser.getHead(), true);
            }
        } else {
            mUser = new User();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.layout_icon || v == mImageView) {
            setIcon();
        } else if (v == cityTextView) {
            // The picker is built once and its select callback holds the first v. Only this branch
            // creates it, so that v is always cityTextView and save always maps it to the
            // "address" field. Later taps reset the reused dialog before showing it again.
            if (mAddressDialog == null) {
                mAddressDialog = new AddressFilterDialog(mActivity)
                        .setAddressSelectCallback(new IAddressSelectedCallback() {
                            @Override
                            public void onSelected(FullAddress address) {
                                final String selectAddress = AddressUtils.composeAddress(address, true, false);
                                // A null composed address means nothing was chosen, so neither the
                                // user, the view nor the server is touched.
                                if (selectAddress != null) {
                                    mUser.setAddress(selectAddress);
                                    cityTextView.setText(selectAddress);
                                    save(v, selectAddress);
                                }
                            }
                        });
            } else {
                mAddressDialog.reset();
            }
            mAddressDialog.setInitAddress(false)
                    .setSaveAddress(true)
                    .show();
        } else {
            // A null stored value gives the "edit" title, and any non-null value, even an empty
            // string, gives the "modify" title. For example, an email of "" shows email_modify.
            String title = "";
            if (v == addressTextView) {
                String content = mUser.getDetailAddress();
                title = mActivity.getString((content == null) ? R.string.address_edit : R.string.address_modify);
            } else if (v == emailTextView) {
                String content = mUser.getEmail();
                title = mActivity.getString((content == null) ? R.string.email_edit : R.string.email_modify);
            } else if (v == phone2TextView) {
                String content = mUser.getPhoneNumberSecond();
                title = mActivity.getString((content == null) ? R.string.phone2_edit : R.string.phone2_modify);
            }
            // One dialog serves all three text fields. Its callback compares the returned TextView
            // with each field to decide which User setter to call, and setTextView retargets the
            // dialog on every tap.
            if (mEditDialog == null) {
                mEditDialog = new EditDialog(mActivity, new UserInfoCallback() {
                    @Override
                    public void onEdited(TextView tv) {
                        if (tv != null) {
                            // The saved value is read back from the TextView, so it is whatever
                            // text that view shows when the callback fires.
                            String content = tv.getText().toString();
                            if (tv == addressTextView) {
                                mUser.setDetailAddress(content);
                            } else if (tv == emailTextView) {
                                mUser.setEmail(content);
                            } else if (tv == phone2TextView) {
                                mUser.setPhoneNumberSecond(content);
                            }
                            save(tv, content);
                        }
                    }
                });
            }
            mEditDialog.setTextView((TextView) v)
                    .setTitle(title)
                    .show();
        }
    }

    // 保存用户信息
    private void save(View v, String content) {
        String param = "";
        if (v.getId() == R.id.phone2) {
            if (!Util.isPhoneNumberValid(content) || Util.isEmpty(content)) {
                Util.showToast(mActivity, mActivity.getString(R.string.phone_num_input));
                return;
            }
            param = "phoneNumberSecond";
        } else if (v.getId() == R.id.email) {
            if (!Util.isEmail(content) || Util.isEmpty(content)) {
                Util.showToast(mActivity, mActivity.getString(R.string.email_error));
                return;
            }
            param = "email";
        } else if (v == cityTextView) {
            param = "address";
        } else if (v == addressTextView) {
            param = "detailAddress";
        }
        String userId = BaseSharedUtil.getUserId(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", BaseSharedUtil.getToken(mActivity));
        params.put("userId", userId);
        params.put(param, content);
        // Every reply shows the status name as a toast. Only a success status calls toBack(true).
        HttpRequest httpRequest = new HttpRequest(mActivity, new INetCallback() {
            @Override
            public void callBack(int status, String maxTime, String data) {
                Util.showToast(mActivity, NetCode.valueOfCode(status).getName());
                if (status == NetCode.SUCCESS.getCode()) {
                    toBack(true);
                }
            }
        });
        httpRequest.setParams(params)
                .setDialogMsg(mActivity.getString(R.string.save_userinfo), true);
        // The user type picks the endpoint: 0 posts to the cargo user edit URL, 1 to the cargo
        // company user edit URL, and any other value to the general user edit URL. For example, a
        // type-1 user changing email posts email, token and userId to the cargo company URL.
        if (mUser.getType() == 0) {
            httpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getCargoUserEditUrl());
        } else if (mUser.getType() == 1) {
            httpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getCargoCompanyUserEditUrl());
        } else {
            httpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getUserEditUrl());
        }
    }

    /**
     * 设置头像
     */
    private void setIcon() {
        // A logged-out user of a CloudBaseActivity is logged out and no popup opens. The network
        // check happens only after that.
        if (mActivity instanceof CloudBaseActivity && !((CloudBaseActivity) mActivity).isLogin()) {
            ((CloudBaseActivity) mActivity).logout(false);
            return;
        }
        if (!Util.isNetworkAvailable(mActivity)) {
            Util.showToast(mActivity, mActivity.getString(R.string.network_error));
        } else {
            // The popup is configured once: no cropping, upload enabled, and images kept under the
            // local image directory. The photo callback only redraws the ImageView, while
            // uploadCallback reports the uploaded path to the server.
            if (mPhotoPopup == null) {
                mPhotoPopup = new PhotoHelper(mActivity);
                mPhotoPopup.setPhotoCallBack(new ICallback() {
                    @Override
                    public void callBack(Object obj) {
                        ImageUtil.loadUserIcon(mActivity, mImageView, (String) obj, true);
                    }
                })
                        .isCut(false)
                        .isUpload(true)
                        .setPhotoDir(LocalStorage.composeImageDir());
                mPhotoPopup.setUploadCallback(uploadCallback);
                // Registering the popup's photo interface lets a CloudPhotoActivity hand camera or
                // gallery results back to this popup.
                if (mActivity instanceof CloudPhotoActivity) {
                    ((CloudPhotoActivity) mActivity).setITakePhoto(mPhotoPopup.getPhotoView().photoInterface);
                }
            }
            mPhotoPopup.show();
        }
    }

    /**
     * The request sends the current head as oldHead together with the new one. Storing the new
     * head in mUser on success makes it the oldHead of the next upload. This request always goes
     * to the general user edit URL, whatever the user type.
     */
    private ICallback uploadCallback = new ICallback() {
        @Override
        public void callBack(Object obj) {
            if (obj != null) {
                final String head = (String) obj;
                HashMap<String, String> params = new HashMap<>();
                params.put("token", BaseSharedUtil.getToken(mActivity));
                params.put("userId", BaseSharedUtil.getUserId(mActivity));
                params.put("oldHead", mUser.getHead());
                params.put("head", head);
                new HttpRequest(mActivity, new INetCallback() {
                    @Override
                    public void callBack(int status, String maxTime, String data) {
                        if (status == NetCode.SUCCESS.getCode()) {
                            mUser.setHead((String) obj);
                            Util.showToast(mActivity, mActivity.getString(R.string.icon_modify_successed));
                            toBack(true);
                        } else {
                            Util.showToast(mActivity, NetCode.valueOfCode(status).getName());
                        }
                    }
                }).setParams(params)
                        .executeOnExecutor(ThreadUtil.THREAD_POOL, BaseHttpUtil.get().getUserEditUrl());
            }
        }
    };

    /**
     * Only the edit dialog is checked. The return value is true only when it was showing and has
     * just been dismissed, and the address picker and photo popup are left as they are.
     */
    public boolean dismissDialog() {
        boolean dismiss = false;
        if (mEditDialog != null && mEditDialog.isShowing()) {
            mEditDialog.dismiss();
            dismiss = true;
        }
        return dismiss;
    }
}
