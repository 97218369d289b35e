/*
 * Covers the order flows against the server fixture. These are the per-state pages and badges of
 * the orders tab in HomeActivity, the order detail and shipment confirmation with or without
 * insurance, and insurance paid by coins or by the online and bank routes. They also include
 * driver tracking on the map and rating the driver. Helpers find a state's page through the
 * "order_state" argument of OrderFragment's child fragments, because the ViewPager builds pages
 * lazily and the list may not exist yet. Tests change server data directly (order state, cargo,
 * car position, coins) to steer what the app sees on its next fetch. States run 0 to 3, from
 * waiting through in transit and to rate to completed.
 */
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
import com.google.gson.Gson;
import com.melmenia.ycb.activity.ImageActivity;
import com.melmenia.ycb.cargo.activity.CommentActivity;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.MapActivity;
import com.melmenia.ycb.activity.WebActivity;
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
    /**
     * Seeded order ids, one per state the tests open: WAITING at state 0, TRANSIT at 1 and TO_RATE
     * at 2, as the detail() calls pass them.
     */
    static final String WAITING = "202503100001", TRANSIT = "202503080001", TO_RATE = "202503050001";
    /**
     * The logged-in user; added orders carry it so they are listed for this user, and server.coins
     * reads this user's balance.
     */
    static final String UID = "6f1d2c3b-4a5e-4f60-8a71-000000000001";

    /**
     * Kept so later steps can feed Home new intents; set by ordersTab() or directly by a test.
     */
    private ActivityController<HomeActivity> home;

    /** Logs in, opens Home and its orders tab; returns the tab fragment once tab 0 is listed. */
    private OrderFragment ordersTab() {
        // The bottom bar's child 1 is the orders tab; waiting for rows >= 0 waits only until page
        // 0 has a list with an adapter, even an empty one.
        login();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeBottomView bottom = home.get().findViewById(R.id.menu_bottom);
        bottom.getChildAt(1).performClick();
        OrderFragment f = (OrderFragment) bottom.getFragment(1);
        waitFor(() -> rows(f, 0) >= 0);
        return f;
    }

    /** The list of the order state's page, or null while that page is not built. */
    private static ListView list(OrderFragment f, int state) {
        // Pages are matched by their "order_state" argument, not by position among the fragments;
        // a page whose view is null is skipped, so callers get null rather than a list from a
        // destroyed view.
        for (Fragment p : f.getChildFragmentManager().getFragments())
            if (p.getArguments().getInt("order_state") == state && p.getView() != null)
                return p.getView().findViewById(R.id.zListView);
        return null;
    }

    /** Rows listed on the order state's page, -1 before it has a list. */
    private static int rows(OrderFragment f, int state) {
        ListView l = list(f, state);
        // Returning -1 keeps "no list yet" apart from a built but empty page with 0 rows.
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    private static View row(ListView list, int i) { return list.getAdapter().getView(i, null, list); }

    /** The count badge of the order state's tab, "" when hidden. */
    private static String badge(OrderFragment f, int state) {
        // Assumes the radio group's child at index state is that state's tab.
        TextView num = ((ViewGroup) f.getView().findViewById(R.id.radiogroup)).getChildAt(state).findViewById(R.id.num);
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    /** Clicks the first view under v that shows this text; false when there is none. */
    private static boolean clickText(View v, String text) {
        // "|| true" makes a match end the search whether or not a click listener handled it;
        // children are searched depth-first in order, so the first match in layout order is
        // clicked.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick() || true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static View content(Activity act) { return act.findViewById(android.R.id.content); }

    private static void type(View root, int id, String text) { ((TextView) root.findViewById(id)).setText(text); }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due, such as delayed
     * dialogs or the map's periodic refresh.
     */
    private static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }


    /** Opens an order's detail as its list row does, once the server's answer is shown. */
    private static OrderDetailActivity detail(String orderId, int state, String goodsId) {
        // Sends the same three extras a list row does; order_btn exists only once the layout
        // filled from the server's answer is in place.
        OrderDetailActivity act = launch(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("orderId", orderId).putExtra("order_state", state).putExtra("goods_id", goodsId));
        waitFor(() -> act.findViewById(R.id.order_btn) != null);
        return act;
    }


    @Test
    public void homeOpenedWithAnOrderStateShowsThatTab() {
        login();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // A new intent with position 1 and order_state 2 switches Home to the orders tab and its
        // page for state 2.
        home.newIntent(new Intent().putExtra("position", 1).putExtra("order_state", 2));
        HomeBottomView bottom = home.get().findViewById(R.id.menu_bottom);
        OrderFragment f = (OrderFragment) bottom.getFragment(1);
        waitFor(() -> rows(f, 2) == 1);
        assertEquals(2, ((ViewPager) f.getView().findViewById(R.id.order_viewpager)).getCurrentItem());
        bottom.updatePosition(2); // from the orders tab to Mine
        // The checked id equals the position passed, so the bottom radio buttons use their
        // positions as ids.
        assertEquals(2, bottom.getCheckedRadioButtonId());
    }

    @Test
    public void ordersTabListsEachStateWithCountsAndShares() {
        // Adds 30 completed orders (i = 10 to 39) for UID, each with a different updateTime; with
        // the seeded completed ones there are 32, so the first page of 30 leaves 2 for load-more.
        for (int i = 10; i < 40; i++) // 32 completed orders: the tab pages by 30
            server.data().orders.add(new Gson().fromJson("{orderId:'20250101" + i + "',goodsId:4,carId:C1003,userId:'" + UID
                    + "',driverId:'7a2e9c41-5b3d-4e6f-9c82-000000000003',state:3,updateTime:'2025-01-01 10:" + i + ":00'}", Model.Order.class));
        OrderFragment f = ordersTab();
        // Pages 0 and 1 each start with one order, shown as badge "1".
        waitFor(() -> badge(f, 0).equals("1") && badge(f, 1).equals("1"));
        View r = row(list(f, 0), 0);
        assertEquals("订单号：" + WAITING, text(r, R.id.order_no));
        assertTrue(text(r, R.id.cargo_info).startsWith("办公家具"));
        // The message argument prints the actual car text if the prefix check fails.
        assertTrue(text(r, R.id.car_info), text(r, R.id.car_info).startsWith("箱式")); // car C1001

        // Home opened with position 1 and order_state 3 shows the completed tab
        home.newIntent(new Intent().putExtra("position", 1).putExtra("order_state", 3));
        waitFor(() -> rows(f, 3) == 30);
        // The tab's checked id and the pager's item are both 3, so both follow the state passed in
        // the intent.
        assertEquals(3, ((ExpandRadioGroup) f.getView().findViewById(R.id.radiogroup)).getCheckedId());
        assertEquals(3, ((ViewPager) f.getView().findViewById(R.id.order_viewpager)).getCurrentItem());
        ListView done = list(f, 3);
        // The list is first scrolled to its last loaded row (29); the negative drag from there
        // pulls up past the end, which requests the rows after offset 30.
        done.setSelection(29);
        waitFor(() -> done.getLastVisiblePosition() == 29);
        drag(done, -30);
        waitFor(() -> rows(f, 3) == 32); // load-more appends the rows after offset 30

        assertTrue(clickText(row(done, 0), "分享"));
        // The share goes out as a chooser, so the real share intent is read from its EXTRA_INTENT
        // before its text is checked.
        String text = next(home.get()).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("我在货运平台找到了车") && text.endsWith("订单号202502250001。"));
    }

    @Test
    public void orderDetailShowsCargoAndDriverOpensItsPagesAndConfirmsShipment() {
        // Set before login so the detail's fetch returns a receipt image id, which gives
        // receipt_iv something to open.
        server.cargos().get(0).signId = "img-head-liqiang"; // the receipt photo the driver uploaded
        login();
        OrderDetailActivity act = detail(WAITING, 0, "1");
        assertEquals("李强", text(content(act), R.id.driver_name));
        assertEquals("北京市北京市海淀区中关村南大街5号", text(content(act), R.id.start_address));
        assertEquals("5.0~6.0吨", text(content(act), R.id.cargo_standard));
        assertEquals("评价(1)", text(content(act), R.id.comment_count));

        act.findViewById(R.id.driver_phone).performClick();
        // In the call dialog the negative button places the call, which starts a tel: intent with
        // the driver's number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("tel:13700137001", next(act).getDataString());
        act.findViewById(R.id.comment_count).performClick();
        assertEquals("7a2e9c41-5b3d-4e6f-9c82-000000000001", next(act).getStringExtra("comment_userid"));
        assertTrue(clickText(content(act), "车辆详情 ›"));
        assertEquals(WAITING, next(act).getStringExtra("orderId"));
        act.findViewById(R.id.receipt_iv).performClick();
        // ImageActivity's content holds a ViewPager with one page for the single receipt; the wait
        // lasts until that page's image has loaded.
        ViewPager pager = (ViewPager) ((ViewGroup) content(launch(ImageActivity.class, next(act)))).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        // with its bought insurance locked, the switch shows it bought and can't be changed
        server.cargos().get(0).insuranceState = 2;
        // A second detail is opened after the server change; act, opened earlier, still shows the
        // insurance as unlocked and is used below.
        Switch locked = detail(WAITING, 0, "1").findViewById(R.id.switch_btn);
        assertTrue(locked.isChecked());
        assertFalse(locked.isEnabled());

        // the detail's button, insurance switched off, confirms the shipment
        ((Switch) act.findViewById(R.id.switch_btn)).setChecked(false);
        assertEquals("确认出货", text(content(act), R.id.pay_for));
        act.findViewById(R.id.pay_for).performClick();
        assertEquals(1, next(act).getIntExtra("order_state", -1));
        assertEquals(1, server.order(WAITING).state);
        waitFor(act::isFinishing);
    }

    @Test
    public void shipmentConfirmedWithoutInsuranceFromTheOrdersTab() {
        OrderFragment f = ordersTab();
        assertTrue(clickText(row(list(f, 0), 0), "确认出货"));
        PayInsuranceLayout panel = home.get().findViewById(R.id.pay_insurance_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        CheckBox buy = panel.findViewById(R.id.buy_insurance_cb);
        // Here the panel inside Home is used rather than the detail's switch; unchecking buy
        // changes the confirm button's label.
        assertTrue(buy.isChecked()); // the order was published with insurance
        buy.performClick();
        assertEquals("确认出货", text(panel, R.id.confirm));
        click(panel, R.id.confirm);
        Intent back = next(home.get());
        assertEquals(1, server.order(WAITING).state);
        // Feeding the result intent back to Home moves the tab to page 1, which now lists 2
        // orders; page 0's count drops to 0 and its badge is hidden.
        home.newIntent(back);
        waitFor(() -> rows(f, 1) == 2 && badge(f, 1).equals("2") && badge(f, 0).equals(""));
        assertEquals(1, ((ViewPager) f.getView().findViewById(R.id.order_viewpager)).getCurrentItem());
    }

    /** Opens the insurance pay dialog with this button, once the rates and coins are in. */
    private static View payDialog(View button) {
        button.performClick();
        // Lets a delayed show of the pay dialog run before the search.
        idleFor(300);
        // the loading dialog of the rates may be shown after the pay dialog: pick the pay dialog
        Dialog[] d = new Dialog[1];
        waitFor(() -> {
            // Keeps the last showing dialog that has coin_toggle; the toggle stays disabled until
            // the coin balance has loaded, so the wait covers both the rates and the coins.
            for (Dialog s : ShadowDialog.getShownDialogs()) if (s.isShowing() && s.findViewById(R.id.coin_toggle) != null) d[0] = s;
            return d[0] != null && d[0].findViewById(R.id.coin_toggle).isEnabled();
        });
        View v = d[0].getWindow().getDecorView();
        // Worked: the default evaluation 50000 × 0.003 gives 150.00.
        assertEquals("150.00元", text(v, R.id.info_fees_count)); // 50000 x rate0 0.003
        assertTrue(text(v, R.id.coin_useful).startsWith("云币余额72.00元"));
        return v;
    }

    @Test
    public void insurancePaidWhollyWithCoinsFromTheOrdersTab() {
        OrderFragment f = ordersTab();
        assertTrue(clickText(row(list(f, 0), 0), "确认出货"));
        PayInsuranceLayout panel = home.get().findViewById(R.id.pay_insurance_layout);
        click(panel, R.id.agree_insurance_cb);
        assertEquals("支付", text(panel, R.id.confirm));
        View v = payDialog(panel.findViewById(R.id.confirm));
        type(v, R.id.evaluate_edittext, "10000");
        // The fee is recomputed from the typed evaluation: 10000 × 0.003 = 30.00.
        assertEquals("30.00元", text(v, R.id.info_fees_count));
        click(v, R.id.coin_toggle);
        type(v, R.id.coin_use, "30");
        // Using 30 in coins against a 30.00 fee leaves 0.00 to pay online, so no payment page is
        // opened.
        assertEquals("还需在线支付：0.00元", text(v, R.id.need_payfor));
        click(v, R.id.pay_for);
        waitFor(() -> server.order(WAITING).state == 1);
        // Coins are stored in hundredths: the 7200 shown as 72.00 drops by 3000 for 30.00, leaving
        // 4200.
        assertEquals(4200, server.coins(UID));
        assertEquals(2, server.cargos().get(0).insuranceState);
        assertEquals(1, next(home.get()).getIntExtra("order_state", -1));
        // Unlike the detail screen, Home stays open after paying from the tab.
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void coinPaymentWhoseShipmentIsNotConfirmedSaysSo() throws Exception {
        login();
        OrderDetailActivity act = detail(WAITING, 0, "1");
        View v = payDialog(act.findViewById(R.id.pay_for));
        type(v, R.id.evaluate_edittext, "10000");
        click(v, R.id.coin_toggle);
        type(v, R.id.coin_use, "30");
        click(v, R.id.pay_for);
        // Polls for up to 500 × 20 ms = 10 s until the server has taken the coins, then changes
        // the order's state before the app handles the answer.
        for (int i = 0; i < 500 && server.coins(UID) != 4200; i++) Thread.sleep(20); // paid; the app has not seen the answer yet
        server.order(WAITING).state = 2; // the order moved on meanwhile
        waitFor(() -> NetCode.N19.getName().equals(lastToast()));
        // After the N19 toast the detail stays open instead of finishing.
        assertFalse(act.isFinishing());
    }

    @Test
    public void insurancePaidOnlineStaysUnpaid() throws Exception {
        login();
        OrderDetailActivity act = detail(WAITING, 0, "1");
        assertEquals("支付保费并出货", text(content(act), R.id.pay_for));
        View v = payDialog(act.findViewById(R.id.pay_for));
        click(v, R.id.to_unionpay);
        click(v, R.id.pay_for);
        PayWebView pay = launch(PayWebView.class, next(act));
        WebView web = (WebView) ((ViewGroup) content(pay)).getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface("ICallback");
        // Android runs a bridge method from page script only when it carries @JavascriptInterface,
        // so the test checks the annotation on callback(boolean).
        assertNotNull(bridge.getClass().getMethod("callback", boolean.class).getAnnotation(JavascriptInterface.class));
        pay.onBackPressed();
        assertEquals(1, next(pay).getIntExtra("order_state", -1));
        assertTrue(pay.isFinishing());
        // Backing out of the pay page returns order_state 1, yet the server order stays at 0, the
        // payment unpaid and the coins at 7200.
        assertEquals(0, server.order(WAITING).state);
        assertFalse(server.payments().get(0).paid);
        assertEquals(7200, server.coins(UID));

        // the bank route opens the stand-in's pay page in a web page, and nothing is paid either
        OrderDetailActivity again = detail(WAITING, 0, "1");
        View abc = payDialog(again.findViewById(R.id.pay_for));
        click(abc, R.id.to_abc);
        // The evaluation field must cope with a lone point and with being emptied without
        // crashing; with no value entered the pay attempt is refused with a toast.
        type(abc, R.id.evaluate_edittext, "."); // a lone point, an emptied evaluation, then another insurance type
        type(abc, R.id.evaluate_edittext, "");
        click(abc, R.id.insurance_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.insurance_btn2).performClick();
        click(abc, R.id.pay_for);
        waitFor(() -> "货物估价过低,无法投保!".equals(lastToast()));
        // Once a valid evaluation is entered, the bank route opens WebActivity on the server's pay
        // page; payments index 1 is this second attempt, left unpaid.
        type(abc, R.id.evaluate_edittext, "50000");
        click(abc, R.id.pay_for);
        Intent bank = next(again);
        assertEquals(WebActivity.class.getName(), bank.getComponent().getClassName());
        assertTrue(bank.getStringExtra("url").contains("/mobile/payPage.m?payNo="));
        assertEquals(0, server.order(WAITING).state);
        assertFalse(server.payments().get(1).paid);
    }

    private static boolean at(BaiduMap map, double lat, double lng) {
        // Compares the map centre within 1e-6 degrees rather than exactly, because coordinates
        // passed through the map status may not round-trip to the same double.
        return Math.abs(map.getMapStatus().target.latitude - lat) < 1e-6 && Math.abs(map.getMapStatus().target.longitude - lng) < 1e-6;
    }

    @Test
    public void mapTracksTheDriverOrCentresOnTheDevice() {
        login();
        OrderDetailActivity detail = detail(TRANSIT, 1, "2");
        detail.findViewById(R.id.order_btn).performClick();
        // order_btn of an in-transit order opens the map, which first shows a locating toast.
        MapActivity act = launch(MapActivity.class, next(detail));
        BaiduMap map = ((BaseMapView) act.findViewById(R.id.bmapView)).getMapView().getMap();
        assertTrue(ShadowToast.showedToast("货物正在定位中,请耐心等候..."));
        idleFor(1000);
        waitFor(() -> at(map, 39.9219, 116.443)); // car C1005
        Model.Car car = server.cars().get(4);
        car.latitude = 39.5;
        car.longitude = 116.0;
        // The car is moved on the server; advancing 30 s of clock time reaches the map's next
        // poll, which recentres on the new position.
        idleFor(30000);
        waitFor(() -> at(map, 39.5, 116.0));

        // Opened with no order extras, the map centres on the device's location instead of a car.
        BaseMapView view = launch(MapActivity.class).findViewById(R.id.bmapView);
        BaiduMap own = view.getMapView().getMap();
        waitFor(() -> at(own, 39.966, 116.311)); // the location stand-in's default position

        // addresses searched after a route search: both ends are looked up
        view.search(new LatLng(39.9, 116.4), new LatLng(31.2, 121.5));
        view.search("北京市北京市海淀区", "上海市上海市浦东新区");
        idleFor(0);
        // Running the pending tasks after both searches must end with this "destination not found"
        // toast.
        assertEquals("没有搜索到目的地址", lastToast());
    }

    @Test
    public void driverRatedOnceMovesTheOrderToCompleted() {
        login();
        OrderDetailActivity detail = detail(TO_RATE, 2, "3");
        detail.findViewById(R.id.order_btn).performClick();
        // On a to-rate order, order_btn opens the rating screen, which fills its header after a
        // fetch.
        CommentActivity act = launch(CommentActivity.class, next(detail));
        waitFor(() -> act.findViewById(R.id.radiogroup) != null);
        View v = content(act);
        assertEquals("王伟", text(v, R.id.name));
        assertEquals("1单成交", text(v, R.id.order_count));
        ((ViewGroup) v.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
        // Picking rating option 1 fills the text box with that option's preset text; typing then
        // replaces it.
        assertEquals("司机服务一般。", text(v, R.id.edittext));
        type(v, R.id.edittext, "卸货稍慢");
        assertTrue(clickText(v, "提交评价"));
        // Submitting returns order_state 3 and moves the server order to completed; the stored
        // comment keeps the option index as its type.
        assertEquals(3, next(act).getIntExtra("order_state", -1));
        assertEquals(3, server.order(TO_RATE).state);
        Model.Comment c = server.comments().stream().filter(x -> TO_RATE.equals(x.orderId)).findFirst().get();
        assertEquals("1 卸货稍慢", c.type + " " + c.content);
        int comments = server.comments().size();

        assertTrue(clickText(v, "提交评价")); // a second rating
        // A second submit for the same order is refused with the N20 toast and adds no comment.
        waitFor(() -> NetCode.N20.getName().equals(lastToast()));
        assertEquals(comments, server.comments().size());
    }
}
