/*
 * Base for the screen tests. Before each test it points xUtils at the new Robolectric Application
 * and empties xUtils' static DAO and disk-cache maps. It then grants phone-state permission, gives
 * the device IMEI as its id, starts a Backend and routes HTTP and HTTPS through it with JVM proxy
 * properties; after each test the backend is stopped. Subclasses store accounts through DbUtils,
 * start MainActivity, follow started intents with next, and poll with waitFor, which has to pump
 * the main looper because network answers arrive from other threads.
 */
package com.mc.security;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import backend.Backend;
import com.mc.security.bean.UserBean;
import com.mc.security.security.MainActivity;
import com.mc.security.utils.DbUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/**
 * Each test gets a new Application, a new backend stand-in on loopback with the app pointed at it
 * through the JVM's proxy settings, and this device's IMEI.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Device id handed to TelephonyManager; CodeTest mixes it into the code seed and MoreTest
     * expects it shown in groups.
     */
    public static final String IMEI = "867530912345678";
    protected Backend backend;
    protected Application app;
    /**
     * Set only by startMain, so resumeMain needs startMain to have run first.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // xUtils keeps the first Application it saw and the databases it opened for it
        Field first = x.Ext.class.getDeclaredField("app");
        first.setAccessible(true);
        first.set(null, app);
        // Emptying these maps stops a test from reusing handles opened for an earlier Application.
        clearStatic("org.xutils.db.DbManagerImpl", "DAO_MAP");
        clearStatic("org.xutils.cache.LruDiskCache", "DISK_CACHE_MAP");
        // The permission is granted first so that the app can read the device id set on the next
        // line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        backend = new Backend();
        // The port that start returns is what both proxy properties point at.
        String port = String.valueOf(backend.start(0));
        // These properties are JVM-wide and outlive a test, so setUp rewrites them each time;
        // MoreTest moves https.proxyPort to 1 to make requests fail.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Reads a static Map by reflection and empties it; a missing class or field fails setUp with
     * an exception.
     */
    private static void clearStatic(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /** Runs the main looper, its clock moving on, until done holds; xUtils answers on other threads. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 15000);
    }

    public static void waitFor(BooleanSupplier done, long millis) {
        // The deadline is wall-clock time, and done is checked before the deadline, so a condition
        // that already holds returns at once.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the looper clock 100 ms but sleeps only about 10 ms of real time,
            // so delayed posts come due roughly ten times faster than the wall clock while worker
            // threads still get time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed posts and answers in flight arrive. */
    public static void settle() {
        // About 1.5 s of real time, with the looper pumped throughout, so its clock moves much
        // further.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void waitForToast(String text) {
        // Uses text.equals, so no toast yet (null) simply means keep waiting.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * saveOrUpdate replaces any row with the same id; name and iconurl are set to empty strings
     * rather than left unset.
     */
    public static UserBean store(int id, String account, String phone, String token, int baohu, int shiyong) throws Exception {
        UserBean user = new UserBean();
        user.id = id;
        user.zhanghao = account;
        user.phone = phone;
        user.token = token;
        user.baohu = baohu;
        user.shiyong = shiyong;
        user.name = "";
        user.iconurl = "";
        DbUtils.getDB().saveOrUpdate(user);
        return user;
    }

    public static UserBean user(int id) throws Exception {
        return DbUtils.getDB().findById(UserBean.class, id);
    }

    public MainActivity startMain() {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // resumeMain can cycle it.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    /** Back on the main screen from the one above it. */
    public void resumeMain() {
        mainScreen.pause().resume();
    }

    /** Opens the screen that the activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call sees the next one; if
        // nothing was started, intent is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Building with the same intent passes its extras to the new screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Sets the text directly, with no key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void waitForStart(Activity from) {
        // Only peeks, leaving the intent for next to consume.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }
}
