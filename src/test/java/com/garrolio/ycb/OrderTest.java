package com.garrolio.ycb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.melmenia.ycb.activity.ImageActivity;
import com.melmenia.ycb.cargo.activity.CommentActivity;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.MapActivity;
import com.melmenia.ycb.cargo.activity.OrderDetailActivity;
import com.melmenia.ycb.cargo.activity.PayWebView;
import com.melmenia.ycb.cargo.fragment.OrderFragment;
import com.melmenia.ycb.cargo.pay.PayInsuranceLayout;
import com.melmenia.ycb.cargo.view.BaseMapView;
import com.melmenia.ycb.cargo.view.HomeBottomView;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.view.ExpandRadioGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Model;

/** Orders tab, order detail, shipment confirmation, insurance payment, map tracking, rating. */
public class OrderTest extends AppTest {
    static final String WAITING = "202503100001", TRANSIT = "202503080001", TO_RATE = "202503050001";
    static final String UID = "6f1d2c3b-4a5e-4f60-8a71-000000000001";

    private ActivityController<HomeActivity> home;

    /** Logs in, opens Home and its orders tab; returns the tab fragment. */
    private OrderFragment ordersTab() {
        login();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeBottomView bottom = home.get().findViewById(R.id.menu_bottom);
        bottom.getChildAt(1).performClick();
        OrderFragment f = (OrderFragment) bottom.getFragment(1);
        waitFor(() -> f.getView() != null && list(f, 0) != null && list(f, 0).getAdapter() != null);
        return f;
    }

    /** The list of the order state's page, or null while that page is not built. */
    private static ListView list(OrderFragment f, int state) {
        for (Fragment p : f.getChildFragmentManager().getFragments())
            if (p.getArguments().getInt("order_state") == state && p.getView() != null)
                return p.getView().findViewById(R.id.zListView);
        return null;
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The count badge of the order state's tab, "" when hidden. */
    private static String badge(OrderFragment f, int state) {
        TextView num = ((ViewGroup) f.getView().findViewById(R.id.radiogroup)).getChildAt(state).findViewById(R.id.num);
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    /** Clicks the view under root that shows this text. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    private static View content(Activity act) {
        return act.findViewById(android.R.id.content);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(Activity act) {
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    private static Intent order(Class<?> cls, String orderId, int state) {
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("orderId", orderId).putExtra("order_state", state);
    }

    @Test
    public void ordersTabListsEachStateWithCountsAndShares() {
        for (int i = 0; i < 30; i++) { // 32 completed orders: the tab pages by 30
            Model.Order c = new Model.Order();
            c.orderId = "2025010100" + (10 + i);
            c.goodsId = 4;
            c.carId = "C1003";
            c.userId = UID;
            c.driverId = "7a2e9c41-5b3d-4e6f-9c82-000000000003";
            c.state = 3;
            c.createTime = c.updateTime = "2025-01-01 10:" + (10 + i) + ":00";
            server.data().orders.add(c);
        }
        OrderFragment f = ordersTab();
        waitFor(() -> badge(f, 0).equals("1") && list(f, 1) != null && badge(f, 1).equals("1"));
        View r = row(list(f, 0), 0);
        assertEquals("订单号：" + WAITING, text(r, R.id.order_no));
        assertTrue(text(r, R.id.cargo_info).startsWith("办公家具"));
        assertTrue(text(r, R.id.car_info), text(r, R.id.car_info).startsWith("箱式"));

        // Home opened with position 1 and order_state 3 shows the completed tab
        home.newIntent(new Intent().putExtra("position", 1).putExtra("order_state", 3));
        ExpandRadioGroup tabs = f.getView().findViewById(R.id.radiogroup);
        waitFor(() -> list(f, 3) != null && list(f, 3).getAdapter() != null && list(f, 3).getAdapter().getCount() == 30);
        assertEquals(3, tabs.getCheckedId());
        assertEquals(3, ((ViewPager) f.getView().findViewById(R.id.order_viewpager)).getCurrentItem());
        // load-more appends the rows after offset 30
        ListView done = list(f, 3);
        done.setSelection(29);
        dragUp(done);
        waitFor(() -> done.getAdapter().getCount() == 32);

        // share gets the server's text
        clickText(row(done, 0), "分享");
        Intent share = next(home.get());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("我在货运平台找到了车") && text.endsWith("202502250001。"));
    }

    @Test
    public void orderDetailShowsCargoAndDriverOpensItsPagesAndConfirmsShipment() {
        server.cargos().get(0).signId = "img-head-liqiang"; // the receipt photo the driver uploaded
        login();
        OrderDetailActivity act = launch(OrderDetailActivity.class, order(OrderDetailActivity.class, WAITING, 0).putExtra("goods_id", "1"));
        waitFor(() -> act.findViewById(R.id.driver_name) != null);
        assertEquals("李强", text(content(act), R.id.driver_name));
        assertEquals("北京市北京市海淀区中关村南大街5号", text(content(act), R.id.start_address));
        assertEquals("5.0~6.0吨", text(content(act), R.id.cargo_standard));
        assertEquals("评价(1)", text(content(act), R.id.comment_count));

        act.findViewById(R.id.driver_phone).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("tel:13700137001", next(act).getDataString());
        act.findViewById(R.id.comment_count).performClick();
        assertEquals("7a2e9c41-5b3d-4e6f-9c82-000000000001", next(act).getStringExtra("comment_userid"));
        clickText(content(act), "车辆详情 ›");
        assertEquals(WAITING, next(act).getStringExtra("orderId"));
        act.findViewById(R.id.receipt_iv).performClick();
        ImageActivity image = launch(ImageActivity.class, next(act));
        ViewPager pager = (ViewPager) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        // the detail's button without insurance confirms the shipment
        ((Switch) act.findViewById(R.id.switch_btn)).setChecked(false);
        assertEquals("确认出货", text(content(act), R.id.pay_for));
        act.findViewById(R.id.pay_for).performClick();
        Intent home = next(act);
        assertEquals(1, home.getIntExtra("order_state", -1));
        assertEquals(1, server.order(WAITING).state);
        waitFor(act::isFinishing);
    }

    @Test
    public void shipmentConfirmedWithoutInsuranceFromTheOrdersTab() {
        OrderFragment f = ordersTab();
        clickText(row(list(f, 0), 0), "确认出货");
        PayInsuranceLayout panel = home.get().findViewById(R.id.pay_insurance_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        CheckBox buy = panel.findViewById(R.id.buy_insurance_cb);
        assertTrue(buy.isChecked()); // the order was published with insurance
        buy.performClick();
        assertEquals("确认出货", text(panel, R.id.confirm));
        click(panel, R.id.confirm);
        Intent back = next(home.get());
        assertEquals(1, server.order(WAITING).state);
        home.newIntent(back);
        waitFor(() -> list(f, 1) != null && list(f, 1).getAdapter() != null && list(f, 1).getAdapter().getCount() == 2);
        assertEquals(1, ((ViewPager) f.getView().findViewById(R.id.order_viewpager)).getCurrentItem());
        waitFor(() -> badge(f, 0).equals("") && badge(f, 1).equals("2"));
    }

    /** Opens the waiting order's detail and its insurance pay dialog, once rates and coins are in. */
    private Dialog payDialog(OrderDetailActivity[] act) {
        login();
        act[0] = launch(OrderDetailActivity.class, order(OrderDetailActivity.class, WAITING, 0).putExtra("goods_id", "1"));
        waitFor(() -> act[0].findViewById(R.id.pay_for) != null);
        assertEquals("支付保费并出货", text(content(act[0]), R.id.pay_for));
        act[0].findViewById(R.id.pay_for).performClick();
        idleFor(300);
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> d.findViewById(R.id.coin_toggle).isEnabled());
        assertEquals("150.00元", text(d.getWindow().getDecorView(), R.id.info_fees_count)); // 50000 x rate0 0.003
        assertTrue(text(d.getWindow().getDecorView(), R.id.coin_useful).startsWith("云币余额72.00元"));
        return d;
    }

    @Test
    public void insurancePaidWhollyWithCoins() {
        OrderDetailActivity[] act = new OrderDetailActivity[1];
        Dialog d = payDialog(act);
        View v = d.getWindow().getDecorView();
        type(v, R.id.evaluate_edittext, "10000");
        assertEquals("30.00元", text(v, R.id.info_fees_count));
        click(v, R.id.coin_toggle);
        type(v, R.id.coin_use, "30");
        assertEquals("还需在线支付：0.00元", text(v, R.id.need_payfor));
        assertTrue(v.findViewById(R.id.pay_for).isEnabled());
        click(v, R.id.pay_for);
        waitFor(() -> server.order(WAITING).state == 1 && act[0].isFinishing());
        assertEquals(4200, server.coins(UID));
        assertEquals(2, server.cargos().get(0).insuranceState);
        assertEquals(1, next(act[0]).getIntExtra("position", -1));
    }

    @Test
    public void insurancePaidOnlineStaysUnpaid() throws Exception {
        OrderDetailActivity[] act = new OrderDetailActivity[1];
        View v = payDialog(act).getWindow().getDecorView();
        click(v, R.id.to_unionpay);
        click(v, R.id.pay_for);
        PayWebView pay = launch(PayWebView.class, next(act[0]));
        WebView web = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("在线支付金额：¥150.00") && page.contains("支付状态：未支付"));
        Object bridge = shadowOf(web).getJavascriptInterface("ICallback");
        assertNotNull(bridge.getClass().getMethod("callback", boolean.class).getAnnotation(JavascriptInterface.class));
        pay.onBackPressed();
        assertEquals(1, next(pay).getIntExtra("order_state", -1));
        assertTrue(pay.isFinishing());
        assertEquals(0, server.order(WAITING).state);
        assertFalse(server.payments().get(0).paid);
        assertEquals(7200, server.coins(UID));
    }

    @Test
    public void mapTracksTheDriverOrCentresOnTheDevice() {
        login();
        OrderDetailActivity detail = launch(OrderDetailActivity.class, order(OrderDetailActivity.class, TRANSIT, 1));
        waitFor(() -> detail.findViewById(R.id.order_btn) != null);
        detail.findViewById(R.id.order_btn).performClick();
        MapActivity act = launch(MapActivity.class, next(detail));
        BaiduMap map = ((BaseMapView) act.findViewById(R.id.bmapView)).getMapView().getMap();
        assertTrue(ShadowToast.showedToast("货物正在定位中,请耐心等候..."));
        idleFor(1000);
        waitFor(() -> at(map, 39.9219, 116.443));
        Model.Car car = server.cars().get(4); // C1005 moves on
        car.latitude = 39.5;
        car.longitude = 116.0;
        idleFor(30000);
        waitFor(() -> at(map, 39.5, 116.0));
        for (int i = 14; i < 21; i++) {
            assertTrue(act.findViewById(R.id.zoom_in).isEnabled());
            act.findViewById(R.id.zoom_in).performClick();
        }
        assertEquals(21f, map.getMapStatus().zoom, 0);
        assertFalse(act.findViewById(R.id.zoom_in).isEnabled());
        assertTrue(act.findViewById(R.id.zoom_out).isEnabled());

        BaiduMap own = ((BaseMapView) launch(MapActivity.class).findViewById(R.id.bmapView)).getMapView().getMap();
        waitFor(() -> at(own, 39.966, 116.311)); // the location stand-in's default position
    }

    private static boolean at(BaiduMap map, double lat, double lng) {
        LatLng t = map.getMapStatus().target;
        return Math.abs(t.latitude - lat) < 1e-6 && Math.abs(t.longitude - lng) < 1e-6;
    }

    @Test
    public void driverRatedOnceMovesTheOrderToCompleted() {
        login();
        OrderDetailActivity detail = launch(OrderDetailActivity.class, order(OrderDetailActivity.class, TO_RATE, 2));
        waitFor(() -> detail.findViewById(R.id.order_btn) != null);
        detail.findViewById(R.id.order_btn).performClick();
        CommentActivity act = launch(CommentActivity.class, next(detail));
        waitFor(() -> act.findViewById(R.id.radiogroup) != null);
        View v = act.findViewById(R.id.container);
        assertEquals("王伟", text(v, R.id.name));
        assertEquals("1单成交", text(v, R.id.order_count));
        ((ViewGroup) v.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
        assertEquals("司机服务一般。", text(v, R.id.edittext));
        type(act, R.id.edittext, "卸货稍慢");
        clickText(v, "提交评价");
        assertEquals(3, next(act).getIntExtra("order_state", -1));
        assertEquals(3, server.order(TO_RATE).state);
        Model.Comment c = server.comments().get(server.comments().size() - 1);
        assertEquals(TO_RATE + " 1 卸货稍慢", c.orderId + " " + c.type + " " + c.content);

        clickText(v, "提交评价");
        waitFor(() -> NetCode.N20.getName().equals(lastToast()));
        assertEquals(4, server.comments().size());
    }


    /** Drags the list upwards by its height, as a finger does past the last row. */
    private static void dragUp(ListView list) {
        waitFor(() -> list.getHeight() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
    }
}
