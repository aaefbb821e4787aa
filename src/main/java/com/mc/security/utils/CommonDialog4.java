/*
 * Themed dialog built from dialog_common_layout4, whose setters store a title, a message and texts
 * and listeners for two buttons, and return the same dialog so calls can be chained. The button
 * texts and the title start with fixed default strings until a setter replaces them. The setters
 * only update fields. getView exposes the inflated layout, which the themed constructor creates
 * and onCreate installs.
 */
package com.mc.security.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.security.security.R;

public class CommonDialog4 extends Dialog {
	private TextView title;
	private TextView msg;
	private Button positiveBtn;
	private Button negativeBtn;
	private String positiveText = "确定";
	private String negativeText = "取消";
	private String titles = "温馨提示";
	private SpannableStringBuilder message;
	private View.OnClickListener onPositiveListener;
	private View.OnClickListener onNegativeListener;
	private View inflate;

	/**
	 * Leaves inflate unset; only the themed constructor inflates the layout.
	 */
	public CommonDialog4(Context context) {
		super(context);
	}

	public CommonDialog4(Context context, int theme) {
		super(context, theme);
		inflate = LinearLayout.inflate(context,
				R.layout.dialog_common_layout4, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(inflate);
		initView();
	}

	private void initView() {
	

	}

	public CommonDialog4 setPositiveButton(String text,
			View.OnClickListener onClickListener) {
		positiveText = text;
		onPositiveListener = onClickListener;
		return this;
	}

	public CommonDialog4 setNegativeButton(String text,
			View.OnClickListener onClickListener) {
		negativeText = text;
		onNegativeListener = onClickListener;
		return this;
	}

	/**
	 * 获取布局文件的View
	 * 
	 * @return
	 */
	public View getView() {
		return inflate;
	}

	/**
	 * 设置显示信息
	 */
	public CommonDialog4 setMessage(String message) {
		// The plain string is wrapped in a SpannableStringBuilder and stored until it is read.
		this.message = new SpannableStringBuilder(message);
		return this;
	}

	/**
	 * 设置标题

	 */
	public CommonDialog4 setTitle(String title) {
		titles = title;
		return this;
	}
}
