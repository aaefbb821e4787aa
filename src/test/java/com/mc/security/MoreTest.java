package com.mc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mc.security.activity.AboutUsActivity;
import com.mc.security.activity.FeekBackActivity;
import com.mc.security.activity.FeekBackActivity2;
import com.mc.security.activity.HelpActivity;
import com.mc.security.activity.ShareActivity;
import com.mc.security.activity.TimeActivity;
import com.mc.security.activity.XieYiActivity;
import com.mc.security.security.MainActivity;
import com.mc.security.security.R;
import com.mc.security.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "more" tab and the screens it opens. */
public class MoreTest extends AppTest {

    /**
     * Set by moreTab and used by row; calibrateFromThePasswordTab declares its own local main
     * instead.
     */
    private MainActivity main;

    private void moreTab() {
        main = startMain();
        click(main, R.id.rel_dynamic);
        // The idle lets the fragment transaction commit, so the tab's rows exist before they are
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the more tab and opens the screen it starts. */
    private <T extends Activity> T row(int id) {
        moreTab();
        click(main, id);
        // The screen may be started after background work, so the test waits for the intent before
        // next consumes it.
        waitForStart(main);
        return next(main);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void calibrateFromThePasswordTabShowsTheServersVerdict() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        MainActivity main = startMain();
        // freash on the password tab sends the calibration request, and the verdict arrives as a
        // toast.
        click(main, R.id.freash);
        waitForToast("时间准确，无需校准");
    }

    @Test
    public void calibrateScreenShowsTheVerdictOrANetworkFailure() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        TimeActivity time = row(R.id.jiaozhun);
        // Only the HTTPS proxy moves, so calibration is expected to fail with the network-error
        // toast; the real port is restored before the second tap.
        System.setProperty("https.proxyPort", "1");
        click(time, R.id.jiaozhun);
        waitForToast("网络异常");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        click(time, R.id.jiaozhun);
        waitForToast("时间准确，无需校准");
    }

    @Test
    public void newVersionShowsTheBadgeAndDownloadsAndInstalls() throws Exception {
        moreTab();
        View badge = main.findViewById(R.id.new_banben);
        // The badge appears only after the version answer arrives with a version other than the
        // app's own.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        click(main, R.id.banben);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否进行更新？", text(dialog.findViewById(R.id.message)));
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pro).getVisibility());
        // The install intent is started from the Application, not from main, so it is looked for
        // there.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(FileUtils.getDownloadDir(), "1.apk");
        // The APK is saved as 1.apk in the download directory, and the install intent points at
        // that file's URI.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("security update\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // When the download is complete, the dialog is dismissed with its bar at 100.
        assertFalse(dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void sameVersionHidesTheBadgeAndSaysSo() {
        // With versio set to 1 before the tab opens, the badge must stay hidden and the up-to-date
        // message must show.
        backend.settings.setProperty("versio", "1");
        moreTab();
        // banben does nothing until the version has come
        waitFor(() -> {
            // The tap happens inside the condition, so it is retried each round until a dialog
            // exists.
            click(main, R.id.banben);
            return ShadowDialog.getLatestDialog() != null;
        });
        assertEquals(View.GONE, main.findViewById(R.id.new_banben).getVisibility());
        assertEquals("恭喜您！程序已是最新版本，无需更新~", text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
    }

    @Test
    public void serialNumberIsTheImeiInGroups() {
        // The fifteen digits of IMEI are expected in three groups of five joined by " - ".
        assertEquals("86753 - 09123 - 45678", text(row(R.id.xuliehao).findViewById(R.id.imei)));
    }

    @Test
    public void helpLoadsTheServersHelpPage() {
        HelpActivity help = row(R.id.shiyong);
        String url = backend.settings.getProperty("help");
        assertEquals(url, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void feedbackDialsTheServicePhoneAndSendsAMessage() {
        FeekBackActivity feedback = row(R.id.yijian);
        // The service number comes from the backend, so the test waits for it before dialing.
        waitFor(() -> text(feedback.findViewById(R.id.shoujihaoma)).equals("4008001234"));
        click(feedback, R.id.dadianhau);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("4008001234", text(dialog.findViewById(R.id.phone)));
        dialog.findViewById(R.id.dial).performClick();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent dial = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        click(feedback, R.id.liuyan);
        FeekBackActivity2 message = next(feedback);
        // Empty content gives the failure toast and the screen stays open; after typing, the
        // success toast shows, the screen finishes, and the backend holds the text as its first
        // feedback entry.
        click(message, R.id.next);
        waitForToast("提交失败");
        assertFalse(message.isFinishing());
        type(message, R.id.neirong, "很好用");
        click(message, R.id.next);
        waitForToast("感谢您的反馈");
        assertTrue(message.isFinishing());
        assertEquals("很好用", backend.feedback.get(0));
    }

    @Test
    public void aboutShowsLogoCopyrightVersionAndTheAgreement() {
        AboutUsActivity about = row(R.id.women);
        waitFor(() -> text(about.findViewById(R.id.banben)).equals("2.0"));
        assertEquals(backend.settings.getProperty("copyright"), text(about.findViewById(R.id.message)));
        waitFor(() -> ((ImageView) about.findViewById(R.id.icon)).getDrawable() != null);
        click(about, R.id.xieyi);
        XieYiActivity agreement = next(about);
        // The agreement URL is loaded only after a delay, so the looper clock is moved two
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(backend.settings.getProperty("xieyi"),
                shadowOf((WebView) agreement.findViewById(R.id.wangye)).getLastLoadedUrl());
    }

    @Test
    public void recommendCopiesTheLinkAndSharesToWeChat() {
        System.setProperty("https.proxyPort", "1");
        // Built directly while offline, so the share link never arrives and copying reports that
        // the link is empty.
        ShareActivity offline = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitForToast("网络异常");
        click(offline, R.id.fuzhi);
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));

        ShareActivity share = row(R.id.tuijian);
        // The share screen is ready once the image share_ewm has loaded.
        waitFor(() -> ((ImageView) share.findViewById(R.id.share_ewm)).getDrawable() != null);
        click(share, R.id.fuzhi);
        assertEquals("复制完成", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the backend's tui link.
        assertEquals(backend.settings.getProperty("tui"), clipboard.getText().toString());

        // Buttons pair by index with their target components; because getNextStartedActivity
        // consumes each intent, every round checks only its own ACTION_SEND and its EXTRA_TEXT.
        String[] screens = {"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI"};
        int[] buttons = {R.id.weixin, R.id.pengyouquan};
        for (int i = 0; i < 2; i++) {
            click(share, buttons[i]);
            waitForStart(share);
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(screens[i], sent.getComponent().getClassName());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(backend.settings.getProperty("content")));
        }
    }

    @Test
    public void screenResumedOfflineAsksToCheckTheNetwork() {
        // A null active network makes the device offline, so resuming any screen shows the
        // check-network toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNotNull(Robolectric.buildActivity(TimeActivity.class).setup().get());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
