/*
 * Slides up a bottom panel where a deal's shipment is either paid for with insurance or simply
 * confirmed. The caller chains setActivity, setDeal, optionally setBackgroundView and
 * setPayCallback, then calls show(). The buy checkbox decides whether the agreement row appears
 * and what the button says. On submit, buying with the clause agreed runs a CloudCoinPayHelper
 * payment whose outcome goes to the caller's callback, while not buying sends a ship-confirm
 * request and opens HomeActivity. The background view appears once the slide-in ends and
 * disappears after the slide-out or while the clause dialog is up.
 */
package com.melmenia.ycb.cargo.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.Cargo;
import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.cargo.view.ClauseDialog;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.module.coin.IPayCallback;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

/**
 * @Description: 购买保险协议
 */
public class PayInsuranceLayout extends LinearLayout {

    /**
     * Host activity used for toasts, the clause dialog, the payment helper and navigation; show()
     * does not open the panel until it is set.
     */
    private Activity mActivity;

    private CheckBox mBuyInsuranceCB;

    private CheckBox mAgreeCB;

    /**
     * Inflation-time constructor; init() runs here so the checkboxes, button and animations exist
     * before any setter such as setDeal touches them.
     */
    public PayInsuranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private ClauseDialog mClauseDialog;

    /**
     * Loaded in init(); the listeners below show the background view when the slide-in ends and
     * hide it when the slide-out ends.
     */
    private Animation mInAnimation, mOutAnimation;

    private Animation.AnimationListener inListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            showBackground(true);
        }
    };

    private Animation.AnimationListener outListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            showBackground(false);
        }
    };

    /**
     * Setters return this so a caller can chain them before calling show().
     */
    public PayInsuranceLayout setActivity(Activity activity) {
        mActivity = activity;

        return this;
    }

    private View backgroundView;

    /**
     * Clicking the background view hides the panel; null is accepted, and then showBackground has
     * nothing to show or hide.
     */
    public PayInsuranceLayout setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;

        if (backgroundView != null)
            backgroundView.setOnClickListener(backgroundClick);
        return this;
    }

    private Deal mDeal;

    public PayInsuranceLayout setDeal(Deal deal) {
        mDeal = deal;
        // The deal must not be null here. setChecked runs onBuyCheckedChangeListener only when the
        // checked state actually changes, and that listener updates the agreement row and the
        // button label.
        mBuyInsuranceCB.setChecked(mDeal.getInsurance() == Cargo.BUY);
        return this;
    }

    private IPayCallback mPayCallback;

    public PayInsuranceLayout setPayCallback(IPayCallback payCallback) {
        mPayCallback = payCallback;
        return this;
    }

    private View.OnClickListener backgroundClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            hide();
        }
    };

    /**
     * Needs both the deal and the activity; if either is missing, only a toast is shown and the
     * panel is not opened.
     */
    public void show() {
        if (mDeal == null || mActivity == null) {
            Util.showToast(mActivity, "An error occur!");
            return;
        }
        // Fill-after keeps the panel at the animation's end position; hide() clears it, so it is
        // set again on every show.
        mInAnimation.setFillAfter(true);
        mOutAnimation.setFillAfter(true);

        setVisibility(View.VISIBLE);
        startAnimation(mInAnimation);
        // When the deal's insurance state is 2, the agreement checkbox is removed from the layout.
        if (mDeal.getInsuranceState() == 2) {
            mAgreeCB.setVisibility(View.GONE);
        }
    }

    /**
     * Closes any open clause dialog first, then starts the slide-out, clears fill-after on both
     * animations and sets the panel to GONE. The out listener hides the background when the
     * animation ends.
     */
    public void hide() {
        if (mClauseDialog != null)
            mClauseDialog.dismiss();
        startAnimation(mOutAnimation);

        mInAnimation.setFillAfter(false);
        mOutAnimation.setFillAfter(false);
        setVisibility(View.GONE);
    }

    /**
     * Unlike hide(), this only runs the slide-out animation and leaves visibility, fill-after and
     * the clause dialog unchanged.
     */
    public void hiden() {
        startAnimation(mOutAnimation);
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.common_bg_color));

        // With attachToRoot set to true, the returned view is this layout, so the children are
        // looked up under it.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.pay_insurance_layout, this, true);

        mBuyInsuranceCB = (CheckBox) v.findViewById(R.id.buy_insurance_cb);
        mAgreeCB = (CheckBox) v.findViewById(R.id.agree_insurance_cb);
        mAgreeLayout = v.findViewById(R.id.agree_insurance_layout);
        View clause = v.findViewById(R.id.clause);
        submitBtn = (Button) v.findViewById(R.id.confirm);

        mBuyInsuranceCB.setOnCheckedChangeListener(onBuyCheckedChangeListener);
        clause.setOnClickListener(onShowClauseClick);
        submitBtn.setOnClickListener(submitClick);

        mInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_in_bottom);
        mOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_out_bottom);

        mInAnimation.setFillAfter(true);
        mOutAnimation.setFillAfter(true);

        mInAnimation.setAnimationListener(inListener);
        mOutAnimation.setAnimationListener(outListener);
    }

    // 是否购买保险
    private CompoundButton.OnCheckedChangeListener onBuyCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Buying insurance shows the agreement row and labels the button for payment; not
            // buying hides the row and labels the button for shipment confirmation.
            mAgreeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            submitBtn.setText(isChecked ? R.string.pay_for : R.string.ship_confirm);
        }
    };

    // 是否同意
    private View.OnClickListener onShowClauseClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showClause();
        }
    };

    /**
     * The dialog is built once and then reused, so its listeners are attached only once. The
     * background view is hidden while the dialog shows and restored when it is dismissed.
     */
    private void showClause() {
        if (mClauseDialog == null) {
            mClauseDialog = new ClauseDialog(mActivity, new ICallback() {

                @Override
                public void callBack(Object obj) {
                    // The dialog reports agreement as a Boolean, which is copied into the checkbox
                    // that submitClick checks.
                    Boolean isAgree = (Boolean) obj;

                    mAgreeCB.setChecked(isAgree);
                }
            });

            mClauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    showBackground(true);
                }
            });

            mClauseDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    showBackground(false);
                }
            });
        }

        mClauseDialog.show();
    }

    /**
     * A null background view is ignored, so the panel also works without one.
     */
    private void showBackground(boolean show) {
        if (backgroundView != null)
            backgroundView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private View mAgreeLayout;

    private Button submitBtn;

    private View.OnClickListener submitClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Buying requires the agreement box to be checked; without buying, the shipment is
            // confirmed directly.
            if (mBuyInsuranceCB.isChecked()) {
                if (mAgreeCB.isChecked()) {
                    payFor();
                } else {
                    Util.showToast(mActivity, "必须同意条款才能购买保险!");
                }
            } else
                shipConfirm();
        }
    };

    private void payFor() {
        // A new helper is built for each submit. Both outcomes are forwarded to the caller's
        // callback, if one is set, and then close the clause dialog.
        CloudCoinPayHelper coinPayHelper = new CloudCoinPayHelper(mActivity);

        coinPayHelper.setDeal(mDeal).setIPayCallback(new IPayCallback() {

            @Override
            public void onSuccessed() {
                if (mPayCallback != null)
                    mPayCallback.onSuccessed();

                if (mClauseDialog != null)
                    mClauseDialog.dismiss();
            }

            @Override
            public void onError() {
                if (mPayCallback != null)
                    mPayCallback.onError();

                if (mClauseDialog != null)
                    mClauseDialog.dismiss();
            }
        }).show();
    }

    /**
     * Sends the ship-confirm request for the deal's order id, with the saved token and user id, on
     * the shared thread pool.
     */
    private void shipConfirm() {
        new HttpRequest(mActivity, new INetCallback() {

            @Override
            public void callBack(int status, String maxTime, String data) {
                if (mClauseDialog != null)
                    mClauseDialog.dismiss();

                // Runs for every status: the toast text is the NetCode name for the status, and
                // the home screen is opened with position 1 and order_state 1 either way.
                Util.showToast(mActivity, NetCode.valueOfCode(status).getName());
                Intent intent = new Intent(mActivity, HomeActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("order_state", 1);
                mActivity.startActivity(intent);
            }
        }).setDialogMsg(mActivity.getString(R.string.ship_confirming), false)
                .executeOnExecutor(ThreadUtil.THREAD_POOL,

                        HttpUtil.get().getShipConfirmUrl(SharedUtil.getToken(mActivity),

                                SharedUtil.getUserId(mActivity), mDeal.getOrderId()));
    }
}
