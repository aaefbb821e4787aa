/*
 * Boots MainActivity through startMain and lets pending work settle. It then walks the decor view
 * tree depth first and prints the text of each shown, non-empty TextView, indented one space per
 * level.
 */
package com.mc.security;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.security.security.MainActivity;

import org.junit.Test;

/**
 * Starts the app under Robolectric, its host here: the manifest's Application and launcher
 * MainActivity, this device's IMEI, and the backend stand-in on loopback with the app pointed at
 * it. Prints what the main screen shows. Not part of the test run: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity main = startMain();
        settle();
        System.out.println("== main screen ==");
        print(main.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is hidden, so the whole hidden subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
