/*
 * Runs the SMS step of binding, unbinding or taking over an account. onCreate reads type, phone,
 * account and password from the intent, falls back to the current account's phone, and shows that
 * phone masked by Utils.YinCang. The next button posts the phone to HttpCom.FASONG behind a
 * progress dialog. On status 1 the handler forwards all four values unchanged to YanZhengActivity.
 * The static ziji is set in onCreate so the later screen can finish this one, and it always points
 * at the most recent instance.
 */
package com.mc.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
 * 安全验证: sends the SMS code to the phone, then opens YanZhengActivity with the same type
 * (1 bind, 2 unbind or take over).
 */
public class AnQuanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The open instance; YanZhengActivity finishes it when its step is done.
     */
    public static AnQuanActivity ziji;
    /**
     * Defaults to 1 when the intent has no type extra. Here it is only passed on, never read.
     */
    private int type;
    private String phone;
    /**
     * Account and password from the binding screens, null when the caller sent none. They are
     * forwarded as they are.
     */
    private String zhanghao;
    private String mima;
    private ChuliDialog chuliDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anquan);
        ziji = this;
        type = getIntent().getIntExtra("type", 1);
        phone = getIntent().getStringExtra("phone");
        zhanghao = getIntent().getStringExtra("zhanghao");
        mima = getIntent().getStringExtra("mima");
        if (phone == null) {
            //没有传手机号时用当前账号的手机号
            phone = Utils.getOneUser().phone;
        }
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("安全验证");
        ((TextView) findViewById(R.id.phone)).setText(Utils.YinCang(phone));
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            // A new dialog is made for each tap. setCancelable(false) keeps back from closing it
            // before the handler does.
            chuliDialog = new ChuliDialog(this, R.style.MyDialog);
            chuliDialog.setCancelable(false);
            chuliDialog.show();
            HttpUtils.POST(handler, HttpCom.FASONG, jsonObject.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The dialog is dismissed for every outcome before it is handled, so it never stays up
            // after a reply.
            if (chuliDialog != null) {
                chuliDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    Log.e("发送验证码json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // On status 1 the next screen opens. Any other status shows the server's
                        // return_msg and stays here.
                        if (jsonObject.getInt("status") == 1) {
                            Intent intent = new Intent();
                            intent.setClass(AnQuanActivity.this, YanZhengActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("phone", phone);
                            intent.putExtra("zhanghao", zhanghao);
                            intent.putExtra("mima", mima);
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
