/*
 * Loads the page named by the "help" extra into the layout's WebView, under a title bar whose back
 * button closes the screen.
 */
package com.mc.security.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.mc.security.base.BaseActivity;
import com.mc.security.security.R;
import com.mc.security.utils.TitleManger;

/**
 * 使用帮助: the help page whose address MoreFragment passes as "help".
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("使用帮助");
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("help"));
    }
}
