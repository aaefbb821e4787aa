/*
 * Runs the QR-code login under Robolectric from scan to server. scan() taps the main screen's scan
 * button, drives the scanner screen, and feeds its result back into MainActivity, which should
 * then open SaoSaoActivity with the scanned URL. loginScreen() opens SaoSaoActivity directly for
 * the cases that need no scan, and choose() taps an account row. Each test checks the result on
 * the backend, where newLoginUrl() registers a session that loggedIn() reports as "" until a scan
 * login with a known token puts that account's uid there.
 */
package com.mc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mc.security.activity.SaoSaoActivity;
import com.mc.security.security.MainActivity;
import com.mc.security.security.R;
import com.zxing.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scanning a QR code to log in elsewhere with a stored account. */
public class ScanTest extends AppTest {

    /** Taps saoyisao, reads the text in the scanner (or backs out), and hands its result back. */
    private MainActivity scan(String text) {
        MainActivity main = startMain();
        click(main, R.id.saoyisao);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, request.requestCode);
        // Robolectric records a start for result in the plain started list too. Comparing here
        // also takes the intent off that list, so callers' getNextStartedActivity and
        // peekNextStartedActivity see only what MainActivity starts after the result, which
        // cancelledScanOpensNothing depends on.
        assertEquals(request.intent, shadowOf(main).getNextStartedActivity());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // The scanner's content view is a vertical layout whose child 0 is the text field and
        // child 1 the confirm button.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        if (text == null) {
            capture.onBackPressed();
        } else {
            ((TextView) form.getChildAt(0)).setText(text);
            form.getChildAt(1).performClick();
        }
        assertTrue(capture.isFinishing());
        ShadowActivity result = shadowOf(capture);
        // Hands the scanner's result code and intent to MainActivity's onActivityResult, as the
        // system would once the scanner finishes.
        shadowOf(main).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        return main;
    }

    private SaoSaoActivity loginScreen(String url) {
        Intent intent = new Intent(app, SaoSaoActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(SaoSaoActivity.class, intent).setup().get();
    }

    /** Taps the row once the partner parameters have come; before that a tap only warns. */
    private static void choose(SaoSaoActivity screen, int row) {
        ListView list = screen.findViewById(R.id.list);
        View view = list.getAdapter().getView(row, null, list);
        // Resetting before each click makes the latest toast the one this click raised, so a click
        // that shows another message, or none, ends the wait.
        waitFor(() -> {
            ShadowToast.reset();
            list.performItemClick(view, row, 0);
            return !"获取两个参数为空".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void scannedLoginIsAcceptedWithTheChosenAccount() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        store(1005, "sunqi", "13800000005", "tk-sunqi", 1, 2);
        String url = backend.newLoginUrl();
        MainActivity main = scan(url);
        // peek leaves the intent queued, unlike getNextStartedActivity.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        assertEquals(url, opened.getStringExtra("url"));
        SaoSaoActivity screen = next(main);
        assertEquals(2, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
        choose(screen, 1);
        waitFor(screen::isFinishing);
        // Row 1 must post tk-sunqi, the token stored with uid 1005; the backend's scan_login
        // handler then maps the session id (the URL's last path segment) to that uid, so loggedIn
        // gives "1005".
        assertEquals("1005", backend.loggedIn(url));
    }

    @Test
    public void cancelledScanOpensNothing() {
        assertNull(shadowOf(scan(null)).getNextStartedActivity());
    }

    @Test
    public void unknownTokenIsRefusedAndBudengCloses() throws Exception {
        store(1001, "zhangsan", "13800000001", "tk-gone", 0, 1);
        String url = backend.newLoginUrl();
        SaoSaoActivity screen = loginScreen(url);
        choose(screen, 0);
        waitForToast("错误");
        assertFalse(screen.isFinishing());
        // The backend answers status -1 when no account holds the posted token, which leaves the
        // session at the "" that newLoginUrl put there.
        assertEquals("", backend.loggedIn(url));
        click(screen, R.id.budeng);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedLoginRequestClosesTheProgress() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        // a page the server doesn't have answers 404
        SaoSaoActivity screen = loginScreen(backend.settings.getProperty("host") + "/sdk.php/OTP/gone");
        choose(screen, 0);
        waitForToast("网络异常");
        // The progress dialog shown while the request ran must be dismissed once the request
        // fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
