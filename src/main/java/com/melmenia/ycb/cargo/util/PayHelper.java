/*
 * Starts payments through BasePayHelper with callbacks that ignore both results, and works out an
 * insurance fee as price times rate.
 */
package com.melmenia.ycb.cargo.util;

import android.app.Activity;

import com.melmenia.ycb.module.coin.BasePayHelper;
import com.melmenia.ycb.module.coin.IPayCallback;

import java.math.BigDecimal;
import java.util.HashMap;

public class PayHelper extends BasePayHelper{
    public void payFor(Activity activity, HashMap<String, String> params){
        // The success and error callbacks have empty bodies, so this method reports no outcome to
        // its caller.
        super.payFor(activity, params, new IPayCallback() {
            @Override
            public void onSuccessed() {

            }

            @Override
            public void onError() {

            }
        });
    }

    public static float getInsuranceFee(float cargoPrice, float scale){
        // Both floats become exact BigDecimals before multiplying, and floatValue rounds once,
        // e.g. 1000 × 0.003f gives 3.0.
        return new BigDecimal(cargoPrice).multiply(new BigDecimal(scale)).floatValue();
    }
}
