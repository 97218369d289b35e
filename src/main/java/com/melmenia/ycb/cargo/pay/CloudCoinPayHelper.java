/*
 * Shows a payment view for a Deal inside a dialog and passes the outcome to an optional
 * IPayCallback. setDeal must be called before show(), which hands the deal to a new
 * CloudCoinPayView; the caller's callback is read only when a result arrives. show() wires the
 * view's dismiss and pay callbacks to close the dialog and forward the result, then shows the
 * dialog and starts the view about 300 ms later through the handler.
 */
package com.melmenia.ycb.cargo.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.module.coin.IPayCallback;
import com.melmenia.ycb.util.DialogFactory;
import com.garrolio.ycb.R;

/**
 * 支付
 * 
 */
public class CloudCoinPayHelper {

    private Activity mActivity;
    private Deal mDeal;
    private IPayCallback mPayCallback;
     CloudCoinPayView mCoinPayView;

    /**
     * The handler ignores the message contents and only starts the view that the latest show()
     * created.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mCoinPayView.start();
            return true;
        }
    });

    public CloudCoinPayHelper(Activity activity) {
        mActivity = activity;
    }

    public CloudCoinPayHelper setDeal(Deal deal) {
        mDeal = deal;
        return this;
    }

    public CloudCoinPayHelper setIPayCallback(IPayCallback payCallback) {
        this.mPayCallback = payCallback;
        return this;
    }

    public void show() {
        mCoinPayView = new CloudCoinPayView(mActivity);
        mCoinPayView.setDeal(mDeal);

        final Dialog dialog = DialogFactory.createDialog(mActivity, mCoinPayView.getView(), true,
                R.style.dialog_anim_left);

        // A dismissal from the view also closes the dialog and is reported as success, not as an
        // error.
        mCoinPayView.setDismissCallback(new ICallback() {

            @Override
            public void callBack(Object data) {
                dialog.dismiss();
                if (mPayCallback != null) {
                    mPayCallback.onSuccessed();
                }
            }
        });

        mCoinPayView.setPayCallback(new IPayCallback() {

            @Override
            public void onSuccessed() {
                dialog.dismiss();
                if (mPayCallback != null) {
                    mPayCallback.onSuccessed();
                }
            }

            @Override
            public void onError() {
                dialog.dismiss();
                if (mPayCallback != null) {
                    mPayCallback.onError();
                }
            }
        });

        // Queued just before the dialog is shown, so the view starts about 300 ms after the dialog
        // appears.
        mHandler.sendEmptyMessageDelayed(0, 300);
        dialog.show();
    }
}
