/*
 * Sends GET and POST requests through xUtils and hands each outcome to the caller's Handler as a
 * Message, then parses response JSON into beans. A result arrives as what 1 with the body String
 * in obj, or as what 2 on failure. The parsers share one pattern: log the input, read keys in
 * order with getString or getInt, and on a JSONException print it and return whatever was filled
 * so far.
 */
package com.mc.security.http;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.mc.security.bean.AboutUs;
import com.mc.security.bean.MoreBean;
import com.mc.security.bean.ShareBean;
import com.mc.security.bean.UserBean;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {

    /**
     * @param handler 回调函数所在的父函数且为worker父函数的成员变量
     * @param url     请求网络的url路径
     */
    public static void GET(final Handler handler, String url) {
        RequestParams params = new RequestParams(url);
        // Cached bodies count as fresh for at most 1000 * 60 ms, which is 60000 ms or one minute.
        params.setCacheMaxAge(1000 * 60);

        // One Message is shared by all the callbacks below and filled by whichever of them runs.
        final Message msg = new Message();
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {

                // Returning true accepts the cached body, which is delivered as what 1 just like a
                // network answer.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
                return true;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {

                // Unlike POST, this failure Message carries the Throwable in obj.
                msg.what = 2;
                msg.obj = t;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {

                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * @param handler  回调函数所在的父函数且为worker父函数的成员变量
     * @param url      请求网络的url路径
     * @param postData 请求的json内容
     * @param Seting   请求的参数设置false--自由设置请求，true--统一使用base64加密
     */
    public static void POST(final Handler handler, String url, String postData, boolean Seting) {
        RequestParams params = new RequestParams(url);
        // With Seting true, the body is the Base64 of postData's bytes in the platform charset;
        // Base64.DEFAULT wraps lines and ends with a newline, so "{}" is sent as "e30=" plus a
        // newline.
        if (Seting) {
            String post64 = Base64.encodeToString(postData.getBytes(), Base64.DEFAULT);
            params.setBodyContent(post64);
        } else {
            params.setBodyContent(postData);
        }

        params.setCacheMaxAge(1000 * 60);
        final Message msg = new Message();
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                // Only the log keeps the error; the what-2 Message is sent with obj left null.
                Log.e("POST错误信息", t.toString());
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                msg.what = 1;

                // With Seting true the reply must itself be Base64 of UTF-8 text, so "e30="
                // decodes to "{}". A body that is not valid Base64 makes Base64.decode throw
                // IllegalArgumentException, which the catch below handles.
                try {
                    if (Seting) {
                        String res = new String(Base64.decode(result, Base64.DEFAULT), "utf-8");
                        msg.obj = res;
                        handler.sendMessage(msg);
                    } else {
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e("POST+json成功回调出错：", e.toString());
                    // An answer that can't be read ends as a failure. After a cached answer, which
                    // onCache has sent, xUtils calls this with null.
                    if (result != null) {
                        handler.sendEmptyMessage(2);
                    }
                }

            }

            @Override
            public boolean onCache(String result) {
                msg.what = 1;

                try {
                    // When Seting is true, the cached body is decoded the same way as in
                    // onSuccess.
                    String res = Seting ? new String(Base64.decode(result, Base64.DEFAULT), "utf-8") : result;
                    msg.obj = res;
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e("POST+json缓存回调出错：", e.toString());
                }
                return true;
            }

        });
    }

    /**
     * Logs the JSON and returns a new UserBean without reading any field from it.
     */
    public static UserBean DNSLogin(String json) {
        UserBean Bean = new UserBean();
        Log.e("登录JSon", json);
        return Bean;
    }

    public static UserBean DNSYanzheng(String json) {
        UserBean Bean = new UserBean();
        Log.e("验证账号JSon", json);

        // status and return_msg are read only into locals; a missing key or bad JSON is printed,
        // and the result is the same fresh UserBean either way.
        try {
            JSONObject obj = new JSONObject(json);
            int s = obj.getInt("status");
            String str = obj.getString("return_msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Bean;
    }

    public static MoreBean DNSMore(String json) {
        MoreBean Bean = new MoreBean();
        Log.e("闪屏页版本更新JSon", json);
        try {
            JSONObject obj = new JSONObject(json);
            // getString throws on a missing key, so reading stops there. If "tel" is absent, weUrl
            // and version are set while phone and gxUrl keep MoreBean's defaults. The version
            // comes from the key "versio".
            Bean.weUrl = obj.getString("splogo");
            Bean.version = obj.getString("versio");
            Bean.phone = obj.getString("tel");
            Bean.gxUrl = obj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("闪屏页版本更新JSon", e.toString());
        }
        return Bean;
    }

    public static String DNSHelp(String json) {
        String url = null;
        Log.e("帮助Url", json);
        try {
            JSONObject obj = new JSONObject(json);
            int s = obj.getInt("status");
            // Returns the url only when status is 1; {"status":0,"url":"x"} gives null, as do bad
            // JSON and a missing status.
            if (s == 1) {
                url = obj.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("帮助Url", e.toString());
        }
        return url;
    }

    public static ShareBean DNSshare(String json) {
        ShareBean Bean = new ShareBean();
        Log.e("分享JSon", json);
        try {
            JSONObject obj = new JSONObject(json);
            // Fields fill in this order and stop at the first missing key, leaving the rest unset.
            Bean.logoUrl = obj.getString("logourl");
            Bean.shareUrl = obj.getString("shareurl");
            Bean.text = obj.getString("content");
            Bean.title = obj.getString("title");
            Bean.erweima = obj.getString("qrcode");
            Bean.lianjie = obj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("分享JSon异常", e.toString());
        }
        return Bean;
    }

    public static ShareBean DNSTuiJian(String json) {
        ShareBean Bean = new ShareBean();
        Log.e("分享JSon", json);
        try {
            JSONObject obj = new JSONObject(json);
            // Reads only qrcode and url, and logs under the same tag as DNSshare.
            Bean.erweima = obj.getString("qrcode");
            Bean.lianjie = obj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("分享JSon异常", e.toString());
        }
        return Bean;
    }


    public static AboutUs DNSAboutUs(String json) {
        AboutUs Bean = new AboutUs();
        Log.e("关于我们Json", json);
        try {
            JSONObject obj = new JSONObject(json);
            // The version text comes from "versio" and its name from "version_name"; the rule of
            // stopping at the first missing key applies here too.
            Bean.logoUrl = obj.getString("otplogo");
            Bean.jianJIe = obj.getString("copyright");
            Bean.xieyiUrl = obj.getString("xieyi");
            Bean.vison = obj.getString("versio");
            Bean.vison_name = obj.getString("version_name");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("关于我们Json", e.toString());
        }
        return Bean;
    }

    public static boolean DNSFanKui(String str) {
        boolean isfan = false;
        Log.e("反馈Json", str);
        try {
            JSONObject obj = new JSONObject(str);
            // getInt also accepts a numeric string, so "1" counts as 1; any other status, a
            // missing one or bad JSON leaves the result false.
            int ss = obj.getInt("status");
            if (ss == 1) {
                isfan = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("反馈Json", e.toString());
        }
        return isfan;
    }

}
