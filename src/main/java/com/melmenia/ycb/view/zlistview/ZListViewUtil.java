package com.melmenia.ycb.view.zlistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

public class ZListViewUtil {

    /**
     * Pull-to-refresh with grey hints on a light band. Load-more starts switched on, since
     * CarList, DealList and MyCargoList register a load-more listener but never call
     * startLoadMore; MoneyFragment switches it off with stopLoadMore after a short page.
     */
    public static void initCourseListView(ZrcListView lv, Context ctx) {
        Paint hint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hint.setColor(Color.GRAY);
        hint.setTextAlign(Paint.Align.CENTER);
        hint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                ctx.getResources().getDisplayMetrics()));
        Paint band = new Paint();
        band.setColor(0xE6FFFFFF);
        lv.setPullRefresh(hint, band);
        lv.startLoadMore();
    }
}
