/*
 * Each call returns new xUtils image options with GIFs not ignored and CENTER_CROP scaling.
 */
package com.mc.security.utils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;

public class BitmapHelper {
	public static ImageOptions getBitmapUtils(){
		ImageOptions bitmapUtils=new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
		return bitmapUtils;

	}
}
