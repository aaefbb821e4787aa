/*
 * Sends the typed text, empty included, as the content field of a JSON body to HttpCom.FanKui. The
 * handler decides the outcome. If HttpUtils.DNSFanKui accepts the reply, the user is thanked and
 * the screen closes. Otherwise a failure toast appears and the text stays for another try. No
 * progress dialog blocks the button, so each tap posts again.
 */
package com.mc.security.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.mc.security.base.BaseActivity;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言: sends the user's message to the server.
 */
public class FeekBackActivity2 extends BaseActivity implements View.OnClickListener {

    private EditText neirong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian2);
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("留言");
        neirong = (EditText) findViewById(R.id.neirong);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", neirong.getText().toString());
            HttpUtils.POST(handler, HttpCom.FanKui, jsonObject.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Only a reply that DNSFanKui accepts closes the screen. A network failure
                    // (what 2) also keeps the screen open.
                    if (HttpUtils.DNSFanKui(msg.obj.toString())) {
                        Utils.TS("感谢您的反馈");
                        finish();
                    } else {
                        Utils.TS("提交失败");
                    }
                    break;
                case 2:
                    Utils.TS("网络异常");
                    break;
            }
        }
    };
}
