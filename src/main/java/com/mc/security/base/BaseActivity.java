/*
 * Base for the app's activities: each one is locked to portrait, gets a toast on every resume when
 * NetworkUtils reports no network, and plays a slide-out animation whenever it finishes.
 */
package com.mc.security.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mc.security.security.R;
import com.mc.security.utils.NetworkUtils;
import com.mc.security.utils.Utils;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetworkUtils.NetworkIsOk()) {
            Utils.TS("请检查网络");
        }

    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish(), so the close animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.close_left_in, R.anim.close_left_out);
    }
}
