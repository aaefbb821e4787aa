/*
 * Renders the HTML passed in the "message" intent extra in a WebView, with a back view that
 * destroys the WebView and closes the screen.
 */
package com.mc.security.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mc.security.base.BaseActivity;
import com.mc.security.security.R;

/**
 * 消息详情
 */

public class MessageDetActivity extends BaseActivity {

    private View back;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_det);
        initview();
        initdata();
    }

    private void initview() {
        back = findViewById(R.id.back);
        webview = (WebView) findViewById(R.id.webview);
        // The extra is rendered directly as UTF-8 HTML text, not fetched. A null base URL means no
        // origin is assigned to it.
        webview.loadDataWithBaseURL(null, getIntent().getStringExtra("message"), "text/html", "utf-8", null);
    }

    private void initdata() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroyed here before finish, and onDestroy then calls destroy on the same view
                // a second time.
                webview.destroy();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Also when the system back key closes the screen.
        webview.destroy();
        super.onDestroy();
    }
}
