/*
 * Drives the app's messaging screens and services under Robolectric against the server fixture
 * from AppTest, following each route a message takes. A message arrives through the message
 * center's fetch, the heartbeat service or a push broadcast. It is then stored through DataHelper,
 * posted as a system notification and handed to InformService, which marks it read on the server.
 * The helpers read shadow state that builds up during a test, so the notification and service
 * counts asserted are running totals, not per-step deltas. Every test calls login() first, because
 * uid() and each fetch depend on the stored user id.
 */
package com.garrolio.ycb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.melmenia.ycb.cargo.activity.CloudCoinDetailActivity;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.MessageCenterActivty;
import com.melmenia.ycb.cargo.activity.NotificationDetailActivity;
import com.melmenia.ycb.cargo.activity.OrderDetailActivity;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.service.HeartService;
import com.melmenia.ycb.model.Notification;
import com.melmenia.ycb.service.InformService;
import com.melmenia.ycb.view.zlistview.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Message center, notification detail, heartbeat, mark read and the push receiver. */
public class MessageTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns every notification the shadowed NotificationManager has recorded so far in the test,
     * so a size check such as 3 then 4 counts all posts, not only the newest ones.
     */
    private static List<android.app.Notification> posted() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The start intents of this service class so far. */
    private static List<Intent> started(Class<?> cls) {
        // getAllStartedServices records each startService intent of the app, so matching the
        // component's class name keeps only this service's starts; the list is rebuilt on each
        // call and counts repeat starts too.
        List<Intent> l = new ArrayList<>();
        for (Intent i : shadowOf(app()).getAllStartedServices())
            if (i.getComponent().getClassName().equals(cls.getName())) l.add(i);
        return l;
    }

    private static String uid() {
        // Read on each call rather than cached, so it always gives the id stored by this test's
        // login(); server messages are filtered against it.
        return SharedUtil.getUserId(app());
    }

    /** The row of the list whose title is this text, bound as the list binds it. */
    private static View row(ZrcListView list, String title) {
        // Each position is bound with a null convertView, so the title read is the adapter's own
        // binding for that row; the first match wins, and no match fails the test instead of
        // returning null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (title.equals(text(v, R.id.title))) return v;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void messageCenterShowsSavesNotifiesAndRefreshes() {
        login();
        MessageCenterActivty act = launch(MessageCenterActivty.class);
        ZrcListView list = act.findViewById(R.id.zListView);
        // the seeded notice, order message and coin message: saved, shown, notified, each reported
        // to InformService
        waitFor(() -> list.getAdapter().getCount() == 3 && posted().size() == 3);
        // The loading view is hidden once the first fetch is done; three stored rows for uid(),
        // matching the three listed, show each seeded message is saved once.
        assertEquals(View.GONE, act.findViewById(R.id.loading).getVisibility());
        assertEquals(3, DataHelper.get(act).getNotifications(uid()).size());
        assertEquals(3, started(InformService.class).size());
        // Only this user's server messages are checked; each must be flagged delivered once the
        // app has fetched it.
        assertTrue(server.messages().stream().filter(m -> uid().equals(m.userId)).allMatch(m -> m.delivered));

        // a new order message: pulling the list fetches it
        server.addMessage(uid(), 2, "订单消息", "订单202503100009已送达，请评价。", "202503100009", "2");
        // A positive drag pulls the list down, which triggers its refresh and a new fetch; the
        // waitFor then needs both the fourth row and a fourth notification.
        drag(list, 30);
        waitFor(() -> list.getAdapter().getCount() == 4 && posted().size() == 4);
        // Index 3 is the fourth notification posted, the one for the message just added, and its
        // EXTRA_TEXT carries that message's content.
        assertEquals("订单202503100009已送达，请评价。", posted().get(3).extras.getString(android.app.Notification.EXTRA_TEXT));

        // the coin row opens the coin income detail
        row(list, "云币到账").performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CloudCoinDetailActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing "type" extra fail rather than pass as 0.
        assertEquals(0, next.getIntExtra("type", -1));
    }

    @Test
    public void notificationDetailShowsGroupMarksReadAndOpensOrder() {
        login();
        MessageCenterActivty center = launch(MessageCenterActivty.class);
        ZrcListView centerList = center.findViewById(R.id.zListView);
        waitFor(() -> centerList.getAdapter().getCount() == 3);
        View orderRow = row(centerList, "订单消息");
        // The order group's badge counts its unread messages: one before the detail is opened.
        assertEquals("1", text(orderRow, R.id.num));
        orderRow.performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        // The same intent is passed on to launch the detail, so the detail sees exactly the msgId
        // the row sent.
        assertEquals("202503100001", intent.getStringExtra("msgId"));

        NotificationDetailActivity act = launch(NotificationDetailActivity.class, intent);
        ZrcListView list = act.findViewById(R.id.zListView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Opening the detail marks the whole order group read (0 left for that msgId), while the
        // user's unread total of 1 shows the notice is left untouched.
        assertEquals(0, DataHelper.get(act).getUnreadOrder("202503100001"));
        assertEquals(1, DataHelper.get(act).getUnreadNotification(uid()));
        // a recycled row showing a count, rebound to the order row read now: no count left
        View notice = row(centerList, "系统公告");
        // The notice row still shows its badge, which makes it a stale view to recycle below.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.num).getVisibility());
        // Finds the order row's position by binding each row in turn; row() above already proved
        // such a row exists, so the loop stops before running off the list.
        int i = 0;
        while (!"订单消息".equals(text(centerList.getAdapter().getView(i, null, centerList), R.id.title))) i++;
        // Rebinding the order row into the notice's recycled view must hide num explicitly; if the
        // adapter only set it when a count exists, the notice's badge would stay visible.
        assertEquals(View.GONE, centerList.getAdapter().getView(i, notice, centerList).findViewById(R.id.num).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.show_detail_layout).getVisibility());
        row.findViewById(0).performClick(); // item_layout, its id set to the position
        Intent order = shadowOf(act).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("202503100001", order.getStringExtra("orderId"));
        // The order opens at state 0, passed through as the "order_state" extra.
        assertEquals(0, order.getIntExtra("order_state", -1));
    }

    @Test
    public void heartbeatEachIntervalFetchesNewMessagesUntilLogout() {
        login();
        HomeActivity home = launch(HomeActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // HomeActivity schedules a repeating alarm on launch; 120000 ms is a beat every two
        // minutes.
        assertEquals(120000, alarm.getIntervalMs());
        // The service is built from the intent HomeActivity actually started, so it runs with the
        // same extras; the first command uses startId 1.
        ServiceController<HeartService> heart = Robolectric.buildService(HeartService.class, started(HeartService.class).get(0));
        heart.create().startCommand(0, 1);
        // status 34: the three waiting messages are fetched, stored and notified
        waitFor(() -> posted().size() == 3 && started(InformService.class).size() == 3);
        assertEquals(3, DataHelper.get(home).getNotifications(uid()).size());

        // the alarm's next beat fetches the message that waits now
        server.addMessage(uid(), 1, "系统公告", "新版本已上线。", "", "");
        // Replays the alarm's own PendingIntent intent with startId 2, standing for the next beat
        // without waiting two minutes of clock time.
        heart.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        waitFor(() -> posted().size() == 4);
        // Index 0 must be the notice just added, so the stored list for the user comes back newest
        // first.
        assertEquals("新版本已上线。", DataHelper.get(home).getNotifications(uid()).get(0).getContent());

        // Logging out must both cancel the alarm, leaving none scheduled, and stop HeartService.
        home.logout(true);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(HeartService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void informServiceMarksTheMessageReadOnTheServer() {
        login();
        MessageCenterActivty act = launch(MessageCenterActivty.class);
        waitFor(() -> posted().size() == 3);
        for (Intent start : started(InformService.class)) {
            // Each start intent gets its own service instance with startId 1, so each message is
            // marked read by a separate run.
            ServiceController<InformService> c = Robolectric.buildService(InformService.class, start).create().startCommand(0, 1);
            // The read request runs off the main thread; the service stops itself only after it
            // completes.
            waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
            assertEquals(1, shadowOf(c.get()).getStopSelfId()); // for its own start, not for any later one
        }
        // Every message of this user ends with status 1 on the server, while other users' stay at
        // 0, so each request changes only its own user's message.
        assertTrue(server.messages().stream().filter(m -> uid().equals(m.userId)).allMatch(m -> m.status == 1));
        assertTrue(server.messages().stream().filter(m -> !uid().equals(m.userId)).allMatch(m -> m.status == 0));
    }

    @Test
    public void pushMessageIsStoredNotifiedAndOpensTheCenter() throws Exception {
        login();
        String json = "{\"id\":2,\"type\":3,\"status\":0,\"msgId\":\"202503100001\",\"createTime\":\"2025-03-16 08:00:00\","
                + "\"sendUser\":\"系统\",\"title\":\"订单消息\",\"content\":\"货物已装车。\",\"busId\":\"1\"}";
        // Sends the receive action the push library uses, with the message JSON in EXTRA_MESSAGE,
        // so the app's registered receiver parses and stores it.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json));
        waitFor(() -> posted().size() == 1);
        List<Notification> stored = DataHelper.get(app()).getOrderNotificationsById(uid(), "202503100001");
        assertEquals("货物已装车。", stored.get(0).getContent());
        // InformService gets the JSON "id" as a string ("2"), not its "msgId", which instead
        // groups the message under an order.
        assertEquals("2", started(InformService.class).get(0).getStringExtra("msgId"));

        // tapping the notification broadcasts the opened action: the receiver opens the center
        posted().get(0).contentIntent.send();
        // A one-element array lets the lambda keep the intent it found; each poll consumes one
        // started activity until the center shows up.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(MessageCenterActivty.class.getName()));
        // The center is started from a receiver context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the center's fetch brings message 2 again, between messages 1 and 3: it is kept once and 3 still comes
        launch(MessageCenterActivty.class);
        // The total of 3 is the pushed one plus messages 1 and 3 from the fetch; message 2,
        // already stored, is neither posted nor saved again.
        waitFor(() -> posted().size() == 3);
        assertEquals("货物已装车。", DataHelper.get(app()).getOrderNotificationsById(uid(), "202503100001").get(0).getContent());
    }
}
