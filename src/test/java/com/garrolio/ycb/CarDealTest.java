/*
 * Drives the car list, deal list, car detail and comment list screens of a logged-in user against
 * StubServer, whose data each test changes through server.data() before it triggers a refresh, a
 * load-more or a filter. List rows are read by calling the adapter's getView, not from laid-out
 * children, so rows outside the screen can be checked too. Sort-bar tabs open popups that are
 * found through the application shadow, and the route tab opens an area-picker dialog. That picker
 * needs the area table, so importAreas must run first. Each test calls login() before launching a
 * screen.
 */
package com.garrolio.ycb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lib.address.AddressUtils;
import com.melmenia.ycb.cargo.activity.CarDetailActivity;
import com.melmenia.ycb.cargo.activity.CarListActivity;
import com.melmenia.ycb.cargo.activity.CommentListActivity;
import com.melmenia.ycb.cargo.activity.DealListActivity;
import com.melmenia.ycb.cargo.activity.MyCargoListActivity;
import com.melmenia.ycb.config.NetCode;
import com.melmenia.ycb.view.zlistview.ZrcListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Model;

/** Find cars, car detail and sending cargo, comment list, quotations. */
public class CarDealTest extends AppTest {

    /**
     * The owner id that car() gives to every added car; the comments test expects the same value
     * as the comment_userid extra.
     */
    private static final String DRIVER1 = "7a2e9c41-5b3d-4e6f-9c82-000000000001";

    private static ZrcListView list(Activity act) {
        return act.findViewById(R.id.zListView);
    }

    /**
     * Returns 0 until an adapter is set, so waitFor conditions can poll before the first server
     * answer arrives.
     */
    private static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A row of the list as its adapter binds it. */
    private static View row(AdapterView<?> list, int i) {
        // With a null convertView each call binds a fresh row, so reading one row never changes a
        // view read earlier.
        return list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    /**
     * Passes the row position as both position and id, which reach the listener that ZrcListView
     * wraps.
     */
    private static void clickRow(AdapterView<?> list, int i) {
        list.performItemClick(row(list, i), i, i);
    }

    private static String rowText(AdapterView<?> list, int i, int id) {
        return text(row(list, i), id);
    }

    private static String screen(Activity act, int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    /** Opens a tab of the sort bar and returns its drop-down's content. */
    private static View tab(Activity act, int id) {
        click(act.getWindow().getDecorView(), id);
        // The popup is taken as the latest one the application shadow has seen; isShowing proves
        // that this tab opened it.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    private static String pay(Activity act, float price) {
        // Formats the price with the app's own pay string, so expected and shown texts share one
        // format; pay(act, 199) formats 199.0.
        return String.format(act.getString(R.string.pay), price);
    }

    /** Route tab: picks the end area (province, city, district) in the area picker and confirms. */
    private static void pickEnd(Activity act, String... names) {
        View panel = tab(act, R.id.sort1);
        click(panel, R.id.end_ads_change);
        Dialog picker = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = picker.findViewById(R.id.address_gridview);
        for (String name : names) {
            // A one-element array lets the lambda record the index; -1 means not found yet. The
            // grid reloads after each level is clicked, so the wait polls until the name appears.
            // If a name appears twice, the last index wins.
            int[] at = {-1};
            waitFor(() -> {
                for (int i = 0; i < count(grid); i++) if (name.equals(rowText(grid, i, R.id.address_item))) at[0] = i;
                return at[0] >= 0;
            });
            clickRow(grid, at[0]);
        }
        // Confirms the picker; the panel then shows the city and district joined by "-", for
        // example names A, B, C give "B-C".
        click(picker.getWindow().getDecorView(), R.id.common_text_left);
        assertEquals(names[1] + "-" + names[2], text(panel, R.id.end_address));
        // Applying the route makes the list reload with it.
        click(panel, R.id.address_finish);
    }

    /** The area table as the app's start imports it. */
    private static void importAreas(Activity act) {
        // The callback sets the flag when the import ends; the area picker and the route checks
        // need that table.
        boolean[] done = {false};
        AddressUtils.readAddress(act, "address/address2.txt", o -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** A driver publishes a car (北京海淀 -> 上海浦东). */
    private void car(String id, int type, float price, String time) {
        Model.Car c = new Model.Car();
        // The id is also used as the plate number; the time values decide where the car falls in
        // the newest-first order.
        c.id = c.plateNumber = id;
        c.userId = DRIVER1;
        c.carType = type;
        c.hopePrice = price;
        c.currentLocation = "北京市北京市海淀区";
        c.hopeAddress = "上海市上海市浦东新区";
        c.createTime = c.updateTime = time;
        server.data().cars.add(c);
    }

    private JsonObject quotation(String orderId, String time) {
        // Deep-copies the seeded quotation at index 1, so edits to the copy leave the seed
        // unchanged; at least two seeded quotations are required.
        JsonObject q = server.data().quotations.get(1).deepCopy();
        q.addProperty("orderId", orderId);
        q.addProperty("createTime", time);
        server.data().quotations.add(q);
        return q;
    }

    @Test
    public void carListRefreshesLoadsMoreSortsAndFilters() {
        login();
        CarListActivity act = launch(CarListActivity.class);
        ZrcListView list = list(act);
        // The seeded data gives five cars on the first page.
        waitFor(() -> count(list) == 5);
        assertEquals(View.GONE, act.findViewById(R.id.loading).getVisibility());

        car("C1006", 2, 199, "2025-03-16 08:00:00");
        // A newer car is added on the server, then a 20-step drag of 30 px each from near the top
        // passes the pull threshold and starts a refresh; the newest car becomes row 0.
        drag(list, 30);
        waitFor(() -> count(list) == 6);
        assertEquals(pay(act, 199), rowText(list, 0, R.id.expect_price));
        car("C1007", 4, 500, "2025-03-01 08:00:00");
        // A drag upward from near the bottom runs past the end of the list; load-more is on by
        // default, so the older car is appended as the seventh row.
        drag(list, -30);
        waitFor(() -> count(list) == 7);

        // Row 1 of the price tab sorts by ascending price, so the 180 car comes first and the 500
        // car comes last of the seven.
        clickRow((AdapterView<?>) tab(act, R.id.sort2), 1);
        waitFor(() -> rowText(list, 0, R.id.expect_price).equals(pay(act, 180)));
        assertEquals(pay(act, 500), rowText(list, 6, R.id.expect_price));
        assertEquals("价格从低到高", screen(act, R.id.text2));
        // Lets any closing delay pass before the check, so a backdrop that stayed visible would
        // fail the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // closed at once: no backdrop left behind
        assertEquals(View.GONE, act.findViewById(R.id.background).getVisibility());

        // Row 6 of the type tab filters by car type, leaving one car.
        clickRow((AdapterView<?>) tab(act, R.id.sort3), 6);
        waitFor(() -> count(list) == 1);
        assertEquals("河北省石家庄市长安区", rowText(list, 0, R.id.end_address));
        assertEquals("箱式", screen(act, R.id.text3));

        click(act.getWindow().getDecorView(), R.id.sort4);
        Dialog filter = ShadowDialog.getLatestDialog();
        View f = filter.getWindow().getDecorView();
        ((TextView) f.findViewById(R.id.start_price)).setText(".");
        click(f, R.id.common_text_left);
        waitFor(() -> "请输入正确的价格".equals(lastToast()));
        assertTrue(filter.isShowing());
        ((TextView) f.findViewById(R.id.start_price)).setText("250");
        ((TextView) f.findViewById(R.id.end_price)).setText("310");
        // The count is 1 both before and after the price filter, so the wait compares adapter
        // identity to see the new result arrive.
        Object typed = list.getAdapter();
        click(f, R.id.common_text_left);
        assertFalse(filter.isShowing());
        // the type tab's 箱式 stays with the price range
        waitFor(() -> list.getAdapter() != typed);
        assertEquals(1, count(list));
        assertEquals(pay(act, 260), rowText(list, 0, R.id.expect_price));
        assertEquals("箱式", screen(act, R.id.text3));
    }

    @Test
    public void newRouteReachesServerAsTheNewRoute() {
        login();
        // as publishing opens it: the published route's cars under the notice bar
        Intent published = new Intent(RuntimeEnvironment.getApplication(), CarListActivity.class)
                .putExtra("start_address", "北京市北京市海淀区").putExtra("end_address", "河北省石家庄市长安区");
        // Opened with route extras, the way publishing opens it; the notice bar shows for that
        // route.
        CarListActivity act = launch(CarListActivity.class, published);
        // The picker used by pickEnd below reads the imported area table.
        importAreas(act);
        ZrcListView list = list(act);
        waitFor(() -> count(list) == 1);
        assertEquals("河北省石家庄市长安区", rowText(list, 0, R.id.end_address));
        assertEquals(View.VISIBLE, act.findViewById(R.id.cargo_notify_layout).getVisibility());

        // Picking another end area hides the notice bar, and the list reloads with the new route.
        pickEnd(act, "河北省", "保定市", "竞秀区");
        assertEquals(View.GONE, act.findViewById(R.id.cargo_notify_layout).getVisibility());
        // only the server filters by route: its one car to 保定, not the five of an unfiltered list
        waitFor(() -> count(list) == 1 && "河北省保定市竞秀区".equals(rowText(list, 0, R.id.end_address)));
        assertEquals("北京市北京市朝阳区", rowText(list, 0, R.id.start_address));
    }

    /** "Send cargo": My cargo in select mode, tick the first cargo, confirm, back to the detail. */
    private static void sendFirstCargo(CarDetailActivity detail) {
        // The button starts the cargo list for a result, with select_cargo set to true.
        click(detail.getWindow().getDecorView(), R.id.btn);
        ShadowActivity.IntentForResult req = shadowOf(detail).getNextStartedActivityForResult();
        assertTrue(req.intent.getBooleanExtra("select_cargo", false));
        // Robolectric does not start the requested activity itself, so it is launched here with
        // the same intent.
        MyCargoListActivity pick = launch(MyCargoListActivity.class, req.intent);
        ZrcListView cargos = list(pick);
        waitFor(() -> count(cargos) == 2); // the two open cargos
        View first = row(cargos, 0);
        assertEquals("河北省保定市竞秀区", text(first, R.id.end_address));
        findCheck(first).performClick();
        click(pick.getWindow().getDecorView(), R.id.sure);
        // The sure button must end with result code 1002; that code and the result intent are then
        // delivered to the detail screen as its activity result.
        assertEquals(1002, shadowOf(pick).getResultCode());
        shadowOf(detail).receiveResult(req.intent, 1002, shadowOf(pick).getResultIntent());
    }

    /** The row's tick box, which the adapter ids with the row position (0). */
    private static View findCheck(View v) {
        // Matches the first ImageView with id 0 in depth-first order; null means none was found in
        // this subtree.
        if (v instanceof ImageView && v.getId() == 0) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = findCheck(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void carDetailSendsCargoToTheDriverOnce() {
        login();
        CarListActivity cars = launch(CarListActivity.class);
        ZrcListView list = list(cars);
        waitFor(() -> count(list) == 5);
        // Row 2 is clicked through its own view, and the row's click listener starts the detail
        // with car_id.
        row(list, 2).performClick(); // C1001, 北京海淀 -> 石家庄长安
        Intent open = shadowOf(cars).getNextStartedActivity();
        assertEquals("C1001", open.getStringExtra("car_id"));

        CarDetailActivity detail = launch(CarDetailActivity.class, open);
        // driver_name stays null until the detail content is shown after the server answers.
        waitFor(() -> detail.findViewById(R.id.driver_name) != null);
        assertEquals("李强", screen(detail, R.id.driver_name));
        assertEquals("京A52B61", screen(detail, R.id.plate_number));
        assertEquals("箱式", screen(detail, R.id.car_type));
        assertEquals(String.format(detail.getString(R.string.driver_comment), 1), screen(detail, R.id.comment_count));
        // For a car the user has not bought, the contact block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.driver_contact).getVisibility());

        sendFirstCargo(detail);
        // A successful invitation finishes the detail screen, and the server records one
        // invitation for cargo 7 and car C1001.
        waitFor(detail::isFinishing);
        assertEquals(1, server.invitations().size());
        assertEquals(7, server.invitations().get(0).goodsId);
        assertEquals("C1001", server.invitations().get(0).carId);

        // the same cargo again: the server's answer (42), and the screen stays
        CarDetailActivity again = launch(CarDetailActivity.class, open);
        waitFor(() -> again.findViewById(R.id.driver_name) != null);
        sendFirstCargo(again);
        // A second send of the same cargo must show the name that NetCode gives code 42, keep the
        // screen open and leave one invitation.
        waitFor(() -> NetCode.valueOfCode(42).getName().equals(lastToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, server.invitations().size());
    }

    @Test
    public void boughtCarCallsTheDriverAndListsHisComments() {
        login();
        // as the order detail opens it
        CarDetailActivity detail = launch(CarDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("orderId", "202503100001"));
        waitFor(() -> detail.findViewById(R.id.driver_name) != null);
        assertEquals("李强", screen(detail, R.id.driver_name));
        assertEquals("13700137001", screen(detail, R.id.driver_phone));
        assertEquals(detail.getString(R.string.car_notify_buyed), screen(detail, R.id.car_notify));
        assertEquals(detail.getString(R.string.driver_connent), screen(detail, R.id.btn));

        click(detail.getWindow().getDecorView(), R.id.btn);
        // The negative button is the one that leads to the dial intent asserted below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent[] dial = {null};
        // The assignment inside the condition keeps the intent that was found.
        waitFor(() -> (dial[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:13700137001", dial[0].getDataString());

        click(detail.getWindow().getDecorView(), R.id.comment_count);
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(DRIVER1, comments.getStringExtra("comment_userid"));
        CommentListActivity act = launch(CommentListActivity.class, comments);
        ViewGroup container = act.findViewById(R.id.container);
        // The list is added to the container later, so the test waits for the first child.
        waitFor(() -> container.getChildCount() > 0);
        ZrcListView list = (ZrcListView) container.getChildAt(0);
        assertEquals(1, count(list));
        assertEquals("刘芳", rowText(list, 0, R.id.user_name));
        assertTrue(rowText(list, 0, R.id.user_comment).startsWith("好评"));
        assertEquals("司机很负责，货物完好", rowText(list, 0, R.id.comment_content));
        assertEquals("评价", screen(act, R.id.common_title));
    }

    @Test
    public void dealListRefreshesLoadsMoreAndFiltersByTypeAndRoute() {
        login();
        // Quotation 0 gets type 1 before launch, so the type filter below keeps only it.
        server.data().quotations.get(0).addProperty("type", 1); // 机械配件: 零担
        DealListActivity act = launch(DealListActivity.class);
        importAreas(act);
        ZrcListView list = list(act);
        // Six quotations are seeded.
        waitFor(() -> count(list) == 6);
        assertTrue(rowText(list, 0, R.id.cargo_info).startsWith("机械配件"));

        quotation("202503160107", "2025-03-16 08:00:00").addProperty("goodsName", "钢管");
        // A newer quotation plus a pull from the top refreshes the list; it becomes row 0.
        drag(list, 30);
        waitFor(() -> count(list) == 7);
        assertTrue(rowText(list, 0, R.id.cargo_info).startsWith("钢管"));
        quotation("202503010108", "2025-03-01 08:00:00");
        // An older quotation plus a drag past the end loads more; it is appended, giving 8.
        drag(list, -30);
        waitFor(() -> count(list) == 8);

        // Row 2 of the type tab leaves only quotation 0.
        clickRow((AdapterView<?>) tab(act, R.id.sort3), 2);
        waitFor(() -> count(list) == 1);
        assertTrue(rowText(list, 0, R.id.cargo_info).startsWith("机械配件"));
        assertEquals("零担", screen(act, R.id.text3));

        // Picking a route resets the type tab to its default label, so only the route filter
        // applies.
        pickEnd(act, "河北省", "保定市", "竞秀区");
        waitFor(() -> count(list) == 1 && "河北省保定市竞秀区".equals(rowText(list, 0, R.id.end_address)));
        assertTrue(rowText(list, 0, R.id.cargo_info).startsWith("化肥"));
        assertEquals("货物类型", screen(act, R.id.text3));

        // With every quotation removed on the server, a new route must come back empty.
        server.data().quotations.clear();
        pickEnd(act, "河北省", "石家庄市", "长安区");
        waitFor(() -> count(list) == 0);
    }
}
