/*
 * Launches the app from its loading activity, follows the first-run guide if it appears, then
 * builds whichever activity the loading screen starts and prints a report of what was reached. App
 * and StubServer output goes into an in-memory buffer during the run, so the report alone reaches
 * the real stdout. The buffer is dumped to the real stderr only if a step throws, and the streams
 * are restored in finally before anything is printed. The test ends by asserting a first start
 * with no token lands on Login, with the guide flag set and the area table imported.
 */
package com.garrolio.ycb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmenia.ycb.cargo.activity.LoadingActivity;
import com.melmenia.ycb.cargo.activity.LoginActivity;
import com.melmenia.ycb.db.BaseDataHelper;
import com.melmenia.ycb.db.BaseSharedUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: starts the app as its users do (launcher activity with its Application) against
 * the server stand-in, goes through the first-run guide and prints the screen it lands on.
 */
public class AppStartTest extends AppTest {

    @Test
    public void start() throws Exception {
        // The original streams are kept so that finally can restore them and the report can still
        // reach the console.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // request traces of the app and the stand-in are kept out of the report
        PrintStream quiet = new PrintStream(log, true, "UTF-8");
        // Both streams go into one autoflushing UTF-8 buffer, so app and server traces land there
        // in the order they were written.
        System.setOut(quiet);
        System.setErr(quiet);
        Activity screen;
        List<String> steps = new ArrayList<>();
        try {
            LoadingActivity loading = launch(LoadingActivity.class);
            // The loading screen either shows the guide pager or starts another activity straight
            // away; waiting for either case lets both paths go on.
            waitFor(() -> loading.findViewById(R.id.guide_viewpager) != null
                    || shadowOf(loading).peekNextStartedActivity() != null);
            ViewPager pager = (ViewPager) loading.findViewById(R.id.guide_viewpager);
            if (pager != null) {
                steps.add("guide: " + pager.getAdapter().getCount() + " pages");
                // Walks the pager from index 1 to the last page before the guide button is
                // pressed; with 3 pages it sets items 1 and 2.
                for (int i = 1; i < pager.getAdapter().getCount(); i++) pager.setCurrentItem(i);
                click(loading.getWindow().getDecorView(), R.id.guid_btn);
            }
            // The next activity may be started after asynchronous work, so this blocks until one
            // is queued.
            waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
            if (ShadowToast.shownToastCount() > 0) steps.add("last toast: " + lastToast());
            Intent next = shadowOf(loading).getNextStartedActivity();
            // Builds the activity named in the intent's component, whatever class that is, with
            // the intent itself, and runs it through setup.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // The condition holds at once, so this only idles the main looper once more, letting
            // work posted by the new screen run before it is read.
            waitFor(() -> true);
        } catch (Throwable e) {
            // On failure the captured traces go to the real stderr, and then the original error is
            // rethrown.
            err.print(log.toString("UTF-8"));
            throw e;
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        out.println("== App start ==");
        for (String s : steps) out.println(s);
        out.println("address table imported: " + BaseSharedUtil.isInitAddress(screen));
        out.println("landed on: " + screen.getClass().getSimpleName());
        // Prints every shown TextView in depth-first order; views that are not shown are skipped.
        for (View v : views(screen.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown()) {
                TextView tv = (TextView) v;
                String s = tv.getText().toString();
                // An empty text falls back to its hint in brackets, so an empty field with a hint
                // prints as "field [hint]".
                if (s.isEmpty() && tv.getHint() != null) s = "[" + tv.getHint() + "]";
                if (!s.isEmpty()) out.println("  " + (v instanceof EditText ? "field " : "") + s);
            }
        }
        // job 1: first start without a token ends on Login with the area table in place
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(BaseSharedUtil.isGuide(screen));
        // A non-null lookup with these arguments shows that the area table was imported during
        // start.
        assertNotNull(BaseDataHelper.get(screen).getAddress("海淀区", "110100", 2));
    }

    /** The view and all its descendants, depth first. */
    static List<View> views(View root) {
        // Pre-order: the root comes first, then each child's whole subtree in child order.
        List<View> l = new ArrayList<>();
        l.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) l.addAll(views(((ViewGroup) root).getChildAt(i)));
        return l;
    }
}
