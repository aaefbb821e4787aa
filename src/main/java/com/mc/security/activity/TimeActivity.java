/*
 * Sends the phone's current time, together with the stored user's token, to the server and shows
 * the reply. A tap on jiaozhun shows a non-cancelable dialog. After one second it builds a JSON
 * body with token and time and posts it to HttpCom.Time. thandler closes the dialog and shows the
 * server's return_msg or a network error.
 */
package com.mc.security.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.mc.security.base.BaseActivity;
import com.mc.security.bean.UserBean;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.ChuliDialog;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间校准
 *
 */

public class TimeActivity extends BaseActivity implements View.OnClickListener {

    private View jiaozhun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("时间校准");
        jiaozhun = findViewById(R.id.jiaozhun);
        jiaozhun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiaozhun:
                // Read at tap time and kept final so the delayed Runnable can use it. Its token is
                // only read a second later.
                final UserBean oneUser = Utils.getOneUser();
                chuliDialog = new ChuliDialog(TimeActivity.this, R.style.MyDialog);
                chuliDialog.setCancelable(false);
                chuliDialog.show();
                // 延时加载
                Handler whandler = new Handler();
                whandler.postDelayed(new Runnable() {
                    public void run() {
                        JSONObject jsonObject=new JSONObject();
                        try {
                            // Produces 14 digits with no separators: year first, then month, day,
                            // and hour on a 24-hour clock, minute and second, in the device's
                            // default time zone.
                            SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMddHHmmss");
                            // The time is taken when the Runnable runs, about one second after the
                            // tap, not at the tap itself.
                            String format = sdf.format(new Date());
                            jsonObject.put("token",oneUser.token);
                            jsonObject.put("time",format);
                            HttpUtils.POST(thandler, HttpCom.Time, jsonObject.toString(), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Shown by the tap and dismissed by thandler for both reply codes.
     */
    private ChuliDialog chuliDialog;

    Handler thandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("校准时间json", msg.obj.toString());
                    // Closed before parsing, so a malformed reply does not leave the blocking
                    // dialog on screen.
                    if (chuliDialog != null) {
                        chuliDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        String return_msg = jsonObject.getString("return_msg");
                        // Both branches show return_msg, so status does not change what the user
                        // sees.
                        if (status == 1) {
                            Utils.TS(return_msg);
                        } else {
                            Utils.TS(return_msg);
                        }
                    } catch (JSONException e) {
                        // A missing status or return_msg ends here, and no toast is shown.
                        e.printStackTrace();
                        Log.e("校准时间json出错", e.toString());
                    }

                    break;
                case 2:
                    Utils.TS("网络异常");
                    if (chuliDialog != null) {
                        chuliDialog.dismiss();
                    }
                    break;
            }
        }
    };

}
