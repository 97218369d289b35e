/*
 * First step of resetting a forgotten password, in which the user enters a phone number, asks for
 * a verification code, types it and submits it. The code button is enabled only while the phone
 * text is a valid number, and a request is sent only when the network is available. The countdown
 * starts only after the server confirms the code request, and that confirmation also saves the
 * session on the hosting ResetActivity. Submitting sends the code with that session, and on
 * success the countdown is reset and the activity shows step two.
 */
package com.melmenia.ycb.fragment;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.ycb.activity.ResetActivity;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

/**
 * 忘记密码界面第一步
 */
@TargetApi(11)
public class RepasswdFragment extends Fragment implements View.OnClickListener {

    private HttpRequest mHttpRequest;
    private HttpRequest mHttpRequest2;

    /**
     * Countdown length in seconds, sent as the first handler message's what code.
     */
    private int TIME = 60;

    private TextView getVerifyCode;
    private Button submitVerifyCode;
    private EditText phoneNum;
    private EditText verifyCode;
    // 请求验证码成功才能输入验证码
    private boolean isRequest;

    /**
     * Same countdown as in registration: a positive what is decremented, resent a second later and
     * shown with the seconds suffix, and 0 resets the button.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what > 0) {
                mHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                getVerifyCode.setText(msg.what + "秒");
            }else {
                resetHandler1(); 
            }
            return true;
        }
    });

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.repasswd_step1, container, false);
        getVerifyCode = (TextView) view.findViewById(R.id.get_verify_code);
        submitVerifyCode = (Button) view.findViewById(R.id.next_step);
        phoneNum = (EditText) view.findViewById(R.id.username);
        phoneNum.requestFocus();
        phoneNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                    final KeyEvent event) {
                getVerifyCode.performClick();
                return true;
            }
        });
        // Every edit re-checks the whole phone text, so the code button is enabled exactly while
        // the current text passes validation.
        phoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                    final int before, final int count) {
                updateCodeBtnState(Util.isPhoneNumberValid(s.toString()));
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                    final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        verifyCode = (EditText) view.findViewById(R.id.verify_code);
        verifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                    final int before, final int count) {
                // Submit follows the code length only once a code has been requested: four or more
                // characters enable it.
                if (isRequest) {
                    updateSubmitBtnState(s != null && s.length() >= 4);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                    final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        submitVerifyCode.setOnClickListener(this);
        getVerifyCode.setOnClickListener(this);
        return view;
    }

    public void updateSubmitBtnState(final Boolean isEnable) {
        submitVerifyCode.setEnabled(isEnable);
        submitVerifyCode
                .setBackgroundResource(isEnable ? R.drawable.green_corner_selector
                        : R.drawable.green_corner_pressed);
    }

    public void updateCodeBtnState(final Boolean isEnable) {
        getVerifyCode.setEnabled(isEnable);
        getVerifyCode.setBackgroundResource(isEnable ? R.drawable.orange_selector
                : R.drawable.orange_pressed);
    }

    /**
     * Handles the answer to the code request. On success, the session is kept on the activity for
     * toResetPasswd, the code button is disabled on the UI thread and the countdown starts. On
     * failure only the status name is shown; isRequest stays set, so code edits still toggle
     * submit.
     */
    private INetCallback getVerifyCallback = new INetCallback() {

        @Override
        public void callBack(final int status, final String maxTime,
                final String data) {
            // The answer may come after the user has left the screen; it is dropped then.
            if (getActivity() == null) {
                return;
            }
            try {
                if (status == NetCode.SUCCESS.getCode()) { // 成功，保存session
                    ((ResetActivity) getActivity()).session = mHttpRequest
                            .getSession(); // 成功则保存session
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateCodeBtnState(false);
                        }
                    });
                    // The handler delivers on the looper of the thread that built the fragment,
                    // not on this callback's thread, so the countdown's view updates run there. A
                    // countdown still running from an earlier request is replaced.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessage(TIME);

                } else {
                    Util.showToast(getActivity(),
                            NetCode.valueOfCode(status).getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Util.showToast(getActivity(),
                        getString(R.string.request_error));
            }
        }
    };
    /**
     * 提交验证码回调
     */
    private INetCallback getVerifyCallback2 = new INetCallback() {

        // Handles the code submission on the UI thread. Success ends the countdown and moves the
        // activity to step two, and failure shows the status name.
        @Override
        public void callBack(final int status, final String maxTime,
                final String data) {
            // Dropped when the user has left the screen.
            if (getActivity() == null) {
                return;
            }
            try {
                ((ResetActivity) getActivity()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (status == NetCode.SUCCESS.getCode()) {
                            resetHandler1();
                            ((ResetActivity) getActivity()).showStep2();
                        } else {
                            Util.showToast(getActivity(), NetCode
                                    .valueOfCode(status).getName());
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                Util.showToast(getActivity(),
                        getString(R.string.request_error));
            }
        }
    };

    /**
     * next_step submits the typed code. get_verify_code validates the phone number and then
     * requests a code if the network is up.
     */
    @Override
    public final void onClick(final View v) {
        if (v.getId() == R.id.next_step) {
            toResetPasswd();
        }
        if (v.getId() == R.id.get_verify_code) {
            String phoneNum = this.phoneNum.getText().toString();
            // 1.验证手机号码正确性
            if (!Util.isPhoneNumberValid(phoneNum)) {
                Util.showToast(getActivity(), "请输入有效的手机号");
                return;
            }
            // 2.获取验证码
            if (Util.isNetworkAvailable(getActivity())) {
                rendMessage(phoneNum);
            } else {
                Util.showToast(getActivity(), getString(R.string.network_error));
            }
        }
    }

    /**
     * Runs on the caller's thread with no posting. Its callers are the handler, the UI-thread
     * runnable of the submit callback and onDestroy. It restores the code button with a plain
     * orange colour rather than the selector drawable and clears the typed code. It leaves
     * isRequest unchanged, so later code edits still drive the submit button.
     */
    public void resetHandler1() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (getVerifyCode != null) {
            getVerifyCode.setEnabled(true);
            getVerifyCode.setBackgroundColor(getResources().getColor(
                    R.color.orange_color));
            getVerifyCode.setText(getString(R.string.get_verify_code));
            verifyCode.setText(null);
        }
    }

    /**
     * 发送验证码
     */
    private void rendMessage(String phoneNum) {
        // isRequest is set before any answer arrives, so the code field drives the submit button
        // even if the request fails. Each call builds a new HttpRequest.
        isRequest = true;
        mHttpRequest = new HttpRequest(getActivity(), getVerifyCallback);
        mHttpRequest.executeOnExecutor(ThreadUtil.THREAD_POOL,
                new String[] { BaseHttpUtil.get()
                        .getRePasswdVerifyCodeUrl(phoneNum) });
    }

    /**
     * 提交服务器验证
     */
    private void toResetPasswd() {
        // An empty code shows a prompt; otherwise the code goes to the server together with the
        // session saved from the code request.
        String verifyCode = this.verifyCode.getText().toString();
        if (Util.isEmpty(verifyCode)) {
            Util.showToast(getActivity(), "请输入验证码");
        } else {
            mHttpRequest2 = new HttpRequest(getActivity(), getVerifyCallback2);
            mHttpRequest2.setSession(((ResetActivity) getActivity()).session);
            mHttpRequest2.executeOnExecutor(ThreadUtil.THREAD_POOL,
                    new String[] { BaseHttpUtil.get()
                            .getSubmitRepaaswdVerifyCodeUrl(verifyCode) });
        }
    }

    /**
     * Cancels pending countdown messages so none reach the views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetHandler1();
    }
}
