/*
 * Drives the app's start, login, registration, password-reset, password-change and session-expiry
 * screens under Robolectric by typing into fields and clicking views by id or by visible text. It
 * then checks toasts, the next started activity, the values saved through BaseSharedUtil and the
 * records held by the inherited server object. Replies arrive asynchronously, so each test polls
 * with waitFor before asserting instead of checking right after a click. The private helpers
 * clickText and find walk the view tree from AppStartTest.views and throw an AssertionError when
 * nothing matches. changePassword fills and submits the change-password form and returns the
 * screen so the caller can wait on its toast.
 */
package com.garrolio.ycb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmenia.ycb.activity.AgreementActivity;
import com.melmenia.ycb.activity.ChangePasswdActivty;
import com.melmenia.ycb.activity.RegisterActivity;
import com.melmenia.ycb.activity.ResetActivity;
import com.melmenia.ycb.cargo.activity.HomeActivity;
import com.melmenia.ycb.cargo.activity.LoadingActivity;
import com.melmenia.ycb.cargo.activity.LoginActivity;
import com.melmenia.ycb.cargo.activity.MoneyActivity;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.helper.ICallbackHelper;
import com.melmenia.ycb.helper.LoadingHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: start, login, register, password reset and change, session expiry. */
public class StartLoginTest extends AppTest {

    /**
     * Application context for preference reads and writes that need no launched activity, such as
     * seeding a session before a screen starts.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void startWithSavedTokenOpensHome() {
        // Marking the address import and the guide as done, then saving a user id and token, sets
        // up the state in which the test expects LoadingActivity to pick HomeActivity.
        BaseSharedUtil.setInitAddress(ctx);
        BaseSharedUtil.setGuide(ctx);
        BaseSharedUtil.saveUserId(ctx, server.user(PHONE).userId);
        BaseSharedUtil.saveToken(ctx, "t");
        LoadingActivity act = launch(LoadingActivity.class);
        // The activity finishes after starting its next screen, so waiting for isFinishing means
        // getNextStartedActivity has an intent to return.
        waitFor(act::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadingWithoutTheAddressImportOrTheGuideStillCallsBack() {
        BaseSharedUtil.setInitAddress(ctx);
        BaseSharedUtil.setGuide(ctx);
        LoginActivity act = launch(LoginActivity.class);
        // A one-element array lets the anonymous callback update a count that the waitFor lambda
        // can read, because captured locals must be effectively final.
        int[] done = new int[1];
        ICallbackHelper count = new ICallbackHelper() {
            public void onSuccessed() { done[0]++; }
            public void onFailed() { }
        };
        // Each helper turns off a different pair of steps: update check plus data init, then
        // update check plus guide. onFailed does nothing, so the count reaches 2 only if both runs
        // call onSuccessed.
        new LoadingHelper(act, count).setCheckUpdate(false).setInitData(false).start();
        new LoadingHelper(act, count).setCheckUpdate(false).setGuid(false).start();
        waitFor(() -> done[0] == 2);
    }

    @Test
    public void loginSavesTokenAndOpensHome() {
        LoginActivity act = launch(LoginActivity.class);
        // Typing a partial number and pressing clear_username checks that the field is emptied
        // before the real phone is typed.
        type(act, R.id.username, "139");
        click(act.getWindow().getDecorView(), R.id.clear_username);
        assertEquals("", text(act.getWindow().getDecorView(), R.id.username));
        type(act, R.id.username, PHONE);
        type(act, R.id.password, PASSWORD);
        EditText pw = (EditText) act.findViewById(R.id.password);
        // The password starts masked and password_visible removes the mask. The input-class check
        // confirms that unmasking left the field in the text class.
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(act.getWindow().getDecorView(), R.id.password_visible);
        assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT, pw.getInputType() & InputType.TYPE_MASK_CLASS); // still a text field
        click(act.getWindow().getDecorView(), R.id.login);
        waitFor(act::isFinishing);
        String userId = server.user(PHONE).userId;
        // The saved session is compared with the server's records: the user id, the token the
        // server issued for that id, and the typed phone.
        assertEquals(userId, BaseSharedUtil.getUserId(act));
        assertEquals(server.token(userId), BaseSharedUtil.getToken(act));
        assertEquals(PHONE, BaseSharedUtil.getPhone(act));
        assertEquals(HomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWrongPasswordShowsServerText() {
        LoginActivity act = launch(LoginActivity.class);
        type(act, R.id.username, PHONE);
        type(act, R.id.password, "Wrong#pw7");
        // stderr is captured during the click so the output can be searched for the typed
        // password. finally restores it even if waitFor fails, so later tests keep their error
        // output.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            click(act.getWindow().getDecorView(), R.id.login);
            // The toast must show the server's error text exactly, not a local message.
            waitFor(() -> "密码或账号错误".equals(lastToast()));
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString().contains("Wrong#pw7")); // the typed password is not logged
        // A failed login must save no token and must leave the screen open.
        assertNull(BaseSharedUtil.getToken(act));
        assertFalse(act.isFinishing());
    }

    @Test
    public void loginEmptyFieldSendsNothing() {
        LoginActivity act = launch(LoginActivity.class);
        // The first attempt leaves the username empty and the second leaves the password empty.
        // Each should stop at a local toast, and the null server token at the end confirms that no
        // login reached the server.
        type(act, R.id.password, PASSWORD);
        click(act.getWindow().getDecorView(), R.id.login);
        waitFor(() -> act.getString(R.string.phone_num_empty).equals(lastToast()));
        type(act, R.id.username, PHONE);
        type(act, R.id.password, "");
        click(act.getWindow().getDecorView(), R.id.login);
        waitFor(() -> act.getString(R.string.input_password).equals(lastToast()));
        assertNull(server.token(server.user(PHONE).userId));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void registerThenLogin() {
        String phone = "13912345678";
        LoginActivity login = launch(LoginActivity.class);
        // The register link is found by its text. Its intent must carry type 1, and the same
        // intent launches RegisterActivity so the extra reaches it.
        clickText(login, "注册");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -1));
        RegisterActivity act = launch(RegisterActivity.class, intent);
        // account type: the first entry (personal cargo owner)
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Clicking position 0 in the dialog's list selects an account type. The form appears only
        // after that choice, which is why the test waits for get_verify_code.
        list.performItemClick(null, 0, 0);
        waitFor(() -> act.findViewById(R.id.get_verify_code) != null);
        View root = act.getWindow().getDecorView();
        click(root, R.id.service_policy);
        // The agreement screen is launched from the intent RegisterActivity started, and its
        // WebView must have loaded a URL ending in the platform agreement page.
        AgreementActivity terms = launch(AgreementActivity.class, shadowOf(act).getNextStartedActivity());
        assertTrue(shadowOf(find(terms.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
                .endsWith("/mobile/platformAgreementMobile.jsp"));
        type(act, R.id.username, phone);
        // The checkbox is ticked before the code request. A non-null session marks that the
        // request has been answered, so lastSmsCode then has a code to read.
        click(root, R.id.checkbox);
        click(root, R.id.get_verify_code);
        waitFor(() -> act.session != null);
        type(act, R.id.verify_code, server.lastSmsCode(phone));
        click(root, R.id.next_step);
        waitFor(() -> act.findViewById(R.id.nikeName) != null);
        type(act, R.id.nikeName, "新用户");
        // A five-character password is tried first to trigger the under-six toast. Six characters
        // then pass.
        type(act, R.id.password, "abc12");
        type(act, R.id.rePassword, "abc12");
        click(root, R.id.regist);
        waitFor(() -> act.getString(R.string.pwd_less_6).equals(lastToast()));
        type(act, R.id.password, "abc123");
        type(act, R.id.rePassword, "abc123");
        click(root, R.id.regist);
        waitFor(act::isFinishing);
        assertEquals("新用户", server.user(phone).name);
        // Logging in with the new credentials, and then comparing tokens, shows that the account
        // the server created works.
        login(phone, "abc123");
        assertEquals(server.token(server.user(phone).userId), BaseSharedUtil.getToken(ctx));
    }

    @Test
    public void resetPasswordThenLogin() {
        LoginActivity login = launch(LoginActivity.class);
        clickText(login, "忘记密码");
        ResetActivity act = launch(ResetActivity.class, shadowOf(login).getNextStartedActivity());
        View root = act.getWindow().getDecorView();
        type(act, R.id.username, "13800138001");
        assertTrue(act.findViewById(R.id.get_verify_code).isEnabled());
        click(root, R.id.get_verify_code);
        waitFor(() -> act.session != null);
        // the phone changed during the countdown: the second request counts down once, from 59
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        type(act, R.id.username, PHONE);
        click(root, R.id.get_verify_code);
        waitFor(() -> "59秒".equals(text(root, R.id.get_verify_code)));
        // 700 ms is under one second, so the label must still read 59秒. A second timer still
        // running would already have changed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("59秒", text(root, R.id.get_verify_code));
        type(act, R.id.verify_code, server.lastSmsCode(PHONE));
        click(root, R.id.next_step);
        waitFor(() -> act.findViewById(R.id.regist) != null);
        type(act, R.id.password, "654321");
        type(act, R.id.rePassword, "654321");
        click(root, R.id.regist);
        waitFor(act::isFinishing);
        login(PHONE, "654321");
        assertEquals(server.token(server.user(PHONE).userId), BaseSharedUtil.getToken(ctx));
    }

    @Test
    public void leavingWhileTheCodeIsCheckedDropsTheAnswer() {
        // An exception thrown by a late reply after its screen is destroyed would reach the
        // default uncaught-exception handler. The handler is swapped for one that records the
        // throwable and is restored in finally.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // ActivityController is used instead of launch so the test can drive pause, stop and
            // destroy itself.
            ActivityController<RegisterActivity> reg = Robolectric.buildActivity(RegisterActivity.class,
                    new Intent(ctx, RegisterActivity.class).putExtra("type", 1)).setup();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
            waitFor(() -> reg.get().findViewById(R.id.get_verify_code) != null);
            View root = reg.get().getWindow().getDecorView();
            type(reg.get(), R.id.username, "13912345678");
            click(root, R.id.checkbox);
            click(root, R.id.get_verify_code);
            waitFor(() -> reg.get().session != null);
            type(reg.get(), R.id.verify_code, server.lastSmsCode("13912345678"));
            click(root, R.id.next_step);
            reg.pause().stop().destroy(); // the code check answers after the screen is gone

            ActivityController<ResetActivity> reset = Robolectric.buildActivity(ResetActivity.class).setup();
            type(reset.get(), R.id.username, PHONE);
            click(reset.get().getWindow().getDecorView(), R.id.get_verify_code);
            reset.pause().stop().destroy(); // the code request answers after the screen is gone
            // Late replies get up to 1.5 s to arrive and crash. The wait ends early once a
            // throwable is recorded.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> crash[0] != null || System.currentTimeMillis() > end);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Passes only if neither destroyed screen's reply threw.
        assertNull(crash[0]);
    }

    @Test
    public void changePassword() {
        login();
        ChangePasswdActivty act = changePassword(PASSWORD, "654321");
        waitFor(() -> act.getString(R.string.modify_successed).equals(lastToast()));
        // The server's stored password must now be the new one.
        assertEquals("654321", server.user(PHONE).password);
    }

    @Test
    public void changePasswordWrongOldShowsServerText() {
        login();
        changePassword("111111", "654321");
        waitFor(() -> "旧密码错误".equals(lastToast()));
        // A wrong old password must leave the server's password unchanged.
        assertEquals(PASSWORD, server.user(PHONE).password);
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        BaseSharedUtil.saveUserId(ctx, server.user(PHONE).userId);
        // The test expects an unknown token to make the screen's request fail and raise the
        // login_pastdue alert.
        BaseSharedUtil.saveToken(ctx, "expired");
        MoneyActivity act = launch(MoneyActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.login_pastdue), shadowOf(dialog).getMessage().toString());
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // that follows still returns it.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Going back to login must clear both the token and the user id.
        assertNull(BaseSharedUtil.getToken(ctx));
        assertNull(BaseSharedUtil.getUserId(ctx));
    }

    /**
     * Types the old password and the new one twice, then submits. The caller waits for the
     * resulting toast.
     */
    private ChangePasswdActivty changePassword(String old, String pw) {
        ChangePasswdActivty act = launch(ChangePasswdActivty.class);
        type(act, R.id.prepassword, old);
        type(act, R.id.newpassword, pw);
        type(act, R.id.rePassword, pw);
        click(act.getWindow().getDecorView(), R.id.submit);
        return act;
    }

    /**
     * Clicks the first TextView whose text exactly equals the argument, in the order
     * AppStartTest.views returns them. Buttons match too, since they extend TextView.
     */
    private static void clickText(Activity act, String text) {
        for (View v : AppStartTest.views(act.getWindow().getDecorView()))
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        throw new AssertionError("no view with text " + text);
    }

    /**
     * Returns the first view of the given class under root. The tests use it for the dialog's
     * ListView and the agreement WebView.
     */
    private static <T extends View> T find(View root, Class<T> cls) {
        for (View v : AppStartTest.views(root)) if (cls.isInstance(v)) return cls.cast(v);
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
