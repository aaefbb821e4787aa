/*
 * Loads the page named by the "url" intent extra into a WebView, with a spinner running until a
 * page finishes. onCreate starts the spinner and schedules the load two seconds later. The zoom
 * and viewport settings and the WebViewClient are applied before that delayed load runs. The
 * client hides the spinner when a page finishes and keeps link navigation inside the same view.
 */
package com.mc.security.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mc.security.base.BaseActivity;
import com.mc.security.security.R;
import com.mc.security.utils.TitleManger;

import cxy.com.loadviewlib.LoadingView;

/**
 * 用户协议
 *
 */

public class XieYiActivity extends BaseActivity {

    private WebView wangye;
    private LoadingView loadingview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept final so the delayed Runnable can read it.
        final String url = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_xieyi);
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("用户协议");
        wangye = (WebView) findViewById(R.id.wangye);
        loadingview = (LoadingView) findViewById(R.id.loadingview);
        loadingview.start();
        // 延时加载
        Handler whandler = new Handler();
        // Because the load is delayed, the settings and client configured below are already in
        // place when the first page starts.
        whandler.postDelayed(new Runnable() {
            public void run() {
                wangye.loadUrl(url);
            }
        }, 2000);
        wangye.getSettings().setSupportZoom(true);//可缩放
        wangye.getSettings().setBuiltInZoomControls(true);
        wangye.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        wangye.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        wangye.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);//设置缓冲大小，10M
        wangye.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including followed links, but only the first
                // call changes what the user sees.
                loadingview.stop();
                loadingview.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link into this same view and returns true, so the WebView treats the
                // navigation as handled and does not pass it elsewhere.
                view.clearView();
                view.loadUrl(url);
                return true;
            }
        });

    }


}
