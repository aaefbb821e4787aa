/*
 * Shows a phone number with two buttons. dial hands the number to the system dialer through
 * ACTION_DIAL with a tel: URI, which opens the dialer without placing the call; cancel only
 * closes. The views are looked up in onCreate, after setContentView, because they exist only once
 * the layout is set. The number given to the constructor is kept until then.
 */
package com.mc.security.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mc.security.security.R;

/**
 * Shows the service phone; dial opens the dialer with it.
 */
public class PhoneDialog extends Dialog implements View.OnClickListener {
	private Context activity;
	private TextView cancel;
	private TextView phone;
	private TextView dial;
	private String hao;

	public PhoneDialog(Context context, int theme, String hao) {
		super(context, theme);
		activity = context;
		this.hao = hao;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_phone);
		initView();
	}

	private void initView() {
		phone = (TextView) findViewById(R.id.phone);
		cancel = (TextView) findViewById(R.id.cancel);
		dial = (TextView) findViewById(R.id.dial);
		cancel.setOnClickListener(this);
		dial.setOnClickListener(this);
		phone.setText(hao);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial:
			// The context passed to the constructor starts the dialer, and then the dialog closes.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hao));
			activity.startActivity(intent);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

}
