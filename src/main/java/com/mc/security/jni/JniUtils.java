/*
 * Loads the native library jiami when the class is first used. encode returns fromC's int result
 * as a decimal string, or the fixed default string when the call throws an Exception.
 */
package com.mc.security.jni;

import android.util.Log;

public class JniUtils {

    static {
        System.loadLibrary("jiami");
    }

    public static String encode(String src) {
        String str = "123456789";
        try {
            Log.e("str的值", "msg的值:" + src);
            int code = fromC(src);
            Log.e("str的值", "str的值:" + code);
            str = code + "";
        } catch (Exception e) {
            Log.e("报错了", "错误" + e.toString());
        }
        return str;
    }

    public native static int fromC(String msg);
}
