/*
 * Both public methods build the same ACTION_SEND text intent and differ only in the WeChat screen
 * it targets. The body joins title, text and shareUrl on separate lines, and the title also goes
 * as the subject.
 */
package com.mc.security.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.mc.security.bean.ShareBean;

/**
 * Shares the server's share text to WeChat, to a friend or to Moments, through WeChat's own
 * share screens.
 */
public class Shares {

    public static void weixin(Activity activity, ShareBean bean) {
        send(activity, bean, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static void pengyouquan(Activity activity, ShareBean bean) {
        send(activity, bean, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private static void send(Activity activity, ShareBean bean, String screen) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An explicit component skips the chooser. If that screen is not installed, startActivity
        // throws ActivityNotFoundException.
        intent.setComponent(new ComponentName("com.tencent.mm", screen));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.title);
        intent.putExtra(Intent.EXTRA_TEXT, bean.title + "\n" + bean.text + "\n" + bean.shareUrl);
        activity.startActivity(intent);
    }
}
