/*
 * Shows the about screen from one request: onCreate posts an empty body to HttpCom.AboutUs, and
 * the handler parses the reply into bean and fills the logo, intro text and version name. The
 * shared bean field links this reply to taps on the agreement row. Until a reply with what 1 has
 * been parsed, bean stays null and those taps do nothing. After that, each tap passes
 * bean.xieyiUrl to XieYiActivity as the "url" extra.
 */
package com.mc.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.security.base.BaseActivity;
import com.mc.security.bean.AboutUs;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

/**
 * 关于我们: logo, copyright and version from the server; the agreement row opens XieYiActivity.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView logo;
    private TextView jianjie;
    private TextView banben;
    private AboutUs bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("关于我们");
        logo = (ImageView) findViewById(R.id.icon);
        jianjie = (TextView) findViewById(R.id.message);
        banben = (TextView) findViewById(R.id.banben);
        findViewById(R.id.xieyi).setOnClickListener(this);
        HttpUtils.POST(handler, HttpCom.AboutUs, "", false);
    }

    @Override
    public void onClick(View v) {
        // A tap before the reply arrives, or after a failed request, is ignored because bean is
        // still null.
        if (bean != null) {
            Intent intent = new Intent();
            intent.setClass(this, XieYiActivity.class);
            intent.putExtra("url", bean.xieyiUrl);
            startActivity(intent);
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // what 1 carries the reply text in obj. what 2 only shows the network-error toast and
            // leaves the fields empty.
            switch (msg.what) {
                case 1:
                    bean = HttpUtils.DNSAboutUs(msg.obj.toString());
                    Utils.display(logo, bean.logoUrl, false);
                    jianjie.setText(bean.jianJIe);
                    banben.setText(bean.vison_name);
                    break;
                case 2:
                    Utils.TS("网络异常");
                    break;
            }
        }
    };
}
