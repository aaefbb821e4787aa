/*
 * Shows the device identifier from TelephonyManager.getDeviceId, passed through Utils.getString,
 * in the imei text view.
 */
package com.mc.security.activity;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.mc.security.base.BaseActivity;
import com.mc.security.security.R;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

/**
 * 显示序列号
 *
 */

public class XuLieActivity extends BaseActivity {

    private TextView imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuliehao);
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("查看序列号");
        initview();
    }

    private void initview() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext()
                .getSystemService(TELEPHONY_SERVICE);
        // Requires the phone-state permission. The result can be null, for example on devices
        // without telephony, and it is passed to Utils.getString unchanged.
        String imeix = tm.getDeviceId();
        imei = (TextView) findViewById(R.id.imei);
        // The text shown is whatever Utils.getString returns for the raw identifier, including a
        // null one.
        String string = Utils.getString(imeix);
        imei.setText(string);
    }
}
