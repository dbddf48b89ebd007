/*
 * Before each test, starts a new backend and points the JVM's HTTP proxy at its port. After each
 * test, destroys the screens the test opened and stops the backend. start and next both record
 * their screen, and waitFor ties the test thread to replies by running the main looper until a
 * condition holds.
 */
package com.lorrezo.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrezo.distribution.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/** Every test runs the app in Robolectric against a fresh backend stand-in reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Seed rider's login; the tests expect the backend's user 1 to hold these.
     */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    protected BackendStandIn backend;
    /**
     * Every screen opened by start or next, torn down in stopBackend; activities built directly
     * are not in it.
     */
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Set before every test, so a port a test points elsewhere does not carry over.
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    /** Destroys the screens as the system would, so their code timers stop before the next test. */
    @After
    public void stopBackend() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        backend.stop();
    }

    /** Runs the main looper until done holds: replies come back from other threads. */
    protected void waitFor(BooleanSupplier done) {
        // The 15-second deadline is wall-clock time. Each pass idles the looper before testing
        // done, so callbacks posted by a reply are applied first. It then sleeps 10 ms to let
        // other threads run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void waitForToast(String text) {
        // Compared this way round so a null latest toast counts as not yet shown.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected <T extends Activity> T start(Class<T> type) {
        return opened(Robolectric.buildActivity(type).setup());
    }

    /** Opens the screen that from started last, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start is consumed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return opened(Robolectric.buildActivity(type, intent).setup());
    }

    private <T extends Activity> T opened(ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    /**
     * The id must name an EditText on the screen, or the cast fails.
     */
    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with an assertion rather than a null pointer when the id is not on the screen;
        // performClick runs the listener on the test thread.
        assertNotNull(view);
        view.performClick();
    }

    /** Logs the seed rider in through the login screen and returns the home screen. */
    protected MineActivity login() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_username, PHONE);
        type(login, R.id.login_userpassword, PASSWORD);
        click(login, R.id.login_btn);
        // The login screen finishing marks success; the home screen is then built from the intent
        // it started.
        waitFor(login::isFinishing);
        return next(login, MineActivity.class);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the first view under root showing text, for controls the layouts give no id. */
    protected static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when nothing matches.
        found.get(0).performClick();
    }

    protected String stored(String key) {
        return SPUtil.get(RuntimeEnvironment.getApplication(), key, "").toString();
    }

    protected JsonObject find(String table, String id) {
        // Linear scan comparing ids as strings; null when no row has the id, which OrdersTest uses
        // to confirm a deletion.
        for (JsonElement e : backend.data().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
