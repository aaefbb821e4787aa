/*
 * Holds static helpers used across the app: toasts and image binding through the xUtils x facade,
 * ListView height fixing, database lookups through DbUtils.getDB(), masking and formatting of
 * strings, phone number checks, and an update flow. The update flow keeps state. verison_update
 * compares a server version with the installed versionCode. Update builds a CommonDialog4 and
 * stores its views in static fields, and StartDown's download callbacks then write progress into
 * those same fields, so Update must run before StartDown. A finished download is saved to
 * getApkFile("1") and passed to installApp, which opens the system package installer.
 */
package com.mc.security.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.security.bean.MessageBean;
import com.mc.security.bean.UserBean;
import com.mc.security.security.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Utils {

    /**
     * 显示Toast弹窗
     */
    public static void TS(String msg) {
        // Uses the application context from x.app(), so callers need no Activity.
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 解决scrollview嵌套listview的问题
     */
    public static void setListView(ListView listView) {
        // Without an adapter there is nothing to measure, and the layout height is left unchanged.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes an unspecified spec in both directions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Sums the row heights plus one divider between each pair of rows: three 100px rows with a
        // 2px divider give 304px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 图片加载的工具类
     */
    public static void Fill(ImageView iv, String hua) {
        // The options come from BitmapHelper.getBitmapUtils(), so every image bound here shares
        // one configuration.
        x.image().bind(iv, hua, BitmapHelper.getBitmapUtils());
    }

    /**
     * 查询所有用户
     **/


    public static List<UserBean> getAlluser() {

        DbManager db = DbUtils.getDB();
        List<UserBean> userBeen = null;
        try {
            // Returns null if the query throws a DbException, so callers must check for null.
            userBeen = db.findAll(UserBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            Log.e("数据库异常", e.toString());
        }
        return userBeen;

    }

    public static UserBean getOneUser() {

        DbManager db = DbUtils.getDB();
        UserBean userBean = null;
        try {
            // Takes the first UserBean row whose shiyong column equals 1, or null on a
            // DbException.
            userBean = db.selector(UserBean.class).where("shiyong", "=", 1).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            Log.e("数据库异常", e.toString());
        }
        return userBean;

    }

    /**
     * 设备手机号加空格
     */
    public static String getstring(String phone) {
        StringBuffer buffer = new StringBuffer(phone);
        buffer.insert(3, "\u00a0 ");
        String strMobile = buffer.toString();
        return strMobile;
    }

    public static String getString(String code) {
        StringBuffer buffer = new StringBuffer(code);
        buffer.insert(5, " - ");
        // Index 13 already counts the three characters inserted before it, so it lands after the
        // tenth original character: "123451234512345" becomes "12345 - 12345 - 12345".
        buffer.insert(13, " - ");
        String strMobile = buffer.toString();
        return strMobile;
    }

    public static  String IMEI(){

        TelephonyManager TelephonyMgr = (TelephonyManager) x.app().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission on the device.
        String szImei = TelephonyMgr.getDeviceId();
        return  szImei;
    }
    /**
     * @Title: display
     * @Description: 加载展现图片的接口
     */
    public static void display(ImageView imageView, String iconUrl,
                               boolean isCircluar) {
        // Always crops to fill the view with CENTER_CROP, and makes the image circular only when
        // isCircluar is true.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(isCircluar).setCrop(true)
                .build();
        x.image().bind(imageView, iconUrl, imageOptions);
    }

    /**
     * 隐藏手机号
     */
    public static String YinCang(String hao) {
        String phone = "";
        if (hao != null && !hao.equals("")) {
            // Keeps the first 3 characters and everything from index 9, so "13812345678" becomes
            // "138******78". Non-empty input needs at least 9 characters.
            phone = hao.substring(0, 3) + "******"
                    + hao.substring(9, hao.length());
        } else {
            phone = "";
        }
        return phone;
    }

    /**
     * 隐藏邮箱号
     */
    public static String YinHao(String hao) {
        String phone = "";
        if (hao != null && !hao.equals("")) {
            int zhu = hao.length();
            // Keeps the first two and the last two characters: "abcdef" becomes "ab****ef".
            // Non-empty input needs at least 2 characters.
            phone = hao.substring(0, 2) + "****"
                    + hao.substring(zhu - 2, hao.length());
        } else {
            phone = "";
        }
        return phone;
    }

    /**
     * 手机号的正则表达式
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    /**
     * 获取未读消息Messagelist
     */

    public static boolean getMessage(){

        DbManager db = DbUtils.getDB();
        boolean  b=false;
        try {
            // Returns true only when at least one MessageBean row has du equal to 2. An empty
            // result or a DbException gives false.
            List<MessageBean> shiyong = db.selector(MessageBean.class).where("du","=",2).findAll();
            if (shiyong!=null && shiyong.size()!=0){
                b= true;
            }else {
                b=false;
            }

        } catch (DbException e) {
            e.printStackTrace();
            Log.e("数据库异常", e.toString());
        }
        return b;
    }


    public static int verison_update(String ver) {
        int version_update = 0;
        try {
            int localverison = x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionCode;
            Log.e("本地版本号：", localverison + "");
            // An empty or "null" ver falls back to the local code, which yields 2. With local code
            // 5, "6" gives 1 and "4" gives 4.
            float serververison = Float.parseFloat(ver.equals("null") || ver.equals("") ? localverison + "" : ver);
            if (serververison > localverison) {
                version_update = 1;
            } else if (serververison == localverison) {
                version_update = 2;
            } else {
                version_update = 4;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 3 means the app's own package info could not be read.
            version_update = 3;
        }
        return version_update;
    }


    /**
     * 是否显示版本更新的页面
     *
     * @param url        //下载路径
     * @param activity
     * @param updateFlag //是否需要更新
     */
    private static TextView size, message, title, spend;
    /**
     * These static fields are shared between Update and the StartDown callbacks. Each call to
     * Update replaces them with the views of the new dialog.
     */
    private static Button dialog_button_cancel;
    private static Button dialog_button_ok;
    private static ProgressBar progressBar;
    private static View pro;
    private static double i;
    private static CommonDialog4 commonDialog4;

    public static void Update(final String url, Activity activity, final int updateFlag) {
        commonDialog4 = new CommonDialog4(activity, R.style.MyDialog);
        View view = commonDialog4.getView();
        size = (TextView) view.findViewById(R.id.size);
        message = (TextView) view.findViewById(R.id.message);
        title = (TextView) view.findViewById(R.id.title);
        spend = (TextView) view.findViewById(R.id.spend);
        dialog_button_cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
        dialog_button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        pro = view.findViewById(R.id.pro);
        title.setText("版本更新");
        // Only updateFlag 1 offers a download. Any other value shows the up-to-date message, and
        // the OK button just closes the dialog.
        if (updateFlag == 1) {
            message.setText("发现新版本，是否进行更新？");
            dialog_button_ok.setText("更新");
        } else {
            message.setText("恭喜您！程序已是最新版本，无需更新~");
            dialog_button_ok.setText("确定");
        }

        dialog_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateFlag == 1) {
                    // Swaps the message and the OK button for the progress area before the
                    // download starts. onError reverses this so the user can retry.
                    message.setVisibility(View.INVISIBLE);
                    pro.setVisibility(View.VISIBLE);
                    dialog_button_ok.setVisibility(View.GONE);

                    Log.e("Utils下载地址+++", "" + url);
                    StartDown(url);
                } else {
                    commonDialog4.dismiss();
                }

            }
        });
        dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog4.dismiss();
            }
        });
        commonDialog4.show();
    }

    protected static void StartDown(String url) {
        RequestParams entity = new RequestParams(url);
        // With auto-resume on and auto-rename off, the file always goes to the same fixed path. A
        // partial earlier download can continue, and onSuccess can find the file again through
        // getApkFile.
        entity.setAutoResume(true); // 设置是否在下载是自动断点续传
        entity.setAutoRename(false); // 设置是否根据头信息自动命名文件
        entity.setCancelFast(true);
        // exec is built with 1 and true and is shared by every call.
        entity.setExecutor(exec); // 使用自定义线程池下载
        entity.setSaveFilePath(getApkFile(String.valueOf(1)).getAbsolutePath());

        x.http().get(entity, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                commonDialog4.dismiss();
                File
                        apkFile = Utils.getApkFile(String.valueOf(1));
                installApp(x.app(), apkFile);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                System.out.println("xiazaishibai+++" + throwable);
                Utils.TS("下载失败");
                message.setVisibility(View.VISIBLE);
                pro.setVisibility(View.GONE);
                dialog_button_ok.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                size.setText("0M/0M");
                spend.setText("0kb/m");
                progressBar.setProgress(0);
            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                // Rounds the percentage to the nearest whole number: 3145728 of 10485760 bytes is
                // 30.0 + 0.5, which gives 30.
                int progress = (int) (((float) current * 100 / total) + 0.5f);
                //总长度
                DecimalFormat df2 = new DecimalFormat("##.0");
                String zong2 = df2.format(total / 1024.0 / 1024);
                //当前长度
                String dang = df2.format(current / 1024.0 / 1024);
                size.setText(zong2 + "M" + "/" + dang + "M");
                // Passes the running byte count, and getSpent works out the speed from the change
                // since its last call.
                spend.setText(getSpent(current));
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * These fields persist across calls and downloads, because getSpent measures the change from
     * its previous call.
     */
    private static double lastBytes = 0.00;//上次回调时已下载的大小
    private static long lastTime;//上次回调的时间
    private static double byteDelta;//两次回调之间新增的字节数
    private static double speedKb;//byteDelta除以两次回调之间的秒数，换算成KB

    public static String getSpent(double totalBytes) {
        String str;
        DecimalFormat df = new DecimalFormat("######0.00");
        byteDelta = (totalBytes - lastBytes);
        long now = System.currentTimeMillis();
        // Clamps the elapsed time to at least 1 ms so there is no division by zero. For example,
        // 1048576 more bytes in 500 ms gives 1024 / 0.5 = 2048 KB/s.
        speedKb = byteDelta / 1024 / (Math.max(now - lastTime, 1) / 1000.0);
        lastBytes = totalBytes;
        lastTime = now;

        // Speeds above 1024 KB/s switch to MB/s, so 2048 KB/s prints as "2.00MB/s".
        if (speedKb > 1024) {
            double sizeMb = speedKb / 1024;
            str = df.format(sizeMb) + "MB/s";
        } else {
            str = df.format(speedKb) + "KB/s";
        }
        return str;
    }

    //下载安装
    private final static Executor exec = new PriorityExecutor(1, true);


    public static File getApkFile(String versionStr) {
        String dir = FileUtils.getDownloadDir().getAbsolutePath();
        // The file name is versionStr plus ".apk", so "1" gives 1.apk in the download folder.
        return new File(dir, versionStr + ".apk");
    }

    public static void installApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because StartDown passes the application context, not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
