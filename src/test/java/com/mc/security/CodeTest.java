/*
 * Checks the one-time code against an independent computation. digest takes the first four bytes
 * of a string's MD5 as a non-negative big-endian int, and expectedCode builds the seed from the
 * current time, an account id and IMEI. These are compared with JniUtils.fromC and with the text
 * of dongtai_poss. Further tests check that the countdown's Timer threads end with the screen,
 * that picking another account in the menu switches the code at once, and that accounts the
 * backend reports as unbound are deleted.
 */
package com.mc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mc.security.jni.JniUtils;
import com.mc.security.security.MainActivity;
import com.mc.security.security.R;
import com.mc.security.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The one-time code: libjiami, the password tab and the binding check. */
public class CodeTest extends AppTest {

    static int digest(String seed) {
        byte[] d;
        try {
            d = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
        // Masking byte 0 with 0x7f clears the sign bit, so the result lies in 0..2147483647; for
        // example, bytes 9a 01 02 03 give 0x1a010203.
        return (d[0] & 0x7f) << 24 | (d[1] & 0xff) << 16 | (d[2] & 0xff) << 8 | (d[3] & 0xff);
    }

    /** The code shown now for the account, as the tab writes it. */
    static String expectedCode(int id) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Characters 12-13 are the seconds: under 30 is the first half of the minute and 30 or
        // more is the second.
        boolean first = Integer.parseInt(time.substring(12)) < 30;
        String prefix = time.substring(0, 12);
        // At 42 seconds past a minute, for id 1004, the seed is that minute's twelve digits, then
        // 30, then 1004, then IMEI.
        String code = String.valueOf(digest(prefix + (first ? "00" : "30") + id + IMEI));
        // A digest with fewer than six digits (say 12345) gets one retry with the suffix 01 or 31;
        // the retry's length is not checked again.
        if (code.length() < 6) {
            code = String.valueOf(digest(prefix + (first ? "01" : "31") + id + IMEI));
        }
        // From 1234567890 the first half takes 123456 and the second half takes 567890, and both
        // then go through Utils.getstring.
        return Utils.getstring(first ? code.substring(0, 6) : code.substring(code.length() - 6));
    }

    static String shownCode(MainActivity main) {
        return ((TextView) main.findViewById(R.id.dongtai_poss)).getText().toString();
    }

    @Test
    public void libraryDigestIsTheSeedsMd5() throws Exception {
        for (String seed : new String[] {"", "abc", "20261216101500" + "1004" + IMEI, "202612161015301234567890"}) {
            // The seed is the assertion message, so a mismatch names its input; the seeds cover
            // the empty string and both seed shapes.
            assertEquals(seed, digest(seed), JniUtils.fromC(seed));
        }
    }

    @Test
    public void tabShowsTheCodeAndANewOneEachHalfMinute() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        // Computed both before and after start, so a half-minute boundary crossed while the screen
        // starts does not fail the test.
        String before = expectedCode(1004);
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.you).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bangding).getVisibility());
        String shown = shownCode(main);
        assertTrue(shown, shown.equals(before) || shown.equals(expectedCode(1004)));
        // the other half of the minute brings the other end of the digest, even when the main
        // thread is busy past its first second and no tick is handled on it
        SimpleDateFormat half = new SimpleDateFormat("yyyyMMddHHmm ss");
        String start = half.format(new Date());
        while (true) {
            String now = half.format(new Date());
            int ss = Integer.parseInt(now.substring(13));
            // Leaves only once the minute or half has changed and at least two seconds of the new
            // half have passed; starting at :28, it leaves at :32, so it waits at most about 32 s.
            if (!now.substring(0, 12).equals(start.substring(0, 12)) || ss / 30 != Integer.parseInt(start.substring(13)) / 30) {
                if (ss % 30 >= 2) {
                    break;
                }
            }
            Thread.sleep(200);
        }
        // A single idle runs what is queued without moving the clock, so the new code must come
        // from the current time rather than from ticks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expectedCode(1004), shownCode(main));
    }

    /**
     * java.util.Timer names its threads "Timer-" followed by a number by default.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        return timers;
    }

    @Test
    public void countdownRunsOnItsTabAndEndsWithTheScreen() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        // A snapshot taken before the screen starts, so Timer threads left by other code don't
        // fail the subset check after destroy.
        Set<Thread> before = timers();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        click(main, R.id.rel_contact);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs away and back runs the countdown again on the password tab; pgb1 must
        // then move within 3 s.
        click(main, R.id.rel_msg);
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar bar = main.findViewById(R.id.pgb1);
        int left = bar.getProgress();
        waitFor(() -> bar.getProgress() != left, 3000);
        screen.pause().stop().destroy();
        waitFor(() -> before.containsAll(timers()), 3000);
    }

    @Test
    public void switchingAccountShowsTheOthersCode() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        store(1005, "sunqi", "13800000005", "tk-sunqi", 1, 2);
        MainActivity main = startMain();
        ListView rows = main.findViewById(R.id.menu_list);
        // Position 1 is expected to be 1005; the new code is read with no waiting, so the switch
        // must be synchronous.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        String shown = shownCode(main);
        assertTrue(shown, shown.equals(expectedCode(1005)));
        assertEquals(1005, Utils.getOneUser().id);
        assertEquals("保护中", ((TextView) main.findViewById(R.id.asdfg)).getText().toString());
    }

    @Test
    public void accountNoLongerBoundHereIsRemoved() throws Exception {
        // zhangsan is bound to no device on the server, zhaoliu to this one
        store(1001, "zhangsan", "13800000001", "tk-old", 0, 1);
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 2);
        MainActivity main = startMain();
        // The binding check answers on another thread, so the test polls until 1004 is the current
        // account.
        waitFor(() -> Utils.getOneUser() != null && Utils.getOneUser().id == 1004);
        assertEquals(1, Utils.getAlluser().size());
        assertEquals(expectedCode(1004), shownCode(main));
    }

    @Test
    public void lastAccountNoLongerBoundLeavesTheUnboundView() throws Exception {
        store(1001, "zhangsan", "13800000001", "tk-old", 0, 1);
        MainActivity main = startMain();
        // Once the only account is removed, the screen must fall back to bangding.
        waitFor(() -> Utils.getAlluser().isEmpty());
        assertNull(Utils.getOneUser());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bangding).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.you).getVisibility());
    }
}
