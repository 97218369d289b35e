/*
 * Builds the panel where the insurance fee for a cargo deal is paid with cloud coins or through
 * the ABC or UnionPay options. Callers chain setDeal, setPayCallback and setDismissCallback, place
 * getView in their layout, then call start, which loads the insurance rates and, only after they
 * arrive, the user's coin balance. Edits to the valuation, the insurance type or the coin amount
 * go through updateInsuranceFee or updateUseCoins, which keep totalInfoFees, onlineRmb and the
 * labels in step. The pay button posts getPayParams to the insurance pay endpoint, and a payment
 * left with nothing to pay online is followed by a shipment confirmation request.
 */
package com.melmenia.ycb.cargo.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.PayWebView;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.Deal;
import com.melmenia.ycb.cargo.model.InsuranceType;
import com.melmenia.ycb.cargo.util.HttpUtil;
import com.melmenia.ycb.cargo.util.PayHelper;
import com.melmenia.ycb.config.ICallback;
import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.module.coin.BasePayHelper;
import com.melmenia.ycb.module.coin.CloudCoin;
import com.melmenia.ycb.module.coin.IPayCallback;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;
import com.garrolio.ycb.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云币支付货物
 */
public class CloudCoinPayView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Values of payType; PAY_COIN is the starting mode, and in the shown code payType is only ever
     * set to PAY_ABC or PAY_UNIONPAY after that, so once a bank option is picked the panel stays
     * in that mode.
     */
    private static final int PAY_COIN = 0;
    private static final int PAY_ABC = 1;
    private static final int PAY_UNIONPAY = 2;
    private Activity mActivity;
    private TextView titleTextView;
    private TextView coinUsefulTextView;
    private TextView feeNameTextView;
    private TextView coinsUsesTextView;
    private EditText coinUseEditText;
    private TextView abcPayForTextView;
    private Drawable abcDrawable;
    private TextView unionPayForTextView;
    private Drawable unionPayDrawable;
    private DecimalFormat decimalFormat;
    /**
     * Stays null until getCoinsInfo completes, then never null, because a failed or empty response
     * is replaced by a zero balance.
     */
    private CloudCoin mCloudCoin;
    private CheckBox coinCheckBox;
    private Button payForButton;
    /**
     * Current insurance fee in yuan, first taken from the deal and then recomputed from the
     * valuation and the rate for the selected type.
     */
    private float totalInfoFees;
    private TextView infoFeesCountTextView;
    private Drawable selectedDrawable;
    private Drawable unSelectedDrawable;
    private View mView;
    private int payType = PAY_COIN;
    private ICallback mDismissCallback;
    private IPayCallback mPayCallback;
    /**
     * Part of the fee left after coins, in yuan; any value under 0.01 is stored as 0, and
     * toUnionpay uses it to choose between the pay page and direct confirmation.
     */
    private float onlineRmb;
    // 保险类型
    private TextView insuranceTypeTextView;
    private InsuranceTypeDialog mInsuranceTypeDialog;
    private TextView needPayForTextView;

    private Deal mDeal;
    private EditText evaluateEditText;

    /**
     * One rate string per insurance type code, filled from the keys rate0 to rate3;
     * updateInsuranceFee indexes it by the deal's insurance type.
     */
    private String[] insuranceRate = new String[4];

    private TextWatcher evaluateWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is ignored, so clearing the field keeps the last price and fee rather
            // than dropping them to zero.
            if (s.length() > 0) {
                float price = toFloat(s.toString());
                mDeal.setTotalPrice(price);
                updateInsuranceFee(price);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextWatcher useCoinWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Coins are entered in yuan and clamped first to the usable balance, then to the fee;
            // with 2550 usable coins (25.50 yuan) and a fee of 12.50, typing 30 is cut to 12.50.
            float coins = 0;
            if (s.length() > 0) {
                coins = toFloat(s.toString());
                // 可用云币换算为元
                float totalUser = mCloudCoin.getUsefulCount() / 100.0f;
                if (coins > totalUser) {
                    // setText re-enters this watcher with the clamped text before the outer call
                    // continues with the clamped value.
                    coinUseEditText.setText(String.format(mActivity.getString(R.string.rmb), totalUser));
                    coins = totalUser;
                }
                if (coins > totalInfoFees) {
                    coinUseEditText.setText(String.format(mActivity.getString(R.string.rmb), totalInfoFees));
                    coins = totalInfoFees;
                }
            }
            updateUseCoins(coins);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public CloudCoinPayView(Activity mActivity) {
        this.mActivity = mActivity;
        init();
    }

    @SuppressLint("WrongViewCast")
    private void init() {
        // Inflated with no parent; the caller attaches the view returned by getView.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pay_coin_cargo, null);
        titleTextView = (TextView) mView.findViewById(R.id.common_title);
        titleTextView.setText(R.string.insurance_pay);
        feeNameTextView = (TextView) mView.findViewById(R.id.fees_name);
        coinUsefulTextView = (TextView) mView.findViewById(R.id.coin_useful);

        infoFeesCountTextView = (TextView) mView.findViewById(R.id.info_fees_count);
        coinsUsesTextView = (TextView) mView.findViewById(R.id.coins_uses);
        needPayForTextView = (TextView) mView.findViewById(R.id.need_payfor);

        insuranceTypeTextView = (TextView) mView.findViewById(R.id.insurance_type);
        evaluateEditText = (EditText) mView.findViewById(R.id.evaluate_edittext);
        // 云币用的edit
        coinUseEditText = (EditText) mView.findViewById(R.id.coin_use);
        coinCheckBox = (CheckBox) mView.findViewById(R.id.coin_toggle);

        mView.findViewById(R.id.common_text_left).setOnClickListener(this);

        coinUseEditText.addTextChangedListener(useCoinWatcher);
        coinCheckBox.setOnCheckedChangeListener(this);
        // Stays disabled until resetCoinsInfo finds a positive coin count.
        coinCheckBox.setEnabled(false);

        feeNameTextView.setText(R.string.insurance_fee);

        evaluateEditText.addTextChangedListener(evaluateWatcher);
        insuranceTypeTextView.setOnClickListener(this);

        abcPayForTextView = (TextView) mView.findViewById(R.id.to_abc);
        unionPayForTextView = (TextView) mView.findViewById(R.id.to_unionpay);
        payForButton = (Button) mView.findViewById(R.id.pay_for);

        unionPayForTextView.setOnClickListener(this);
        abcPayForTextView.setOnClickListener(this);
        payForButton.setOnClickListener(this);

        selectedDrawable = mActivity.getResources().getDrawable(R.drawable.checked);
        unSelectedDrawable = mActivity.getResources().getDrawable(R.drawable.unchecked);
        abcDrawable = mActivity.getResources().getDrawable(R.drawable.abc);
        unionPayDrawable = mActivity.getResources().getDrawable(R.drawable.union_pay);
        // Two fixed decimals, used for the amounts sent to the server, so 2.5 is sent as "2.50".
        decimalFormat = new DecimalFormat("0.00");
    }

    public void start() {
        // setDeal must run before start; without a deal no rates or coin info are requested.
        if (mDeal == null) {
            Util.showToast(mActivity, "Deal is canceled!");
        } else {
            getInsuranceRate();
        }
    }

    /**
     * 获取云币相关信息
     */
    private void getCoinsInfo() {
        HttpRequest request = new HttpRequest(mActivity, new INetCallback() {

            @Override
            public void callBack(int state, String maxTime, String data) {
                if (state == NetCode.SUCCESS.getCode()) {
                    Gson gson = new Gson();
                    mCloudCoin = gson.fromJson(data, CloudCoin.class);
                } else {
                    Util.showToast(mActivity, NetCode.valueOfCode(state).getName());
                }
                // A failed request still falls through to a zero balance so resetCoinsInfo can run
                // and display it.
                mCloudCoin = mCloudCoin == null ? new CloudCoin(0, 0) : mCloudCoin;
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        resetCoinsInfo();
                    }
                });
            }
        });
        // 获取用户的云币相关信息
        request.setDialogMsg(mActivity.getString(R.string.coin_obtaining), false).executeOnExecutor(ThreadUtil.THREAD_POOL,
                BaseHttpUtil.get().getCoinInfo(mActivity));
    }

    private void resetCoinsInfo() {
        // Counts are stored in cents of a yuan, so the values are divided by 100 for display, e.g.
        // 1234 becomes 12.34.
        if (mCloudCoin.getCount() > 0) {
            coinCheckBox.setEnabled(true);
        }
        String total = String.format(mActivity.getString(R.string.rmb), mCloudCoin.getCount() / 100.0f);
        String rmb = String.format(mActivity.getString(R.string.rmb), mCloudCoin.getUsefulCount() / 100.0f);
        String content = String.format(mActivity.getString(R.string.coin_useful), total, rmb, rmb);
        int red = mActivity.getResources().getColor(R.color.red);
        // The message holds the total once and the usable amount twice; the first and last
        // occurrence of the total and the first occurrence of the usable amount are coloured red,
        // and these ranges overlap when both amounts format the same.
        int totalIndex = content.indexOf(total);
        int usefulIndex = content.lastIndexOf(total);
        int rmbIndex = content.indexOf(rmb);
        SpannableString spannableString = Util.formatColorOfStr(content, red, totalIndex, totalIndex + total.length());
        spannableString = Util.formatColorOfStr(spannableString, red, usefulIndex, usefulIndex + total.length());
        spannableString = Util.formatColorOfStr(spannableString, red, rmbIndex, rmbIndex + rmb.length());
        coinUsefulTextView.setText(spannableString);
        coinUsefulTextView.setVisibility(View.VISIBLE);
    }

    public CloudCoinPayView setDeal(Deal deal) {
        mDeal = deal;
        if (deal != null) {
            // Setting the valuation text fires evaluateWatcher, so updateInsuranceFee runs during
            // this call before the fee fields below are read.
            insuranceTypeTextView.setText(InsuranceType.getValue(mDeal.getInsuranceType()));
            evaluateEditText.setText(String.valueOf(mDeal.getTotalPrice()));
            totalInfoFees = mDeal.getInsurancePrice();
            infoFeesCountTextView.setText(String.valueOf(totalInfoFees));
            updateNeedPayFor(deal.getInsurancePrice());
        }
        return this;
    }


    public CloudCoinPayView setDismissCallback(ICallback dismissCallback) {
        this.mDismissCallback = dismissCallback;
        return this;
    }

    public CloudCoinPayView setPayCallback(IPayCallback payCallback) {
        this.mPayCallback = payCallback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The back control only calls the dismiss callback with null; hiding the panel is left to
        // that callback.
        if (v.getId() == R.id.common_text_left) {
            if (mDismissCallback != null) {
                mDismissCallback.callBack(null);
            }
        } else if (v.getId() == R.id.insurance_type) {
            // The dialog is built once and reused; its callback stores the chosen type code in the
            // deal and recomputes the fee from the current valuation.
            if (mInsuranceTypeDialog == null) {
                mInsuranceTypeDialog = new InsuranceTypeDialog(mActivity, new ICallback() {

                    @Override
                    public void callBack(Object obj) {
                        InsuranceType type = (InsuranceType) obj;
                        insuranceTypeTextView.setText(type.getValue());
                        mDeal.setInsuranceType(type.getCode());
                        updateInsuranceFee(toFloat(evaluateEditText.getText().toString()));
                    }
                });
            }
            mInsuranceTypeDialog.show();
        } else if (v.getId() == R.id.to_abc) {
            payType = PAY_ABC;
            enablePayForTextView(true);
            updatePayType();
        } else if (v.getId() == R.id.to_unionpay) {
            payType = PAY_UNIONPAY;
            enablePayForTextView(true);
            updatePayType();
        } else if (v.getId() == R.id.pay_for) {
            // Any mode other than the two bank options pays entirely with coins, which the button
            // allows only when the coins equal the fee.
            if (payType == PAY_ABC) {
                toABC();
            } else if (payType == PAY_UNIONPAY) {
                toUnionpay();
            } else {

                payForByCoin();
            }
        }
    }

    private void enablePayForTextView(boolean enable) {
        payForButton.setEnabled(enable);
        payForButton.setBackgroundResource(enable ? R.drawable.orange_selector : R.drawable.orange_pressed);
    }

    private void updatePayType() {

        // Both options are reset to the unselected mark first, so at most one shows as selected.
        abcPayForTextView.setCompoundDrawablesWithIntrinsicBounds(abcDrawable, null, unSelectedDrawable, null);
        unionPayForTextView.setCompoundDrawablesWithIntrinsicBounds(unionPayDrawable, null, unSelectedDrawable, null);
        if (payType == PAY_ABC) {
            abcPayForTextView.setCompoundDrawablesWithIntrinsicBounds(abcDrawable, null, selectedDrawable, null);
        } else if (payType == PAY_UNIONPAY) {
            unionPayForTextView.setCompoundDrawablesWithIntrinsicBounds(unionPayDrawable, null, selectedDrawable, null);
        }
    }

    private void toABC() {
        // Valuations below 100, including empty or unparsable text read as 0, are refused before
        // any request.
        if (toFloat(evaluateEditText.getText().toString()) < 100f) {
            Util.showToast(mActivity, "货物估价过低,无法投保!");
        } else {
            // 申请支付
            new BasePayHelper().payFor(mActivity, null, mPayCallback);
        }
    }

    private void toUnionpay() {
        if (toFloat(evaluateEditText.getText().toString()) < 100f) {
            Util.showToast(mActivity, "货物估价过低,无法投保!");
        } else {
            HashMap<String, String> params = getPayParams();
            HttpRequest request = new HttpRequest(mActivity, new INetCallback() {
                @Override
                public void callBack(int state, String maxTime, String data) {
                    // onlineRmb is read when the response arrives, so it reflects the coin amount
                    // at that moment; a positive remainder opens the pay page, otherwise the
                    // shipment is confirmed directly.
                    if (onlineRmb > 0) {
                        // 在线支付
                        showPayUrl(mActivity, state, data);
                    } else {
                        // 用云币直接支付保费
                        paySuccess(mActivity, state, data);
                    }
                }
            });
            request.setParams(params).setDialogMsg("支付校验中...", false).executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getPayInsuranceUrl());
        }
    }

    private void payForByCoin() {
        // Unlike the bank options this path has no minimum valuation check; the pay button being
        // enabled only when coins cover the fee is what gates it.
        HttpRequest request = new HttpRequest(mActivity, new INetCallback() {
            @Override
            public void callBack(int state, String maxTime, String data) {
                paySuccess(mActivity, state, data);
            }
        });
        request.setParams(getPayParams()).setDialogMsg("支付校验中...", false).executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getPayInsuranceUrl());
    }

    private void updateInsuranceFee(float price) {
        // A missing or empty rate is read as 0, so the fee label can show zero until the rates
        // have loaded.
        String rateStr = insuranceRate[mDeal.getInsuranceType()];
        if (Util.isEmpty(rateStr)) {
            rateStr = "0";
        }
        float rate = Float.valueOf(rateStr);
        float insuranceFee = PayHelper.getInsuranceFee(price, rate);
        infoFeesCountTextView.setText(String.format(mActivity.getString(R.string.total_insurance), insuranceFee));
        totalInfoFees = insuranceFee;
        mDeal.setInsurancePrice(totalInfoFees);
        String coinUseStr = coinUseEditText.getText().toString();
        float coinUseValue = 0;
        if (Util.isEmpty(coinUseStr)) {
            coinUseValue = 0;
        } else {
            coinUseValue = toFloat(coinUseStr);
        }
        // Worked example: fee 12.50 with 10 coins used leaves 2.50 to pay online; 12.50 with 12.50
        // used gives 0.
        onlineRmb = new BigDecimal(totalInfoFees).subtract(new BigDecimal(coinUseValue)).floatValue();
        onlineRmb = onlineRmb < 0.01 ? 0 : onlineRmb;
        updateNeedPayFor(onlineRmb);
    }

    private HashMap<String, String> getPayParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SharedUtil.getToken(mActivity));
        params.put("uuid", Util.getUUID(mActivity));
        params.put("userId", SharedUtil.getUserId(mActivity));
        params.put("orderId", mDeal.getOrderId());
        params.put("insuranceType", String.valueOf(mDeal.getInsuranceType()));
        // Fee and online amount are formatted to two decimals, while the valuation is sent exactly
        // as typed.
        params.put("insurancePrice", decimalFormat.format(totalInfoFees));
        params.put("InsuranceTotalPrice", evaluateEditText.getText().toString());
        if (onlineRmb > 0) {
            params.put("onlineRmb", decimalFormat.format(onlineRmb));
        } else {
            params.put("onlineRmb", "0.00");
        }
        return params;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The coin field is usable only while the box is checked.
        coinUseEditText.setEnabled(isChecked);
        if (isChecked) {
            String useCoins = coinUseEditText.getText().toString();
            updateUseCoins(Util.isEmpty(useCoins) ? 0 : Float.valueOf(useCoins));
        } else {
            // Clearing the text fires useCoinWatcher with empty text, which already resets coin
            // use to 0; the explicit call below covers the same state.
            coinUseEditText.setText(null);
            updateUseCoins(0);
        }
    }

    private void updateUseCoins(float useCoins) {
        coinsUsesTextView.setText(String.format(mActivity.getString(R.string.use_coins), useCoins));
        // Same remainder rule as updateInsuranceFee, here driven by the coin amount instead of a
        // new fee.
        onlineRmb = new BigDecimal(totalInfoFees).subtract(new BigDecimal(useCoins)).floatValue();
        onlineRmb = onlineRmb < 0.01 ? 0 : onlineRmb;
        updateNeedPayFor(onlineRmb);
        // In coin mode the button is enabled only on an exact match, e.g. fee 12.50 with 12.50
        // coins enables it, while 12 coins disables it and shows 0.50 to pay.
        if (payType == PAY_COIN) {
            enablePayForTextView(totalInfoFees == useCoins);
        }
    }

    /**
     * The number in an amount field, 0 while it is empty or holds only a decimal point.
     */
    private static float toFloat(String text) {
        try {
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void updateNeedPayFor(float totalFees) {
        String rmb = String.format(mActivity.getString(R.string.rmb), totalFees);
        String content = String.format(mActivity.getString(R.string.need_payfor), rmb);
        // The formatted amount is located in the message so only that span is coloured red.
        int index = content.indexOf(rmb);
        needPayForTextView.setText(Util.formatColorOfStr(content, mActivity.getResources().getColor(R.color.red), index, index + rmb.length()));
    }

    public View getView() {
        return mView;
    }

    // 无需在线支付时直接确认出货
    private void paySuccess(final Activity activity, int state, String data) {
        // The first response is from the pay request; only on success is a second request sent to
        // confirm shipment for the deal's order.
        if (state == NetCode.SUCCESS.getCode()) {
            HttpRequest request = new HttpRequest(mActivity, new INetCallback() {

                @Override
                public void callBack(int result, String maxTime, String data) {
                    // A result of 0 counts as confirmed. The app then opens HomeActivity with
                    // position 1 and order_state 1, and finishes this activity unless it is Home,
                    // whose finish ends the app. Any other result is shown and reported as an error.
                    if (result == 0) {
                        if (mPayCallback != null) {
                            mPayCallback.onSuccessed();
                        }
                        Util.showToast(mActivity, "确认成功!");
                        Intent intent = new Intent(mActivity, HomeActivity.class);
                        intent.putExtra("position", 1);
                        intent.putExtra("order_state", 1);
                        mActivity.startActivity(intent);
                        if (!(mActivity instanceof HomeActivity)) {
                            mActivity.finish();
                        }
                    } else {
                        if (mPayCallback != null) {
                            mPayCallback.onError();
                        }
                        Util.showToast(mActivity, NetCode.valueOfCode(result).getName());
                    }
                }
            });
            request.setDialogMsg("确认出货中...", false).executeOnExecutor(ThreadUtil.THREAD_POOL,
                    HttpUtil.get().getShipConfirmUrl(SharedUtil.getToken(mActivity), SharedUtil.getUserId(mActivity), mDeal.getOrderId()));
        } else {
            // The N49 code also sends the user to the home screen, with onError reported by
            // toHome, before the error text is shown.
            if (state == NetCode.N49.getCode()) {
                toHome(activity);
            }
            Util.showToast(activity, NetCode.valueOfCode(state).getName());
        }
    }

    private void showPayUrl(Activity activity, int state, String data) {
        // The pay callback is told of success as soon as the pay request succeeds, before the pay
        // page opens; the page receives the raw response data and the order id.
        if (state == NetCode.SUCCESS.getCode()) {
            if (mPayCallback != null) {
                mPayCallback.onSuccessed();
            }
            Intent intent = new Intent(activity, PayWebView.class);
            intent.putExtra("data", data);
            intent.putExtra("orderId", mDeal.getOrderId());
            activity.startActivity(intent);
        } else {
            if (state == NetCode.N49.getCode()) {
                toHome(activity);
            }
            Util.showToast(activity, NetCode.valueOfCode(state).getName());
        }
    }

    /**
     * Reports an error to the pay callback and opens the home screen with no extras, without
     * finishing the current activity.
     */
    private void toHome(Activity activity) {
        if (mPayCallback != null) {
            mPayCallback.onError();
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    // 获取在线支付保险比例
    private void getInsuranceRate() {
        HttpRequest request = new HttpRequest(mActivity, new INetCallback() {

            @Override
            public void callBack(int result, String maxTime, String data) {

                // The coin balance is requested only after all four rates parse, and the fee is
                // recomputed on the UI thread with the new rates.
                if (result == NetCode.SUCCESS.getCode()) {
                    try {
                        JSONObject json = new JSONObject(data);
                        insuranceRate[0] = json.getString("rate0");
                        insuranceRate[1] = json.getString("rate1");
                        insuranceRate[2] = json.getString("rate2");
                        insuranceRate[3] = json.getString("rate3");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateInsuranceFee(toFloat(evaluateEditText.getText().toString()));
                            }
                        });
                        // 获取用户的云币信息
                        getCoinsInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showToast(mActivity, "获取保险比率失败，请重试");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On either failure path both bank options are disabled so a
                                // payment cannot be started with an unknown rate.
                                unionPayForTextView.setEnabled(false);
                                abcPayForTextView.setEnabled(false);
                            }
                        });
                    }
                } else {
                    Util.showToast(mActivity, "获取保险比率失败，请重试");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unionPayForTextView.setEnabled(false);
                            abcPayForTextView.setEnabled(false);
                        }
                    });
                }
            }
        });
        request.executeOnExecutor(ThreadUtil.THREAD_POOL, HttpUtil.get().getInsuranceUrl());
    }
}
