/*
 * Shows the feedback screen, with one button that opens FeekBackActivity2 and one that offers to
 * call a phone number fetched from the server. onCreate inflates the layout, wires both buttons
 * and then posts HttpCom.More. The reply arrives on handler, which parses it into bean and fills
 * phoneText. The call button depends on that reply: it does nothing while bean is still null.
 */
package com.mc.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mc.security.base.BaseActivity;
import com.mc.security.bean.MoreBean;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.PhoneDialog;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

/**
 * 反馈 拨电话
 *
 */

public class FeekBackActivity extends BaseActivity implements View.OnClickListener {

    private View liuyan, dadianhau;
    /**
     * Null until the More reply is parsed, and it stays null if DNSMore returns null for that
     * reply.
     */
    private MoreBean bean;
    private TextView phoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
        initview();
        initData();
    }

    private void initData() {
        // The reply is delivered to handler below, which only reacts to msg.what 1.
        HttpUtils.POST(handler, HttpCom.More, "", false);
    }

    private void initview() {
        phoneText = (TextView) findViewById(R.id.shoujihaoma);
        liuyan = findViewById(R.id.liuyan);
        dadianhau = findViewById(R.id.dadianhau);
        liuyan.setOnClickListener(this);
        dadianhau.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liuyan:
                Intent intent = new Intent();
                intent.setClass(this, FeekBackActivity2.class);
                startActivity(intent);
                break;
            case R.id.dadianhau:
                // 拨打点这个
                if (bean != null) {
                    // Hands bean.phone to the dialog. A tap before the reply has been parsed is
                    // ignored with no message.
                    PhoneDialog phoneDialog = new PhoneDialog(this, R.style.MyDialog, bean.phone);
                    phoneDialog.show();
                }
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // With msg.what 1, msg.obj carries the response text. Every other code falls
                    // through the switch and shows nothing.
                    bean = HttpUtils.DNSMore(msg.obj.toString());
                    if (bean != null) {
                        phoneText.setText(bean.phone);
                    } else {
                        Utils.TS("获取手机号码失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the shared TitleManger instance is pointed back
        // at this screen and its title each time the screen comes to the front.
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("意见反馈");
    }

}
