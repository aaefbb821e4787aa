/*
 * Dialog that shows the dialog_chuli layout, with one image spinning by the xuanzhuan animation
 * until the dialog is dismissed. The themed constructor inflates the layout and keeps the context.
 * onCreate installs the layout and starts the animation with a linear interpolator, so the
 * rotation runs at a constant speed.
 */
package com.mc.security.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mc.security.security.R;

public class ChuliDialog extends Dialog{
	private Context context;
	private View inflate;
	private Animation operatingAnim;
	private ImageView freash;
	/**
	 * Sets neither inflate nor context; only the themed constructor does.
	 */
	public ChuliDialog(Context context) {
		super(context);
	}

	public ChuliDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		inflate = LinearLayout.inflate(context, R.layout.dialog_chuli, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(inflate);		
		initView();
	}

	/**
	 * 初始化并启动旋转动画
	 */
	private void initView() {
		freash=(ImageView) findViewById(R.id.freash);
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.xuanzhuan);
		LinearInterpolator lin = new LinearInterpolator();  
	    operatingAnim.setInterpolator(lin); 
	    freash.startAnimation(operatingAnim);
	}

	/**
	 * 获取布局文件的View
	 * 
	 * @return
	 */
	public View getView() {
		return inflate;
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// freash stays null until onCreate has run, so a dismiss before the first show skips
		// clearing.
		if(freash!=null){
			freash.clearAnimation();
		}
	}
}
