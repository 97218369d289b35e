/*
 * First step of registration, in which the user enters a phone number, accepts the terms with the
 * checkbox, asks for a verification code, types it and submits it. Asking for a code sets
 * isRequest, starts a one-second countdown on mHandler that relabels and disables the code button,
 * and sends the request on the shared thread pool. On success, the session from that request is
 * stored on the hosting RegisterActivity. Submitting sends the typed code with that session, and
 * on success the countdown is reset and the activity moves to step two. resetHandler1 ends a
 * countdown and restores the code button, and the host must be a RegisterActivity because it is
 * cast to one throughout.
 */
package com.melmenia.ycb.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.ycb.activity.AgreementActivity;
import com.melmenia.ycb.activity.RegisterActivity;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.lib.R;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

/**
 * 注册界面第一步
 */
@TargetApi(11)
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private HttpRequest mHttpRequest;
    private HttpRequest mHttpRequest2;

    /**
     * Countdown length in seconds, sent as the what code of the first handler message.
     */
    private static final int TIME = 60;

    private TextView getVerifyCode;
    private Button submitVerifyCode;
    private CheckBox mCheckBox;
    private EditText phoneNum;
    private TextView servicePolicy;
    // 验证码
    private EditText verifyCode;
    // 请求验证码成功才能输入验证码
    private boolean isRequest;

    /**
     * Each message's what holds the seconds left. A positive value is decremented in place, resent
     * after 1000 ms and shown, so a first message of 60 shows 59 at once, then 58 and so on. The
     * message that arrives holding 1 sends 0 and shows 0, and the message holding 0 resets the
     * button. The handler is built when the fragment is, so it delivers on that thread's looper.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            if (msg.what > 0) {
                mHandler.sendEmptyMessageDelayed(--msg.what, 1000);
                getVerifyCode.setText(msg.what + getString(R.string.second));
            }else {
                resetHandler1(); 
            }
            return true;
        }
    });

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_step1, container, false);
        getVerifyCode = (TextView) view.findViewById(R.id.get_verify_code);
        submitVerifyCode = (Button) view.findViewById(R.id.next_step);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        phoneNum = (EditText) view.findViewById(R.id.username);
        servicePolicy = (TextView) view.findViewById(R.id.service_policy);
        phoneNum.requestFocus();
        // The keyboard action on the phone field acts as a tap on the code button, so the checkbox
        // and phone checks still apply; returning true consumes the event.
        phoneNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                    final KeyEvent event) {
                getVerifyCode.performClick();
                return true;
            }
        });
        verifyCode = (EditText) view.findViewById(R.id.verify_code);
        verifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                    final int before, final int count) {
                // Edits change the submit button only after a code request has started. Four or
                // more characters enable it and anything shorter disables it; before a request,
                // typing has no effect.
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
        servicePolicy.setOnClickListener(this);

        // Checking the box enables submit only when the phone number is valid and the code has at
        // least four characters, and otherwise leaves the button as it was. Unchecking always
        // disables it. The isRequest flag is not consulted here.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                    final boolean isChecked) {
                if (isChecked) {
                    final String phone = phoneNum.getText().toString();
                    final String code = verifyCode.getText().toString();

                    if (Util.isPhoneNumberValid(phone) && code != null
                            && code.length() >= 4) {
                        updateSubmitBtnState(isChecked);
                    }

                } else {
                    updateSubmitBtnState(isChecked);
                }

            }
        });
        return view;
    }

    /**
     * Enabled uses the selector background and disabled uses the pressed drawable. The Boolean is
     * unboxed, so passing null would throw a NullPointerException.
     */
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
     * Handles the answer to the code request. On success, the request's session is kept on the
     * activity so that toSetPasswd can attach it later. On failure, the status name is shown and
     * the countdown is ended so the user can ask again. Exceptions are only printed.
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
                    ((RegisterActivity) getActivity()).session = mHttpRequest
                            .getSession(); // 成功则保存session
                } else {
                    Util.showToast(getActivity(),
                            NetCode.valueOfCode(status).getName());
                    resetHandler1();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 提交验证码回调
     */
    private INetCallback getVerifyCallback2 = new INetCallback() {

        // Handles the answer to the code submission. Success ends the countdown before step two is
        // shown, and failure only shows the status name while the countdown keeps running.
        @Override
        public void callBack(final int status, final String maxTime,
                final String data) {
            // The callback may run off the main thread, so the UI work, including moving to step
            // two, is posted to it. It is dropped when the user has left the screen.
            if (getActivity() == null) {
                return;
            }
            try {
                ((RegisterActivity) getActivity()).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (status == NetCode.SUCCESS.getCode()) {
                            resetHandler1();
                            ((RegisterActivity) getActivity()).showStep2();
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
     * Handles taps on submit, the code button and the terms link. The first two return early with
     * a message when the terms box is unchecked.
     */
    @Override
    public final void onClick(final View v) {
        if (v.getId() == R.id.next_step) {
            if (!mCheckBox.isChecked()) {
                Util.showToast(getActivity(),
                        getActivity().getString(R.string.clause_disagree));
                return;
            }
            toSetPasswd();
        }
        if (v.getId() == R.id.get_verify_code) {
            if (!mCheckBox.isChecked()) {
                Util.showToast(getActivity(),
                        getActivity().getString(R.string.clause_disagree));
                return;
            }
            // 1.验证手机号码正确性
            if (!Util.isPhoneNumberValid(phoneNum.getText().toString())) {
                Util.showToast(getActivity(), getString(R.string.phone_num_input));
                return;
            }
            // 2.获取验证码

            rendMessage();

        }

        if (v.getId() == R.id.service_policy) {
            startActivity(new Intent(getActivity(), AgreementActivity.class));
        }
    }

    /**
     * isRequest is cleared first, so clearing the code text below fires onTextChanged without
     * changing the submit button. The null token removes every pending countdown message. The view
     * changes are posted with runOnUiThread because one caller is getVerifyCallback, which does
     * not post itself.
     */
    private void resetHandler1() {
        isRequest = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (getVerifyCode != null) {
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    getVerifyCode.setEnabled(true);
                    getVerifyCode.setBackgroundResource(R.drawable.orange_selector);
                    getVerifyCode.setText(getString(R.string.get_verify_code));
                    verifyCode.setText(null);
                }
            });
          
        }
    }

    /**
     * 发送验证码
     */
    private void rendMessage() {
        // The guard ignores repeated taps while a countdown runs, since isRequest stays true until
        // resetHandler1. The countdown starts before the server answers. The URL is built from the
        // typed phone number and the activity's userType.
        if (!isRequest) {
            isRequest = true;
            mHandler.sendEmptyMessage(TIME);
            updateCodeBtnState(false);

            mHttpRequest = new HttpRequest(getActivity(), getVerifyCallback);
            mHttpRequest
                    .executeOnExecutor(
                            ThreadUtil.THREAD_POOL,
                            new String[] { BaseHttpUtil
                                    .get()
                                    .getVerifyCodeUrl(
                                            phoneNum.getText().toString(),
                                            ((RegisterActivity) getActivity()).userType) });
        }
    }

    /**
     * 提交服务器验证
     */
    private void toSetPasswd() {
        // An empty code sends nothing and shows no message. The session saved by getVerifyCallback
        // is attached so that the submission belongs to the same server session as the code
        // request.
        if (!Util.isEmpty(verifyCode.getText().toString())) {
            mHttpRequest2 = new HttpRequest(getActivity(), getVerifyCallback2);

            mHttpRequest2.setSession(((RegisterActivity) getActivity()).session);

            mHttpRequest2.executeOnExecutor(ThreadUtil.THREAD_POOL,
                    new String[] { BaseHttpUtil.get().getSubmitVerifyCodeUrl(
                            verifyCode.getText().toString()) });
        }
    }

    /**
     * Ending the countdown here stops pending messages from relabelling views after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetHandler1();

    }

}
