/*
 * Holds the request endpoints as static strings. Most are built by appending a path to Url, which
 * is zong plus a fixed prefix, while isLogin, FanKui and Help spell out a different host in full.
 */
package com.mc.security.http;

public class HttpCom {
    /**
     * These fields are not final, but the derived strings are computed once when the class
     * initializes, so assigning zong later changes neither Url nor any endpoint built from it.
     */
    public static String zong = "https://a2.sdk-host.example";
    public static String Url = zong + "/sdk.php/";
    //验证
    public static String YANZHENG = Url + "OTPLogin/login";
    //发送短信
    public static String FASONG = Url + "OTPLogin/send_sms";
    //登录
    public static String Login = Url + "OTPLogin/OTPBind";
    //获取合作分配的参数
    public static String toCanshu = Url + "OTP/get_partner";
    //判断用户是否登录
    public static String isLogin = "https://yun.sdk-host.example/sdk.php/OTP/get_ischeck";
    //取消绑定
    public static String UnBind = Url + "OTPLogin/OTPUnBind";

    //保护开关接口
    public static String BaoHU = Url + "OTP/change_status";

    //时间校准
    public static String Time = Url + "OTP/TimeCalibration";

    //版本更新，闪屏页
    public static String More = Url + "OTPServer/splash";

    //分享
    public static String Share = Url + "OTPServer/share";

    //推荐
    public static String TuiJian = Url + "OTPServer/tui";

    //反馈
    public static String FanKui = "https://yun.sdk-host.example/sdk.php/OTPLogin/feedback";

    //关于我们
    public static String AboutUs = Url + "OTPServer/about";
//帮助

    public static String Help = "https://yun.sdk-host.example/sdk.php/OTPLogin/get_help";
    // 验证是否过期接口

    public static String Guoqi = Url + "OTPLogin/check_pkey";

    //验证手机号是否存在
    public static String YanPhone = Url + "OTPLogin/check_phone";

}
