/*
 * One shared instance serves every screen. Each onCreate calls setContext before setBack or
 * setTitle, because both act on whichever activity was set last.
 */
package com.mc.security.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mc.security.security.R;

/**
 * Fills the title bar that each screen's layout includes: back closes the screen, title shows
 * its name.
 */
public class TitleManger {

    private static TitleManger insetance;
    private Activity activity;

    public static TitleManger getInsetance() {
        if (insetance == null) {
            insetance = new TitleManger();
        }
        return insetance;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setBack() {
        // Copied into a final local so the listener finishes this screen even after another screen
        // has called setContext.
        final Activity screen = activity;
        screen.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.finish();
            }
        });
    }

    public void setTitle(String title) {
        ((TextView) activity.findViewById(R.id.title)).setText(title);
    }
}
