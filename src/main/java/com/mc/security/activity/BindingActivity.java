/*
 * Checks an account and password with the server and routes by the reply. onClick refuses empty
 * fields, then posts account, password and the device IMEI to HttpCom.YANZHENG under a
 * non-cancelable dialog. The handler dismisses the dialog and picks the next step from status and
 * phone: status 1 with no phone goes to AnQuanActivity2, and status 1 with a phone goes to
 * AnQuanActivity as type 1. Status 2 opens JieBangDialog2 with the phone and account, and any
 * other status toasts return_msg.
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
import com.mc.security.utils.JieBangDialog2;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号: checks the account and password with the server, then leads to the SMS step, or to
 * taking over an account that is bound on another device.
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The open instance; YanZhengActivity.cun finishes it once the account is stored.
     */
    public static BindingActivity bangding;
    private EditText zhanghao;
    private EditText mima;
    private ChuliDialog chuliDialog;
    /**
     * Captured at tap time because the reply arrives later. The handler must forward exactly what
     * was sent, not the fields' current text.
     */
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        bangding = this;
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("绑定账号");
        zhanghao = (EditText) findViewById(R.id.zhanghao);
        mima = (EditText) findViewById(R.id.mima);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        account = zhanghao.getText().toString();
        password = mima.getText().toString();
        // Only the empty string is refused; spaces go to the server. The account is tested first,
        // so with both fields empty only 请输入账号 shows.
        if (account.equals("")) {
            Utils.TS("请输入账号");
        } else if (password.equals("")) {
            Utils.TS("请输入密码");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", account);
                jsonObject.put("password", password);
                jsonObject.put("IMEI", Utils.IMEI());
                chuliDialog = new ChuliDialog(this, R.style.MyDialog);
                chuliDialog.setCancelable(false);
                chuliDialog.show();
                HttpUtils.POST(handler, HttpCom.YANZHENG, jsonObject.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (chuliDialog != null) {
                chuliDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    Log.e("验证账号json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        // optString gives "" when phone is absent, so a missing phone and an empty
                        // one both take the AnQuanActivity2 branch. It is read before the status
                        // test because the status 2 dialog needs it as well.
                        String phone = jsonObject.optString("phone");
                        if (status == 1) {
                            Intent intent = new Intent();
                            if (phone.equals("")) {
                                //账号没有手机号，先填写手机号
                                intent.setClass(BindingActivity.this, AnQuanActivity2.class);
                            } else {
                                intent.setClass(BindingActivity.this, AnQuanActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("phone", phone);
                            }
                            // Both branches receive the account and password so the final step can
                            // bind them.
                            intent.putExtra("zhanghao", account);
                            intent.putExtra("mima", password);
                            startActivity(intent);
                        } else if (status == 2) {
                            //账号已在别的手机上绑定
                            new JieBangDialog2(BindingActivity.this, R.style.MyDialog, phone, account).show();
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
