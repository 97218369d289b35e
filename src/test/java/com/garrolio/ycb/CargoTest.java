/*
 * Drives the cargo screens end to end against the test server: publishing a cargo with insurance,
 * rejecting an incomplete one, and opening, editing, cancelling and deleting the owner's cargo
 * from its list. It also covers paging and select mode in that list, and the recommend list.
 * Private helpers carry out the gestures the tests repeat: importing areas, walking the area
 * picker level by level, tapping rows of select dialogs, confirming alerts and draining the main
 * looper. Each test logs in, launches its activity and waits for asynchronous loads with waitFor.
 * It then checks both the views and the server's stored cargos, relying on the seeded ids 6, 7 and
 * 8 and eight cargos for the user.
 */
package com.garrolio.ycb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lib.address.Address;
import com.lib.address.AddressUtils;
import com.melmenia.ycb.cargo.activity.CarListActivity;
import com.melmenia.ycb.cargo.activity.MyCargoListActivity;
import com.melmenia.ycb.cargo.activity.RecommendListActivity;
import com.melmenia.ycb.cargo.activity.SubmitCargoActivity;
import com.melmenia.ycb.view.zlistview.ZrcListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Model.Cargo;

/** Publishing cargo, the owner's cargo detail/edit/cancel/delete, my cargo list and the recommend list. */
public class CargoTest extends AppTest {

    /** Imports the area list as the loading screen does. */
    private static void importAreas(Activity act) {
        // A one-element array lets the callback lambda set a flag the outer method can poll,
        // because a captured local boolean could not be assigned inside the lambda.
        boolean[] done = new boolean[1];
        AddressUtils.readAddress(act, "address/address2.txt", o -> done[0] = true);
        // readAddress reports through its callback, so without this wait the picker could open on
        // an empty grid.
        waitFor(() -> done[0]);
    }

    /** Opens the area picker from this view, taps province, city and district, then "finish". */
    private static void pickArea(Activity act, int id, String... names) {
        act.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = d.findViewById(R.id.address_gridview);
        // Holds the code of the level tapped last, starting at "0" for the top level; it is an
        // array so the waitFor lambda sees each update.
        String[] parent = {"0"};
        for (String name : names) {
            // Waits until the grid has been refilled with the children of the last tapped area.
            // Checking the first item's parent code stops a name that appears at two levels, such
            // as a municipality listed as both province and city, from matching the previous
            // level's list.
            waitFor(() -> grid.getCount() > 0 && ((Address) grid.getItemAtPosition(0)).getParentCode().equals(parent[0]));
            int p = 0;
            while (!((Address) grid.getItemAtPosition(p)).getFullName().equals(name)) p++;
            // The tapped area's code becomes the parent expected of the next level's items.
            parent[0] = ((Address) grid.getItemAtPosition(p)).getCode();
            grid.performItemClick(null, p, p);
        }
        // With no names given, this finishes the picker with nothing chosen, which the second test
        // relies on.
        d.findViewById(R.id.common_text_left).performClick();
    }

    /** Taps a row of the select dialog this view opens. */
    private static void choose(Activity act, int id, int pos) {
        act.findViewById(id).performClick();
        // The select dialog's content view is expected to hold its ListView as the first child;
        // pos is the row index tapped.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) content.getChildAt(0)).performItemClick(null, pos, pos);
    }

    private static String text(Activity act, int id) {
        // Searches the whole window's decor view, so views outside the content layout are found
        // too.
        return text(act.getWindow().getDecorView(), id);
    }

    /** Confirms the latest alert (its confirm action is the negative button). */
    private static void confirm() {
        // Runs queued main-looper work first, so an alert posted by the preceding click exists
        // before the latest dialog is read.
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static void idle() {
        // Runs every task queued on the main looper now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Cargo cargo(int id) {
        // Reads the server's live record by id, or null if there is none, so tests can both
        // inspect and alter server state.
        return server.cargos().stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /** The row for this cargo, bound as the list binds it. */
    private static View row(ZrcListView list, String goodsName) {
        // Each row is bound through getView with no convertView, so rows scrolled off screen are
        // checked as well; a row matches when its cargo_info text starts with the goods name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (text(v, R.id.cargo_info).startsWith(goodsName)) return v;
        }
        throw new AssertionError("no row " + goodsName);
    }

    @Test
    public void publishCargoWithInsuranceOpensTheRouteCarList() {
        login();
        SubmitCargoActivity act = launch(SubmitCargoActivity.class);
        // The pickup person field is filled in from the logged-in user before anything is typed.
        assertEquals("张明", text(act, R.id.pickup_penson));
        importAreas(act);
        pickArea(act, R.id.start_address, "北京市", "北京市", "海淀区");
        pickArea(act, R.id.end_address, "上海市", "上海市", "浦东新区");
        assertEquals("北京市北京市海淀区", text(act, R.id.start_address));
        type(act, R.id.start_address_edit, "海淀路1号");
        type(act, R.id.end_address_edit, "世纪大道8号");
        type(act, R.id.cargo_name, "茶叶");
        // cargo_add inside the unit group raises the vehicle count by one.
        click(act.findViewById(R.id.cargo_unit_group), R.id.cargo_add);
        choose(act, R.id.cargo_type, 1); // 零担 is one vehicle again
        assertEquals("1", text(act, R.id.cargo_count));
        // Switching back to type 0 is what the stored cargo's type field is later checked against.
        choose(act, R.id.cargo_type, 0);
        type(act, R.id.cargo_start_ton, "5");
        type(act, R.id.cargo_end_ton, "8");
        type(act, R.id.volume_input, "20");
        click(act.findViewById(R.id.cargo_unit_group), R.id.cargo_add); // two vehicles
        type(act, R.id.cargo_price, "300");
        choose(act, R.id.car_type, 1);
        choose(act, R.id.car_length, 2);
        type(act, R.id.count_input, "10");
        choose(act, R.id.unit_select, 1);
        type(act, R.id.notes, "轻放");
        // The second payment radio is stored as paymentMode 1, as the last assertion shows.
        act.findViewById(R.id.pay2).performClick();
        type(act, R.id.consignee, "李四");
        type(act, R.id.consignee_phone, "13912345678");

        // insurance: agree to the clause, pick type 2 (rate 0.008), declare 10000
        act.findViewById(R.id.buy_insurance).performClick();
        Dialog clause = ShadowDialog.getLatestDialog();
        // The clause text loads asynchronously, so the sure button is pressed only once it has
        // arrived.
        waitFor(() -> ((TextView) clause.findViewById(R.id.clause_content)).getText().toString().startsWith("货物运输保险条款"));
        clause.findViewById(R.id.clause_sure).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.insurance_layout).getVisibility());
        act.findViewById(R.id.rb2).performClick();
        // The declared value is retyped on each pass because the premium is worked out only after
        // the rates have arrived: 10000 × 0.008 = 80, shown as "80.00 元".
        waitFor(() -> { // until the rates have come
            type(act, R.id.cargo_price_input, "10000");
            return text(act, R.id.insurance_price).equals("80.00 元");
        });

        int before = server.cargos().size();
        act.findViewById(R.id.car_submit).performClick();
        confirm(); // "您需要2辆车"
        Intent[] next = new Intent[1];
        // The intent is captured into an array inside the condition, since the lambda cannot
        // assign a local variable.
        waitFor(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(CarListActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("北京市北京市海淀区", next[0].getStringExtra("start_address"));
        assertEquals("上海市上海市浦东新区", next[0].getStringExtra("end_address"));
        assertEquals("货源发布成功", lastToast());
        List<Cargo> all = server.cargos();
        // Two vehicles were chosen, so publishing adds two cargo records and the count grows by 2.
        assertEquals(before + 2, all.size());
        Cargo c = all.get(all.size() - 1);
        assertEquals(Arrays.asList("茶叶", "110108", "310115", "海淀路1号", "13800138000", "13912345678"),
                Arrays.asList(c.goodsName, c.startAddressCode, c.endAddressCode, c.takeGoodsAddress, c.phoneNumber, c.consigneePhoneNumber));
        assertArrayEquals(new float[] {5, 8, 20, 300, 10000, 80}, // tons, volume, price, declared value, premium
                new float[] {c.startTon, c.endTon, c.volume, c.price, c.totalPrice, c.insurancePrice}, 0.01f);
        // type 0, number 10 from count_input, unit 1 from the second unit row, paymentMode 1 from
        // pay2, insurance 1 as bought, insuranceType 2 from rb2.
        assertArrayEquals(new int[] {0, 10, 1, 1, 1, 2},
                new int[] {c.type, c.number, c.unit, c.paymentMode, c.insurance, c.insuranceType});
    }

    @Test
    public void missingDetailAddressShowsItsMessageAndSendsNothing() {
        login();
        SubmitCargoActivity act = launch(SubmitCargoActivity.class);
        importAreas(act);
        pickArea(act, R.id.start_address); // finished with nothing picked and no last address
        act.findViewById(R.id.car_submit).performClick();
        // The toast is posted, so the looper must run before lastToast can see it.
        idle();
        assertEquals("请选择出发地", lastToast());
        pickArea(act, R.id.end_address); // a blank destination finished with nothing picked: unlimited
        assertEquals("不限", text(act, R.id.end_address));
        pickArea(act, R.id.start_address, "河北省", "石家庄市", "长安区");
        pickArea(act, R.id.end_address, "北京市", "北京市", "朝阳区");
        // Both areas are now set but neither detail address is typed, so the next check to fail is
        // the detail address.
        int before = server.cargos().size();
        act.findViewById(R.id.car_submit).performClick();
        idle();
        assertEquals("请输入详细出发地址", lastToast());
        // A rejected submit leaves the server's count unchanged and keeps the screen open.
        assertEquals(before, server.cargos().size());
        assertFalse(act.isFinishing());
    }

    @Test
    public void ownCargoDetailEditSavesChanges() {
        login();
        cargo(7).paymentMode = 1; // 到付
        MyCargoListActivity list = launch(MyCargoListActivity.class);
        ZrcListView lv = list.findViewById(R.id.zListView);
        // Waits for the user's eight seeded cargos to be bound.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 8);
        ((ViewGroup) row(lv, "食品饮料")).getChildAt(1).performClick(); // the row's layout
        Intent open = shadowOf(list).getNextStartedActivity();
        // The goods_id extra carries the server id of the tapped cargo, here 7.
        assertEquals(7, open.getIntExtra("goods_id", -1));

        SubmitCargoActivity act = launch(SubmitCargoActivity.class, open);
        waitFor(() -> text(act, R.id.cargo_name).equals("食品饮料"));
        // Opened with a goods_id, the screen shows the saved cargo read-only: the cancel layout is
        // visible, submit is hidden and fields are disabled.
        assertEquals("发布中", text(act, R.id.submit_state));
        assertEquals("北京市北京市海淀区", text(act, R.id.start_address));
        assertEquals("苏州街18号", text(act, R.id.start_address_edit));
        assertTrue(((RadioButton) act.findViewById(R.id.pay2)).isChecked());
        assertEquals(View.VISIBLE, act.findViewById(R.id.cancel_layout).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.car_submit).getVisibility());
        assertFalse(act.findViewById(R.id.cargo_name).isEnabled());

        // The edit button unlocks the form and brings back the submit button.
        act.findViewById(R.id.cargo_edit).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.car_submit).getVisibility());
        type(act, R.id.cargo_name, "矿泉水");
        type(act, R.id.cargo_price, "260");
        act.findViewById(R.id.car_submit).performClick();
        // The save is asynchronous, so the server record is polled until the new name lands.
        waitFor(() -> "矿泉水".equals(cargo(7).goodsName));
        assertEquals(260f, cargo(7).price, 0);
        // The pickup address was not edited and is checked to have survived the save unchanged.
        assertEquals("苏州街18号", cargo(7).takeGoodsAddress);
        waitFor(() -> act.isFinishing());
    }

    @Test
    public void cancelAndDeleteChangeTheServerAndTheList() {
        login();
        MyCargoListActivity list = launch(MyCargoListActivity.class);
        ZrcListView lv = list.findViewById(R.id.zListView);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 8);

        // cancel cargo 6 (open), then delete cargo 8 (cancelled), each opened from its row
        for (String name : new String[] {"图书", "陶瓷制品"}) {
            ((ViewGroup) row(lv, name)).getChildAt(1).performClick();
            // Each detail screen is launched with the very intent its row started, so it loads
            // that cargo.
            Intent open = shadowOf(list).getNextStartedActivity();
            SubmitCargoActivity act = launch(SubmitCargoActivity.class, open);
            waitFor(() -> text(act, R.id.cargo_name).equals(name));
            act.findViewById(name.equals("图书") ? R.id.cargo_cancel : R.id.cargo_del).performClick();
            confirm();
            waitFor(act::isFinishing);
            // Both cancel and delete finish with result 1002.
            assertEquals(1002, shadowOf(act).getResultCode());
            // Handing 1002 back to the list is what makes it reload after each change.
            shadowOf(list).receiveResult(open, 1002, null);
        }
        // A cancelled cargo stays on the server with isOrder 2, and its row reads 已撤销.
        assertEquals(2, cargo(6).isOrder);
        assertTrue(server.isCargoDeleted(8));
        // Only the deleted cargo leaves the list, so eight rows become seven.
        waitFor(() -> lv.getAdapter().getCount() == 7);
        assertEquals("已撤销", text(row(lv, "图书"), R.id.cargo_state));
    }

    @Test
    public void myCargoListLoadsMoreAndSelectModeReturnsTickedIds() {
        for (int i = 0; i < 25; i++) { // an older page beyond the first 30
            Cargo c = new Cargo();
            c.id = 100 + i;
            // The added cargos belong to the same user as seeded cargo 1, so they appear in that
            // user's list.
            c.userId = cargo(1).userId;
            c.isOrder = 1;
            c.goodsName = "旧货" + i;
            // %02d pads the day to two digits so these strings compare in the right order.
            c.createTime = String.format("2024-12-%02d 08:00:00", i + 1);
            server.data().cargos.add(c);
        }
        login();
        MyCargoListActivity list = launch(MyCargoListActivity.class);
        ZrcListView lv = list.findViewById(R.id.zListView);
        // The 8 seeded and 25 added cargos make 33, of which the first page shows 30.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 30);
        assertEquals(View.GONE, list.findViewById(R.id.sure).getVisibility());
        dragToEnd(lv);
        // Dragging past the last row loads the remaining 3, giving 33.
        waitFor(() -> lv.getAdapter().getCount() == 33);
        // row throws when no row matches, so this asserts the oldest added cargo is now bound.
        row(lv, "旧货0");

        MyCargoListActivity select = launch(MyCargoListActivity.class,
                new Intent().putExtra("select_cargo", true));
        ZrcListView sl = select.findViewById(R.id.zListView);
        waitFor(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 2); // cargo 6 and 7 only
        assertEquals(View.VISIBLE, select.findViewById(R.id.sure).getVisibility());
        // Scrolls to the top so children 0 and 1 are the two cargo rows.
        sl.setSelection(0);
        for (int i = 0; i < 2; i++) {
            // Idles before each tap so the list has laid out its children after the previous
            // change.
            idle();
            ((ViewGroup) sl.getChildAt(i)).getChildAt(0).performClick(); // check_state
        }
        select.findViewById(R.id.sure).performClick();
        // Sure finishes with result 1002 and the ticked ids joined by commas.
        assertEquals(1002, shadowOf(select).getResultCode());
        String ids = shadowOf(select).getResultIntent().getStringExtra("selected_cargo");
        // The ids are compared as sets because their order in the string is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("6", "7")), new HashSet<>(Arrays.asList(ids.split(","))));
    }

    @Test
    public void recommendListLoadsTheOwnersCargoList() {
        login();
        RecommendListActivity act = launch(RecommendListActivity.class);
        // The loading view turning GONE marks the end of the list request.
        waitFor(() -> act.findViewById(R.id.loading).getVisibility() == View.GONE);
        ViewGroup container = act.findViewById(R.id.container);
        // The list is added at runtime as the container's first child rather than found by id.
        ZrcListView lv = (ZrcListView) container.getChildAt(0);
        assertEquals(7, lv.getAdapter().getCount()); // from offset 1, as its code asks
        assertEquals("川AEX132", text(lv.getAdapter().getView(0, null, lv), R.id.plate_number));
    }

    /** A finger dragging the list up past its last row. */
    private static void dragToEnd(ZrcListView list) {
        // Selects the last row and lets the list lay out before the drag, so the drag starts at
        // the end of the list.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        drag(list, -30);
    }
}
