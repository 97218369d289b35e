/*
 * Exercises the cloud coin, coin record, rebate and contacts-invite screens against the test
 * server. Helpers bind every adapter row to read one view's text per row, find views by their
 * displayed text, and wait for a ViewPager tab's fragment to finish loading before returning its
 * list. Tests seed or trim the server's coin and rebate records, then compare totals, signed
 * amounts and the intents the screens start. The contacts test installs a fake phone-contacts
 * cursor in Robolectric's content resolver before the activity queries it.
 */
package com.garrolio.ycb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmenia.ycb.adapter.FragmentRadioGroupAdapter;
import com.melmenia.ycb.cargo.activity.AuthenActivity;
import com.melmenia.ycb.cargo.activity.CloudCoinActivity;
import com.melmenia.ycb.cargo.activity.CloudCoinDetailActivity;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.MoneyActivity;
import com.melmenia.ycb.cargo.activity.MoneyDetailActivity;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.module.contacts.ContactsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import server.Model;

/** Cloud coins, coin records, rebates and inviting contacts. */
public class CoinMoneyTest extends AppTest {

    /** The server's invite text for the seeded user, as its invitation endpoint forms it. */
    private String invite(String key) {
        // Fills the server's text template with the seeded user's name and PHONE, so the result
        // equals what the app receives from the invitation endpoint.
        return String.format(server.data().texts.get(key), "张明", PHONE);
    }

    private static View byText(Activity act, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; get(0)
        // throws when nothing matches.
        act.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Texts of the given view in every row of the list, bound as the list binds them. */
    private static List<String> column(ListView list, int id) {
        // Rows are bound with no convertView, so rows scrolled off screen are read as well.
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            l.add(text(list.getAdapter().getView(i, null, list), id));
        return l;
    }

    /** The list of tab i of a FragmentRadioGroupAdapter screen, once loaded. */
    private static ListView tab(ViewPager pager, int i) {
        // The fragment is taken from the adapter, and the wait covers both its view being created
        // and its loading indicator being hidden.
        Fragment f = ((FragmentRadioGroupAdapter) pager.getAdapter()).getItem(i);
        waitFor(() -> f.getView() != null && f.getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        return (ListView) f.getView().findViewById(R.id.zListView);
    }

    @Test
    public void coinsShowAwardsAndShareTheInvite() {
        login();
        // the audit award is not earned yet, the share award is
        server.data().coins.removeIf(c -> "认证奖励".equals(c.befrom));
        CloudCoinActivity act = launch(CloudCoinActivity.class);
        View root = act.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.coin_count).length() > 0);
        // The remaining records net 52: register +50, share +10, insurance payment -8.
        assertEquals("52.00个", text(root, R.id.coin_count));
        assertEquals("+50.00", text(root, R.id.register_award));
        assertEquals("+20.00", text(root, R.id.pass_audit_award));
        assertEquals("+10.00", text(root, R.id.share_award));
        assertEquals("+50.00", text(root, R.id.invite_friend_award));
        // A go button is shown only for an award not yet earned, so the audit one shows and the
        // share one is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.go_pass_audit).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.go_share).getVisibility());

        click(root, R.id.go_pass_audit);
        assertEquals(AuthenActivity.class.getName(), next(act).getComponent().getClassName());
        click(root, R.id.go_share);
        Intent home = next(act);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Sharing opens Home on tab position 1 with order_state 3.
        assertEquals(1, home.getIntExtra("position", -1));
        assertEquals(3, home.getIntExtra("order_state", -1));
        byText(act, act.getString(R.string.cloud_coin_expend)).performClick();
        // The expense label opens the coin records with type 1.
        assertEquals(1, next(act).getIntExtra("type", -9));

        byText(act, act.getString(R.string.invite_now)).performClick();
        Intent chooser = next(act);
        // The invite is sent through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(invite("invite"), send.getStringExtra(Intent.EXTRA_TEXT));
        // The same invite text is also saved locally.
        assertEquals(invite("invite"), BaseSharedUtil.getInvite(act));
    }

    @Test
    public void coinRecordsListSignedAmountsPerTab() {
        login();
        // type 0 opens the records on the second tab (index 1), which the pager and radio group
        // both reflect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudCoinDetailActivity.class).putExtra("type", 0);
        CloudCoinDetailActivity act = launch(CloudCoinDetailActivity.class, intent);
        ViewPager pager = (ViewPager) act.findViewById(R.id.coin_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) ((RadioGroup) act.findViewById(R.id.coin_radiogroup)).getChildAt(1)).isChecked());

        ListView all = tab(pager, 0);
        assertEquals(Arrays.asList("保险支付", "分享奖励", "认证奖励", "注册奖励"), column(all, R.id.name));
        // Expenses are signed "-" and earnings "+", with two decimals.
        assertEquals(Arrays.asList("-8.00", "+10.00", "+20.00", "+50.00"), column(all, R.id.coin));
        View paid = all.getAdapter().getView(0, null, all);
        assertEquals("订单号：202502200001", text(paid, R.id.order_no));
        // Only the payment row carries an order number; the earning rows hide that view.
        assertEquals(View.GONE, all.getAdapter().getView(1, null, all).findViewById(R.id.order_no).getVisibility());
        // Tab 1 lists only earnings and tab 2 only expenses.
        assertEquals(Arrays.asList("+10.00", "+20.00", "+50.00"), column(tab(pager, 1), R.id.coin));
        assertEquals(Arrays.asList("-8.00"), column(tab(pager, 2), R.id.coin));
    }

    @Test
    public void rebatesShowTotalsRecordsWithLoadMoreAndCallTheHotline() {
        login();
        // Adds 33 settlement-1 rebates of cost 1; the day of month cycles from 10 to 29 so every
        // time string stays valid.
        for (int i = 0; i < 33; i++) {
            Model.Rebate r = new Model.Rebate();
            r.userId = server.user(PHONE).userId;
            r.orderNo = "R2025010" + (10 + i);
            r.cost = 1;
            r.createTime = "2025-01-" + (10 + i % 20) + " 08:00:00";
            r.settlement = 1;
            server.data().rebates.add(r);
        }
        Model.Rebate zero = new Model.Rebate(); // a settled record of nothing
        zero.userId = server.user(PHONE).userId;
        zero.orderNo = "TX202503050001";
        zero.createTime = "2025-03-05 08:00:00";
        // The zero record has settlement 2 and no cost, which puts it on the second tab as
        // "+0.0元".
        zero.settlement = 2;
        server.data().rebates.add(zero);
        MoneyActivity act = launch(MoneyActivity.class);
        View root = act.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.money_rebated).length() > 0);
        assertEquals("待返佣金额：53.50元", text(root, R.id.money_remaining));
        assertEquals("已返佣金额：10.00元", text(root, R.id.money_rebated));
        assertEquals("客服热线：" + act.getString(R.string.hotline), text(root, R.id.call_textview));
        click(root, R.id.call_textview);
        // The hotline opens the dialer with ACTION_DIAL rather than placing the call.
        Intent dial = next(act);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + act.getString(R.string.hotline), dial.getDataString());

        byText(act, act.getString(R.string.money_detail)).performClick();
        MoneyDetailActivity detail = launch(MoneyDetailActivity.class, next(act));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.money_viewpager);
        ListView income = tab(pager, 0);
        // The income tab's first page holds 30 rows.
        assertEquals(30, income.getAdapter().getCount());
        assertEquals("+12.5元", column(income, R.id.money).get(0));
        assertEquals("订单号：202502250001", column(income, R.id.order_no).get(0));
        // The list is scrolled to its last row before dragging, so the drag counts as pulling past
        // the end and loads the next page.
        income.setSelection(29);
        waitFor(() -> income.getLastVisiblePosition() == 29);
        drag(income, -30);
        // The next page brings 5 more rows, giving 35.
        waitFor(() -> income.getAdapter().getCount() == 35);
        // The last row is one of the added rebates, cost 1 shown as "+1.0元".
        assertEquals("+1.0元", column(income, R.id.money).get(34));
        assertEquals(Arrays.asList("+0.0元", "-10.0元"), column(tab(pager, 1), R.id.money));
    }

    @Test
    public void contactsSortedByPinyinJumpByLetterAndGetTheInviteBySms() {
        // The columns are _id, display_name, sort_key and data1. Contact i takes the surname
        // family[i % 3] and the number i / 3, giving twelve names for each surname, and a number
        // made of "1390000" and 1000 + i.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("_id", "display_name", "sort_key", "data1"));
        Object[][] rows = new Object[37][];
        String[] family = {"张", "王", "李"};
        for (int i = 0; i < 36; i++) {
            String name = family[i % 3] + (i / 3);
            rows[i] = new Object[] {String.valueOf(i), name, name, "1390000" + (1000 + i)};
        }
        // This row completes the 37 contacts.
        rows[36] = new Object[] {"36", "10086", "10086", "10086"}; // no letter: group '#'
        cursor.setResults(rows);
        // The cursor is registered for the phone-data URI so the activity's contact query returns
        // these rows.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor);
        login();
        ContactsActivity act = launch(ContactsActivity.class);
        ListView list = (ListView) act.findViewById(R.id.contacts_list);
        // Waits both for all 37 rows and for the SMS invite text to be saved locally, since the
        // send step needs it.
        waitFor(() -> list.getAdapter().getCount() == 37 && BaseSharedUtil.getShare(act).equals(invite("inviteSms")));
        List<String> names = column(list, R.id.name);
        assertEquals("10086 李0", names.get(0) + " " + names.get(1));
        // The groups sort as #, then 李, 王 and 张 with twelve rows each: 李 fills rows 1–12, 王 rows
        // 13–24 and 张 rows 25–36.
        assertTrue(names.get(12).startsWith("李") && names.get(13).startsWith("王") && names.get(25).startsWith("张"));
        View send = act.findViewById(R.id.share_send);
        // Send stays disabled until a contact is ticked.
        assertFalse(send.isEnabled());

        // the letter index: a finger on its last letter (Z) jumps to the first 张
        View sort = act.findViewById(R.id.sortview);
        long t = SystemClock.uptimeMillis();
        // A touch one pixel above the index's bottom lands on its last letter; the showText bubble
        // shows that letter.
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, sort.getHeight() - 1, 0));
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, sort.getHeight() - 1, 0));
        assertEquals("Z", text(act.getWindow().getDecorView(), R.id.showText));
        // The jump puts the first 张 row, position 25, at the top of the list.
        waitFor(() -> list.getFirstVisiblePosition() == 25);

        View row = list.getChildAt(0);
        assertEquals("张0", text(row, R.id.name));
        // Tapping the row's layout ticks the contact and enables send.
        click(row, R.id.contacts_layout);
        assertTrue(send.isEnabled());
        send.performClick();
        Intent sms = next(act);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The first 张 is contact i = 0, whose number is the one the smsto URI carries.
        assertEquals("smsto:13900001000", sms.getDataString());
        assertEquals(invite("inviteSms"), sms.getStringExtra("sms_body"));

        // its first letter (#) jumps back to 10086
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, 5, 1, 0));
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 1, 0));
        assertEquals("#", text(act.getWindow().getDecorView(), R.id.showText));
        // Touching at y = 1 selects the first letter and scrolls back to row 0.
        waitFor(() -> list.getFirstVisiblePosition() == 0);

        // the index is laid out for its own four letters (#LWZ): its middle is W
        int mid = sort.getHeight() / 2;
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, 5, mid, 0));
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, mid, 0));
        assertEquals("W", text(act.getWindow().getDecorView(), R.id.showText));

        // a gesture that the parent takes over (cancel) hides the bubble too
        View shown = act.findViewById(R.id.showText);
        // Lets 1600 ms pass so the bubble from the earlier touch has hidden before the next
        // gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_DOWN, 5, mid, 0));
        // A new down shows the bubble again.
        assertEquals(View.VISIBLE, shown.getVisibility());
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_CANCEL, 5, mid, 0));
        // Waits the same 1600 ms after the cancel; the bubble is then gone, as after a normal
        // lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, shown.getVisibility());
    }
}
