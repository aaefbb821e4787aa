/*
 * Themed confirmation dialog built from dialog_jiebang2 that puts zi, passed through
 * Utils.YinCang, into a prompt. On confirm it starts AnQuanActivity with zi as phone, hao as
 * zhanghao and type 2, then dismisses. Cancel only dismisses. Both strings come from the
 * constructor and are read in onCreate and on click.
 */
package com.mc.security.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mc.security.activity.AnQuanActivity;
import com.mc.security.security.R;

import java.text.SimpleDateFormat;

public class JieBangDialog2 extends Dialog implements View.OnClickListener {
    private Context activity;
    private TextView cancel;
    private TextView phone;
    private TextView jiebang;
    private SimpleDateFormat simpleDateFormat;
    private String zi;
    private String hao;

    public JieBangDialog2(Context context) {
        super(context);
    }

    /**
     * This constructor is the only one that keeps the context and both strings that onCreate and
     * the confirm click need.
     */
    public JieBangDialog2(Context context, int theme, String zi, String hao) {
        super(context, theme);
        activity = context;
        this.zi = zi;
        this.hao = hao;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jiebang2);
        initView();
    }

    private void initView() {
        phone = (TextView) findViewById(R.id.phone);
        cancel = (TextView) findViewById(R.id.cancel);
        jiebang = (TextView) findViewById(R.id.dial);
        cancel.setOnClickListener(this);
        jiebang.setOnClickListener(this);
        // Only the displayed text goes through YinCang; the intent receives zi exactly as it was
        // passed in.
        String s = Utils.YinCang(zi);
        phone.setText("该账号已绑定"+s+"是否解除绑定？");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dial:
            Intent intent = new Intent();
            intent.putExtra("phone", zi);
            intent.putExtra("zhanghao", hao);
            intent.putExtra("type", 2);
            intent.setClass(activity, AnQuanActivity.class);
            activity.startActivity(intent);
            dismiss();
            break;
        case R.id.cancel:
            dismiss();
            break;
        }
    }

}
