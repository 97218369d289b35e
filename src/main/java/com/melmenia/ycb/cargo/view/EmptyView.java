/*
 * Builds a full-size vertical placeholder with an icon above a centred message, both chosen by the
 * type constant given to the constructor. Any type other than ORDER, CARGO or CAR, including
 * DEFAULT, gets the generic list icon and text.
 */
package com.melmenia.ycb.cargo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolio.ycb.R;

public class EmptyView extends LinearLayout {

    /**
     * Type codes for the constructor. CAR shares the generic list icon but has its own text.
     */
    public static final int DEFAULT = 0,ORDER = 1, CARGO = 2, CAR = 3;

    public EmptyView(Context context, int type) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so this puts an 8-pixel gap between the icon and the text.
        tv.setPadding(0, 8, 0, 0);
        switch (type) {
            case ORDER:
                icon.setImageResource(R.drawable.order_empty);
                tv.setText(R.string.order_empty);
                break;
            case CARGO:
                icon.setImageResource(R.drawable.cargo_empty);
                tv.setText(R.string.cargo_empty);
                break;
            case CAR:
                tv.setText(R.string.car_empty);
                icon.setImageResource(R.drawable.list_empty);
                break;
            case DEFAULT:
            default:
                tv.setText(R.string.list_empty);
                icon.setImageResource(R.drawable.list_empty);
                break;
        }
        addView(icon);
        addView(tv);
    }

}
