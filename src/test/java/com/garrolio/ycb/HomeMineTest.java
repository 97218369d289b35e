/*
 * Covers the Home and Mine tabs and the profile, authentication, update, feedback and about
 * screens. Each test checks the views, the intents started, and both the server's and the local
 * database's copy of the user. Helpers confirm alerts by title or message, tap picker areas by
 * name, fill the field edit dialog, and answer the album request with a registered image before
 * waiting for the upload dialog to close. Several tests set the connectivity manager's active
 * network to null to reach offline paths. One test holds the photo stream on a latch to interleave
 * the upload with a network drop. PENDING is the second seeded account used for the company and
 * unapproved cases.
 */
package com.garrolio.ycb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lib.address.Address;
import com.melmenia.ycb.activity.AboutActivity;
import com.melmenia.ycb.activity.ChangePasswdActivty;
import com.melmenia.ycb.activity.SuggestActivity;
import com.melmenia.ycb.cargo.activity.AuthenActivity;
import com.melmenia.ycb.cargo.activity.CarListActivity;
import com.melmenia.ycb.cargo.activity.CloudCoinActivity;
import com.melmenia.ycb.cargo.activity.DealListActivity;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.LoadingActivity;
import com.melmenia.ycb.cargo.activity.LoginActivity;
import com.melmenia.ycb.cargo.activity.MapActivity;
import com.melmenia.ycb.cargo.activity.MessageCenterActivty;
import com.melmenia.ycb.cargo.activity.MoneyActivity;
import com.melmenia.ycb.cargo.activity.MyCargoListActivity;
import com.melmenia.ycb.cargo.activity.SubmitCargoActivity;
import com.melmenia.ycb.cargo.activity.UserInfoActivty;
import com.melmenia.ycb.cargo.db.DataHelper;
import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.cargo.model.CargoUser;
import com.melmenia.ycb.cargo.service.HeartService;
import com.melmenia.ycb.cargo.view.HomeBottomView;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.db.LocalStorage;
import com.melmenia.ycb.module.contacts.ContactsActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Model;

/** Home and Mine tabs, profile edit, identity authentication, update check, feedback and about. */
public class HomeMineTest extends AppTest {
    /**
     * Phone of the second seeded account, a company account; left as seeded it shows as under
     * review, and the company test first sets its auditState to 1.
     */
    private static final String PENDING = "13800138001";

    /** The start screen, which imports the areas of assets/address on first run. */
    private static void startApp() {
        // The start screen performs the first-run area import; guid_btn appearing is taken as the
        // sign that this work has finished.
        LoadingActivity loading = launch(LoadingActivity.class);
        waitFor(() -> loading.findViewById(R.id.guid_btn) != null);
    }

    private static String str(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static CargoUser localUser() {
        Context c = RuntimeEnvironment.getApplication();
        // Reads the user the app saved locally, keyed by the stored user id, so tests can compare
        // it with the server's record.
        return DataHelper.get(c).getUser(SharedUtil.getUserId(c));
    }

    private static String nextName(Activity act) {
        return next(act).getComponent().getClassName();
    }

    /** Waits for the alert showing this title or message and confirms it (its negative button). */
    private static void confirm(String text) {
        // Matches the title or the message, since some alerts carry their text in one and some in
        // the other; String.valueOf turns a missing one into "null" instead of throwing.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && (text.equals(String.valueOf(shadowOf(d).getTitle()))
                    || text.equals(String.valueOf(shadowOf(d).getMessage())));
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the confirm action in these alerts.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for the dismissal keeps later steps from racing the confirm handler.
        waitFor(() -> !d.isShowing());
    }

    /** Taps the area of this name once the picker's grid lists it. */
    private static void pick(Dialog picker, String name) {
        GridView grid = picker.findViewById(R.id.address_gridview);
        int[] at = {-1};
        // The grid fills asynchronously, so the scan repeats until the name is found; the
        // assignment inside the condition stores the index, and since i is never negative it
        // always yields true.
        waitFor(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (name.equals(((Address) grid.getAdapter().getItem(i)).getFullName())) return (at[0] = i) >= 0;
            return false;
        });
        grid.performItemClick(null, at[0], at[0]);
    }

    /** Taps the field, types into the edit dialog and saves. */
    private static void edit(Activity act, int field, String value) {
        act.findViewById(field).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edittext)).setText(value);
        d.findViewById(R.id.common_text_left).performClick();
    }

    /** In the open photo sheet chooses the album, which returns this image, and waits for its upload. */
    private static void pickPhoto(Activity act, byte[] image) {
        ShadowDialog.getLatestDialog().findViewById(R.id.select_album).performClick();
        // The URI ends in the image's length, so two images of different sizes get different URIs.
        Uri photo = Uri.parse("content://media/external/images/media/" + image.length);
        shadowOf(act.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(image));
        // Answers the album request the sheet started with RESULT_OK and the registered URI, as if
        // the user had picked that image.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        // The upload dialog is the newest one once the result is handled; waiting for it to close
        // means the upload has ended.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(() -> !uploading.isShowing());
    }

    private static View mineTab(HomeActivity home) {
        HomeBottomView tabs = home.findViewById(R.id.menu_bottom);
        // Child 2 of the bottom bar is the Mine tab; its fragment is used only once it is visible.
        tabs.getChildAt(2).performClick();
        waitFor(() -> tabs.getFragment(2) != null && tabs.getFragment(2).isVisible());
        return tabs.getFragment(2).getView();
    }

    @Test
    public void homeSwapsTabsPicksOrLocatesTheCityAndStartsTheHeartbeat() {
        // The area import is needed for the city picker used later in this test.
        startApp();
        login();
        HomeActivity home = launch(HomeActivity.class);
        // no saved city: the device location (stand-in: Beijing, Haidian) is saved and shown
        waitFor(() -> "北京市".equals(str(home, R.id.home_text_left)));
        // The right-hand audit label stays invisible for this approved account.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_text_right).getVisibility());
        // Opening Home also starts HeartService.
        assertEquals(HeartService.class.getName(),
                shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());

        HomeBottomView tabs = home.findViewById(R.id.menu_bottom);
        for (int tab : new int[]{1, 2, 0}) {
            tabs.getChildAt(tab).performClick();
            // (tab + 2) % 3 is the tab shown before: 0 before 1, 1 before 2, 2 before 0.
            waitFor(() -> tabs.getFragment(tab).isVisible() && tabs.getFragment((tab + 2) % 3).isHidden());
            // The city label is visible only on the Home tab.
            assertEquals(tab == 0 ? View.VISIBLE : View.INVISIBLE, home.findViewById(R.id.home_text_left).getVisibility());
        }

        home.findViewById(R.id.address_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Switches the picker to its province level before the names are tapped.
        picker.findViewById(R.id.province).performClick();
        pick(picker, "河北省");
        pick(picker, "石家庄市");
        picker.findViewById(R.id.common_text_left).performClick();
        assertEquals("石家庄市", str(home, R.id.home_text_left));
        // Finishing the picker both shows the city and saves it as the last address.
        assertEquals("石家庄市", BaseDataHelper.get(home).getLastAddress().city.getFullName());

        // the next Home shows the saved city and offers the located one
        HomeActivity again = launch(HomeActivity.class);
        waitFor(() -> "石家庄市".equals(str(again, R.id.home_text_left)));
        // Confirming the offer switches to the located city and saves it over the picked one.
        confirm("当前定位到北京市海淀区，是否切换？");
        assertEquals("北京市", str(again, R.id.home_text_left));
        assertEquals("北京市", BaseDataHelper.get(home).getLastAddress().city.getFullName());

        // a first back press only warns (a second one would end the process)
        again.onBackPressed();
        waitFor(() -> "再按一次退出程序".equals(lastToast()));
        // The first back press only shows the warning toast and leaves Home open.
        assertFalse(again.isFinishing());

        // a located city that the areas lack still offers the fix, with its province
        System.setProperty("location.city", "雄安新区");
        try {
            launch(HomeActivity.class);
            confirm("当前定位到雄安新区海淀区，是否切换？");
        } finally {
            // The property is cleared in finally so a failure here cannot leak into other tests.
            System.clearProperty("location.city");
        }
        assertEquals("北京市", BaseDataHelper.get(home).getLastAddress().province.getFullName());
        // The located province is kept, while the city is marked not available.
        assertFalse(BaseDataHelper.get(home).getLastAddress().cityAvailable());
    }

    @Test
    public void homeTabShowsBannersAlsoOfflineAndOpensItsMenus() {
        login();
        HomeActivity home = launch(HomeActivity.class);
        ViewPager pager = home.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Three banners come from the server, with one radio dot each.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem()); // three banners don't loop: the first is shown
        assertEquals(3, ((RadioGroup) home.findViewById(R.id.radiogroup)).getChildCount());

        // menus, labels and screens are parallel arrays: entry i of each describes the same menu.
        int[] menus = {R.id.menu0, R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5};
        String[] labels = {"发布货源", "找车", "报价", "通讯录", "信息中心", "地图"};
        Class<?>[] screens = {SubmitCargoActivity.class, CarListActivity.class, DealListActivity.class,
                ContactsActivity.class, MessageCenterActivty.class, MapActivity.class};
        for (int i = 0; i < menus.length; i++) {
            assertEquals(labels[i], str(home, menus[i]));
            home.findViewById(menus[i]).performClick();
            assertEquals(screens[i].getName(), nextName(home));
        }

        // offline, the next Home shows the banners saved from the server
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewPager saved = launch(HomeActivity.class).findViewById(R.id.viewpager);
        waitFor(() -> saved.getAdapter() != null);
        // The offline Home still builds three pages from the banners saved earlier.
        assertEquals(3, saved.getAdapter().getCount());
    }

    @Test
    public void mineTabShowsTheProfileOpensItsRowsCallsTheHotlineAndLogsOut() {
        login();
        HomeActivity home = launch(HomeActivity.class);
        View mine = mineTab(home);
        String uid = SharedUtil.getUserId(home);
        // Counts the orders in which the user is either owner or driver, the figure the deal count
        // should show.
        long orders = server.orders().stream().filter(o -> uid.equals(o.userId) || uid.equals(o.driverId)).count();
        // The deal count, the update text and the head image each load separately, so all three
        // are awaited together.
        waitFor(() -> ("成交订单：" + orders + "单").equals(text(mine, R.id.deal_count)) && !text(mine, R.id.check_update).isEmpty()
                && ((ImageView) mine.findViewById(R.id.headimg)).getDrawable() != null);
        assertEquals("个人货主", text(mine, R.id.dirver_type));
        assertEquals("已认证", text(mine, R.id.audit_state));
        // A credit of 90 is read as the RatingBar's progress.
        assertEquals(90, ((RatingBar) mine.findViewById(R.id.credit)).getProgress());
        assertEquals("发现新版本2.1.0", text(mine, R.id.check_update));

        // rows and screens are parallel arrays; tapping each row must start the screen at the same
        // index.
        int[] rows = {R.id.show_user_info, R.id.authen, R.id.myinfo, R.id.mycarsource, R.id.my_coins, R.id.my_money,
                R.id.changepasswd, R.id.suggest, R.id.about};
        Class<?>[] screens = {UserInfoActivty.class, AuthenActivity.class, MessageCenterActivty.class,
                MyCargoListActivity.class, CloudCoinActivity.class, MoneyActivity.class, ChangePasswdActivty.class,
                SuggestActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(mine, rows[i]);
            assertEquals(screens[i].getName(), nextName(home));
        }

        click(mine, R.id.hotline);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("4008001234", ((TextView) sheet.findViewById(R.id.phone)).getText().toString());
        // Tapping the number opens the dialer with ACTION_DIAL, not a direct call.
        sheet.findViewById(R.id.phone_layout).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4008001234", call.getAction() + " " + call.getDataString());

        click(mine, R.id.logout);
        confirm("确定要退出登录吗？");
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout starts Login with FLAG_ACTIVITY_CLEAR_TASK so earlier screens are dropped, and
        // the saved token is cleared.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(SharedUtil.getToken(home));
    }

    @Test
    public void profileEditSavesEachFieldAndTheHeadToServerAndLocalUser() {
        // Runs the start screen so the areas exist for the city picker.
        startApp();
        login();
        UserInfoActivty act = launch(UserInfoActivty.class);
        waitFor(() -> "zhangming@example.com".equals(str(act, R.id.email)));
        assertEquals(PHONE, str(act, R.id.phone));

        edit(act, R.id.email, "zm@example.org");
        // Each edit is awaited in the local user, which is written once the save has succeeded.
        waitFor(() -> "zm@example.org".equals(localUser().getEmail()));
        // the dialog built on the email edit saves the second phone as the second phone
        edit(act, R.id.phone2, "13911112222");
        waitFor(() -> "13911112222".equals(localUser().getPhoneNumberSecond()));
        // Reopening the email dialog shows the saved value and an email input type; it is
        // dismissed without saving.
        act.findViewById(R.id.email).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        assertEquals("zm@example.org", ((TextView) email.findViewById(R.id.edittext)).getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((TextView) email.findViewById(R.id.edittext)).getInputType());
        email.dismiss();
        edit(act, R.id.address, "东风中路1号");
        waitFor(() -> "东风中路1号".equals(localUser().getDetailAddress()));

        // The city picker opens on its province level, so the province and then the city are
        // tapped directly.
        act.findViewById(R.id.city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, "河北省");
        pick(picker, "保定市");
        picker.findViewById(R.id.common_text_left).performClick();
        // The saved address joins province and city names without a separator.
        waitFor(() -> "河北省保定市".equals(localUser().getAddress()));
        assertEquals("河北省保定市", str(act, R.id.city));

        // Any stored image serves as the picked photo.
        byte[] photo = server.file("img-banner-2");
        act.findViewById(R.id.headimg).performClick();
        pickPhoto(act, photo);
        // Success shows the toast and replaces the seeded head key with the uploaded file's key.
        waitFor(() -> "头像修改成功".equals(lastToast()) && !"img-head-zhangming".equals(localUser().getHead()));

        Model.User u = server.user(PHONE);
        assertEquals("zm@example.org 13911112222 东风中路1号 河北省保定市",
                u.email + " " + u.phoneNumberSecond + " " + u.detailAddress + " " + u.address);
        assertEquals(localUser().getHead(), u.head);
        // The server stores exactly the picked bytes under the new head key.
        assertArrayEquals(photo, server.file(u.head));

        // logged out meanwhile: the head asks to log in again and offers no photo
        BaseSharedUtil.saveToken(act, null);
        // With no token, tapping the head asks for a fresh login.
        act.findViewById(R.id.headimg).performClick();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.login_pastdue), String.valueOf(shadowOf(asked).getMessage()));
        // The login alert is the newest dialog, so no photo sheet opened.
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void headUploadedButNotSavedKeepsTheOldHead() throws Exception {
        login();
        UserInfoActivty act = launch(UserInfoActivty.class);
        ImageView head = act.findViewById(R.id.headimg);
        waitFor(() -> head.getDrawable() != null);
        head.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_album).performClick();
        // The latch holds the photo read until the test releases it.
        CountDownLatch picked = new CountDownLatch(1);
        Uri photo = Uri.parse("content://media/external/images/media/1");
        shadowOf(act.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(server.file("img-banner-2")) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                try {
                    picked.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.read(b, off, len);
            }
        });
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(() -> true);
        // Lets the read go ahead once the upload dialog is showing.
        picked.countDown();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (main.isIdle()) Thread.sleep(5);
        main.runOneTask(); // the copied photo's upload starts
        // the network drops while the photo is uploaded, before the head is saved with it
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(() -> !uploading.isShowing());
        // With the network gone, the old head key stays in the local user and no success toast
        // appears.
        assertEquals("img-head-zhangming", localUser().getHead());
        assertFalse("头像修改成功".equals(lastToast()));
    }

    @Test
    public void invalidEmailShowsItsMessageAndIsNotSent() {
        login();
        UserInfoActivty act = launch(UserInfoActivty.class);
        waitFor(() -> "zhangming@example.com".equals(str(act, R.id.email)));
        edit(act, R.id.email, "zm@example");
        // An address without a dot after the @ part is rejected with this toast.
        waitFor(() -> "邮箱格式不正确".equals(lastToast()));
        // Neither the server nor the local user receives the invalid email.
        assertEquals("zhangming@example.com", server.user(PHONE).email);
        assertEquals("zhangming@example.com", localUser().getEmail());
    }

    @Test
    public void personalAuthenticationUploadsThePhotoAndLeavesTheAccountPending() {
        login();
        AuthenActivity act = launch(AuthenActivity.class);
        // On opening, this approved account gets the passed-audit toast.
        waitFor(() -> "认证通过".equals(lastToast()));
        assertEquals("张明", str(act, R.id.name));
        type(act, R.id.idnumber, "110108198503152317");
        byte[] photo = server.file("img-banner-3");
        act.findViewById(R.id.id_img).performClick();
        pickPhoto(act, photo);
        act.findViewById(R.id.submit).performClick();
        confirm("修改认证信息需重新认证，确定?");
        // Confirming the warning submits the form, and the screen closes once it has been sent.
        waitFor(act::isFinishing);

        Model.User u = server.user(PHONE);
        // Submitting puts the account in auditState 3 on both the server and the local user.
        assertEquals(3, u.auditState);
        assertEquals("110108198503152317", u.idcard);
        assertArrayEquals(photo, server.file(u.idcardImg));
        // The local user follows the server after the submit.
        assertEquals(3, localUser().getAuditState());
        AuthenActivity again = launch(AuthenActivity.class);
        assertNull(again.findViewById(R.id.companyname)); // saved as personal: its form again
        type(again, R.id.name, "张明明"); // only the name, no photo
        again.findViewById(R.id.submit).performClick();
        confirm("修改认证信息需重新认证，确定?");
        waitFor(again::isFinishing);
        assertEquals("张明明", server.user(PHONE).name);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_text_right).getVisibility());
        // Home's right label then shows the account as under review.
        assertEquals("认证中", str(home, R.id.home_text_right));
    }

    @Test
    public void companyAuthenticationSendsItsFieldsAndPhotosAndLeavesTheAccountPending() {
        server.user(PENDING).auditState = 1; // an approved company account
        login(PENDING, PASSWORD);
        AuthenActivity act = launch(AuthenActivity.class);
        waitFor(() -> "认证通过".equals(lastToast()));
        assertEquals("石家庄恒达商贸有限公司", str(act, R.id.companyname));
        type(act, R.id.registerNo, "130102000654321");
        byte[] license = server.file("img-banner-2"), tax = server.file("img-banner-3");
        act.findViewById(R.id.license_img).performClick();
        pickPhoto(act, license);
        act.findViewById(R.id.taxation_img).performClick();
        pickPhoto(act, tax);
        act.findViewById(R.id.submit).performClick();
        confirm("修改认证信息需重新认证，确定?");
        waitFor(act::isFinishing);

        Model.User u = server.user(PENDING);
        assertEquals(3, u.auditState);
        // Only the registration number was typed; the organization code is the value already on
        // the account.
        assertEquals("130102000654321 MA0CX1234", u.registerNo + " " + u.organizationCode);
        assertArrayEquals(license, server.file(u.operationCertificate));
        assertArrayEquals(tax, server.file(u.taxImg));

        AuthenActivity again = launch(AuthenActivity.class);
        type(again, R.id.companyname, "石家庄恒达物流有限公司"); // only a text field, no photo
        again.findViewById(R.id.submit).performClick();
        confirm("修改认证信息需重新认证，确定?");
        waitFor(again::isFinishing);
        // A text-only change is saved on its own, with no photo.
        assertEquals("石家庄恒达物流有限公司", server.user(PENDING).companyName);
    }

    @Test
    public void unapprovedAccountIsSentToAuthenticationInsteadOfTheCarList() {
        login(PENDING, PASSWORD);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals("认证中", str(home, R.id.home_text_right));
        // For this account still under review, the find-car menu leads to authentication instead
        // of the car list.
        home.findViewById(R.id.menu1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthenActivity.class.getName(), next.getComponent().getClassName());

        AuthenActivity auth = launch(AuthenActivity.class, next);
        // Opened from that redirect, the screen reports that the documents are under review.
        waitFor(() -> "认证资料正在审核中".equals(lastToast()));
        assertEquals("石家庄恒达商贸有限公司", str(auth, R.id.companyname));
    }

    @Test
    public void updateCheckDownloadsTheNewerApkAndSaysNewestForTheSameVersion() throws Exception {
        login();
        HomeActivity home = launch(HomeActivity.class);
        View mine = mineTab(home);
        click(mine, R.id.checkupdate);
        // The update alert carries the new version in its title; confirming it starts the
        // download.
        confirm("发现新版本2.1.0");
        Intent[] install = {null};
        // The download finishes by starting an install intent, which is polled for.
        waitFor(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        String apk = LocalStorage.composeAPKPath(home);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(Uri.fromFile(new File(apk)), install[0].getData());
        // The file at the app's APK path holds exactly the server's APK, decoded from Base64.
        assertArrayEquals(Base64.getDecoder().decode(server.data().version.apk), Files.readAllBytes(Paths.get(apk)));

        // A server version equal to the app's own, 1.0, counts as up to date.
        server.data().version.version = "1.0";
        click(mine, R.id.checkupdate);
        waitFor(() -> "已是最新版本".equals(lastToast()));
    }

    @Test
    public void feedbackSendsOnlyTextAndAboutShowsTheVersionAndHomePage() {
        login();
        SuggestActivity act = launch(SuggestActivity.class);
        View send = act.findViewById(R.id.common_text_right);
        send.performClick(); // empty: nothing is sent
        assertFalse(act.isFinishing());
        type(act, R.id.content, "希望增加夜间配送");
        // 492 is what remains of 500 after the 8 typed characters.
        assertEquals("492", str(act, R.id.suggest_text_num));
        send.performClick();
        waitFor(() -> act.isFinishing() && "感谢您的反馈".equals(lastToast()));
        assertEquals(1, server.suggestions().size());
        assertEquals("希望增加夜间配送", server.suggestions().get(0).get("content").getAsString());
        // The stored suggestion holds the text and the user's phone.
        assertEquals(PHONE, server.suggestions().get(0).get("phoneNumber").getAsString());

        AboutActivity about = launch(AboutActivity.class);
        // The about screen shows the app version.
        assertEquals("版本：1.0", str(about, R.id.app_version));
        ArrayList<View> link = new ArrayList<>();
        // Finds the home-page link by its text and checks that tapping it opens the same address
        // with ACTION_VIEW.
        about.getWindow().getDecorView().findViewsWithText(link, "http://www.freight.example:8080", View.FIND_VIEWS_WITH_TEXT);
        link.get(0).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.freight.example:8080", web.getAction() + " " + web.getDataString());
    }
}
