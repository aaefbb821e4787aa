/*
 * Asks for a phone number for an account that has none. It checks the number locally with
 * Utils.isMobileNO, then with the server at HttpCom.YanPhone, and on status 1 opens AnQuanActivity
 * with type 1 and the new phone. The account and password from its own intent are passed straight
 * through, so the SMS step can bind them. A non-cancelable dialog covers the request, and the
 * handler always dismisses it first. ziji is set in onCreate so the later step can close this
 * screen.
 */
package com.mc.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.mc.security.base.BaseActivity;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.ChuliDialog;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号: for an account with no phone. A phone no account holds leads on to AnQuanActivity.
 */
public class AnQuanActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * The open instance; YanZhengActivity.cun finishes it.
     */
    public static AnQuanActivity2 ziji;
    private EditText phone;
    /**
     * The number as typed when next was last tapped. The handler forwards this value, not the
     * field's current text.
     */
    private String hao;
    private ChuliDialog chuliDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anquan2);
        ziji = this;
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("绑定手机号");
        phone = (EditText) findViewById(R.id.phone);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        hao = phone.getText().toString();
        // Example: "12345" fails here with a toast, and no request is sent.
        if (!Utils.isMobileNO(hao)) {
            Utils.TS("请输入正确的手机号");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", hao);
            chuliDialog = new ChuliDialog(this, R.style.MyDialog);
            chuliDialog.setCancelable(false);
            chuliDialog.show();
            HttpUtils.POST(handler, HttpCom.YanPhone, jsonObject.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (chuliDialog != null) {
                chuliDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    Log.e("验证手机号json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Any other status, such as a phone already held by another account, shows
                        // the server's return_msg.
                        if (jsonObject.getInt("status") == 1) {
                            Intent intent = new Intent();
                            intent.setClass(AnQuanActivity2.this, AnQuanActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("phone", hao);
                            // Read from this screen's own intent when the reply arrives.
                            // BindingActivity sets both extras when it opens this screen.
                            intent.putExtra("zhanghao", getIntent().getStringExtra("zhanghao"));
                            intent.putExtra("mima", getIntent().getStringExtra("mima"));
                            startActivity(intent);
                        } else {
                            Utils.TS(jsonObject.getString("return_msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Utils.TS("网络异常");
                    break;
            }
        }
    };
}
