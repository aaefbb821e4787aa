/*
 * Themed confirmation dialog built from dialog_jiebang with two clickable views. The confirm view
 * starts AnQuanActivity from the context kept by the themed constructor, with the extra type set
 * to 2, and then dismisses. The cancel view only dismisses.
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

public class JieBangDialog extends Dialog implements View.OnClickListener {
	private Context activity;
	private TextView cancel;
	private TextView jiebang;
	private SimpleDateFormat simpleDateFormat;

	/**
	 * Leaves activity null; only the themed constructor keeps the context that the confirm click
	 * starts the activity from.
	 */
	public JieBangDialog(Context context) {
		super(context);

	}

	public JieBangDialog(Context context, int theme) {
		super(context, theme);
		activity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_jiebang);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		cancel = (TextView) findViewById(R.id.cancel);
		jiebang = (TextView) findViewById(R.id.dial);
		cancel.setOnClickListener(this);
		jiebang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial:
			// 跳转到AnQuanActivity解除绑定
			Intent intent = new Intent();
			intent.setClass(activity, AnQuanActivity.class);
			intent.putExtra("type", 2);
			activity.startActivity(intent);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

}
