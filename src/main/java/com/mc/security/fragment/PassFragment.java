/*
 * Shows a six-character code that changes every half minute, with a countdown bar, the stored
 * user's protection status and account label, and actions for protection, time calibration,
 * binding and scanning. initView inflates the views and posts the account and IMEI to a server
 * check whose reply in Ghandler may delete the local user and switch to another. YouRen fills the
 * logged-in layout, draws the first code through diyici and starts a one-second Timer; its task
 * posts to handler, which calls Encryption on the main thread. Views and the current user sit in
 * static fields so the static getone() can redraw the panel after an account switch. The request
 * handlers treat what 1 as a JSON reply body in obj and what 2 as a failed request.
 */
package com.mc.security.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mc.security.activity.BindingActivity;
import com.mc.security.base.BaseFragment;
import com.mc.security.bean.UserBean;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.jni.JniUtils;
import com.mc.security.security.R;
import com.mc.security.utils.ChuliDialog;
import com.mc.security.utils.CircleImageView;
import com.mc.security.utils.DbUtils;
import com.mc.security.utils.Utils;
import com.zxing.android.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PassFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static so that the static getone() can reach it; like the other static views, it refers to
     * whatever the most recent initView inflated.
     */
    private static CircleImageView icon;

    private View bangding;
    private View you;
    private View view;

    private View dibu;
    private static ProgressBar pgb1;
    private static TextView poss;
    private View saoyisao;
    private View baohu;
    private static ImageView tu;
    private static TextView zi;
    /**
     * Set in initView and appended to every input string passed to JniUtils.encode, so each code
     * depends on this value.
     */
    private static String imei;



    private ImageView freash;


    private String secondsLeft;
    private String tem;
    private String miao;
    private String password;
    private SimpleDateFormat df;
    private SimpleDateFormat simpleDateFormat;
    /**
     * diyici sets this to the seconds left in the window, Encryption resets it to 30 on each new
     * code, and each tick of task decrements it.
     */
    private static int time = 31;


    private ChuliDialog chuliDialog;
    /**
     * The current user, set by YouRen and getone. The click handlers read its token and the code
     * builders read its id, so one of those two must run first.
     */
    private static UserBean oneUser;

    /**
     * Passed to the activity's startActivityForResult for the scanner, so the result reaches the
     * activity. This fragment's onActivityResult only forwards to super.
     */
    private static final int REQUEST_CODE_SCAN = 0;

    /**
     * True while the refresh icon is idle. A tap starts the animation only when this is true, and
     * thandler sets it back when any reply arrives. Repeated taps therefore never restart the
     * spin, although each tap still sends a request.
     */
    private boolean zhuan = true;
    private static TextView zhanghao;
    private Animation operatingAnim;


    /**
     * The TimerTask runs on the timer's own thread, so it only posts a message. All view updates
     * happen in the handler on the thread that created the fragment. YouRen() starts the timer and
     * onDestroy() cancels it.
     */
    Timer timer;
    /**
     * A TimerTask can be scheduled only once, and scheduling it again throws
     * IllegalStateException, so YouRen() uses this flag to start one timer until onDestroy().
     */
    private boolean kaishi = true;
    /**
     * Never scheduled itself. The wrapper task in YouRen calls its run(), so this one object is
     * reused by every new Timer.
     */
    public TimerTask task = new TimerTask() {

        @Override

        public void run() {

            time--;
            // Only posts what 1 from the timer thread. All view work happens when handler receives
            // it.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);


        }

    };
    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment, and Encryption runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Encryption();
                    break;
            }
        }
    };


    @Override
    protected View initView() {

        // Must run before anything else here, because every view field below is looked up in this
        // inflated view.
        view = View.inflate(mActivity, R.layout.fragment_mima, null);
        icon = (CircleImageView) view.findViewById(R.id.icon);
        poss = (TextView) view.findViewById(R.id.dongtai_poss);
        zhanghao = (TextView) view.findViewById(R.id.zhanghao);

        freash = (ImageView) view.findViewById(R.id.freash);

        pgb1 = (ProgressBar) view.findViewById(R.id.pgb1);
        bangding = view.findViewById(R.id.bangding);
        dibu = view.findViewById(R.id.dibu);
        you = view.findViewById(R.id.you);
        saoyisao = view.findViewById(R.id.saoyisao);
        baohu = view.findViewById(R.id.baohu);
        tu = (ImageView) view.findViewById(R.id.asdf);
        zi = (TextView) view.findViewById(R.id.asdfg);

        // A local that shadows the static field. The static oneUser is left unchanged here, and
        // this value is used only to build the check request.
        UserBean oneUser = Utils.getOneUser();
        if (oneUser != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account", oneUser.zhanghao);
                jsonObject.put("IMEI", Utils.IMEI());
                // The reply to this check goes to Ghandler, where status 2 removes the stored
                // user.
                HttpUtils.POST(Ghandler, HttpCom.Guoqi, jsonObject.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // With a linear interpolator the rotation keeps a constant speed instead of easing in and
        // out.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.xuanzhuan);
        //匀速
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        // Read by diyici, Encryption and getone when they build the encode input.
        imei = Utils.IMEI();
        initdata();
        return view;

    }


    /**
     * Assumes Utils.getOneUser returns a user, because its fields are read without a null check.
     */
    @Override
    protected void YouRen() {

        you.setVisibility(View.VISIBLE);
        bangding.setVisibility(View.GONE);
        dibu.setVisibility(View.VISIBLE);
        oneUser = Utils.getOneUser();
        // A baohu of 0 shows the off drawable in red. Every other value shows the on drawable in
        // green.
        if (oneUser.baohu == 0) {
            tu.setBackgroundResource(R.drawable.protect_off);
            zi.setText("无保护");
            zi.setTextColor(x.app().getResources().getColor(R.color.hong));
        } else {
            tu.setBackgroundResource(R.drawable.protect_on);
            zi.setText("保护中");
            zi.setTextColor(x.app().getResources().getColor(R.color.lvse));

        }
        // The icon is loaded only for a non-empty URL; otherwise the layout's default image stays.
        if (!oneUser.iconurl.equals("")) {
            Utils.display(icon, oneUser.iconurl, true);
        }

        // The label is the nickname followed by the result of Utils.YinHao in parentheses. With an
        // empty name, a fixed prefix takes the nickname's place.
        String s = Utils.YinHao(oneUser.zhanghao);
        if (oneUser.name.equals("")) {
            zhanghao.setText("未设置昵称(" + s + ")");
        } else {
            zhanghao.setText(oneUser.name+"("+s+")");
        }
        // Draws the code at once, so the screen does not wait for the first tick one second later.
        diyici();

        if (kaishi) {
            // A cancelled timer can't run again, so each start has its own timer and its own task.
            timer = new Timer();
            // The first run comes after 1000 ms and then every 1000 ms, so the bar and code are
            // re-evaluated each second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, 1000, 1000);
            kaishi = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer's thread ends with the fragment; YouRen() starts another when it is shown again.
        if (timer != null) {
            timer.cancel();
        }
        kaishi = true;
    }


    /**
     * Shows the no-user layout. It does not stop the timer, so ticks continue if one was started.
     */
    @Override
    protected void MeiRen() {
        you.setVisibility(View.GONE);
        bangding.setVisibility(View.VISIBLE);
        dibu.setVisibility(View.GONE);
    }

    private void initdata() {
        bangding.setOnClickListener(this);
        saoyisao.setOnClickListener(this);
        baohu.setOnClickListener(this);
        freash.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.freash:
                // The tap spins the icon and sends the calibration request after a one-second
                // delay. thandler stops the spin when the reply comes.
                if (operatingAnim != null) {
                    if (zhuan) {
                        zhuan = false;
                        freash.startAnimation(operatingAnim);
                    }
                    Handler whandler = new Handler();
                    whandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            // The time sent is the moment the delayed runnable runs, about a
                            // second after the tap, as 14 digits from year to second.
                            SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
                            String format = yyyyMMddHHmmss.format(new Date());
                            try {
                                // Needs oneUser to be set; a tap before YouRen or getone has run
                                // would dereference null.
                                jsonObject.put("token", oneUser.token);
                                jsonObject.put("time", format);
                                HttpUtils.POST(thandler, HttpCom.Time, jsonObject.toString(), true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }

                break;
            case R.id.baohu:
                BaoHu();
                break;
            case R.id.bangding:

                Intent intent = new Intent();
                intent.setClass(getActivity(), BindingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.saoyisao:
                Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                // Started on the activity, so the scan result goes to the activity's
                // onActivityResult rather than straight to this fragment.
                getActivity().startActivityForResult(intent2, REQUEST_CODE_SCAN);

                break;


        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows a dialog that cannot be cancelled and posts the token after one second. Bhandler
     * dismisses the dialog in both of its cases, including a JSON error, so it stays open only if
     * another what value arrives.
     */
    public void BaoHu() {
        chuliDialog = new ChuliDialog(getActivity(), R.style.MyDialog);
        chuliDialog.setCancelable(false);
        chuliDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", oneUser.token);
            Handler whandler = new Handler();
            whandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // jsonObject is built before the delay, so the token is the one held when the
                    // tap happened.
                    HttpUtils.POST(Bhandler, HttpCom.BaoHU, jsonObject.toString(), true);
                }
            }, 1000);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors the server's protect_status into the view and into oneUser.baohu. It saves the user
     * with saveOrUpdate so that YouRen and getone show the same state later.
     */
    Handler Bhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    Log.e("是否保护JSON", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // A missing or non-integer protect_status throws here. The catch then only
                        // dismisses the dialog, leaving the view and the database as they were.
                        int protect_status = jsonObject.getInt("protect_status");
                        DbManager db = DbUtils.getDB();
                        // Only 0 means off. Any other integer is stored as 1.
                        if (protect_status == 0) {
                            tu.setBackgroundResource(R.drawable.protect_off);
                            zi.setText("无保护");
                            zi.setTextColor(x.app().getResources().getColor(R.color.hong));
                            oneUser.baohu = 0;
                            try {
                                db.saveOrUpdate(oneUser);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            tu.setBackgroundResource(R.drawable.protect_on);
                            zi.setText("保护中");
                            zi.setTextColor(x.app().getResources().getColor(R.color.lvse));
                            oneUser.baohu = 1;
                            try {
                                db.saveOrUpdate(oneUser);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        }
                        if (chuliDialog != null) {
                            chuliDialog.dismiss();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("是否保护JSON异常", e.toString());
                        if (chuliDialog != null) {
                            chuliDialog.dismiss();
                        }
                    }
                    break;
                case 2:
                    Utils.TS("网络异常");

                    if (chuliDialog != null) {
                        chuliDialog.dismiss();
                    }

                    break;

            }
        }
    };

    /**
     * Both cases clear the animation and reset zhuan, so a later tap can spin the icon again.
     */
    Handler thandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("校准时间json", msg.obj.toString());

                    freash.clearAnimation();
                    zhuan = true;
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        String return_msg = jsonObject.getString("return_msg");
                        // Either status passes return_msg to the same call, so the status value
                        // changes nothing that is shown.
                        if (status == 1) {
                            Utils.TS(return_msg);
                        } else {
                            Utils.TS(return_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("校准时间json出错", e.toString());
                    }

                    break;
                case 2:
                    freash.clearAnimation();
                    zhuan = true;
                    Utils.TS("网络异常");
                    break;
            }
        }
    };

    /**
     * The half minute of the code that Encryption() last made, as yyyyMMddHHmm and 0 or 1.
     */
    private String banfen;

    /**
     * Runs once a second on the handler thread. It updates the countdown bar and only creates a
     * new code when a half-minute window has begun since the last one it made.
     */
    public void Encryption() {
        // The seconds field of the current minute, 0 to 59.
        simpleDateFormat = new SimpleDateFormat("ss");
        String format1 = simpleDateFormat.format(new Date());
        int miao = Integer.parseInt(format1);
        // This is the minute text followed by 0 for seconds 0 to 29 or 1 for seconds 30 to 59. For
        // example, second 45 of a minute M gives M followed by 1.
        String banfen1 = new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + miao / 30;
        // Seconds left in the half minute. Second 0 gives 00, second 10 gives 20, second 30 gives
        // 00 and second 45 gives 15.
        if (miao == 0) {
            secondsLeft = String.format("%02d", 0);
        } else if (miao > 0 && miao <= 30) {
            secondsLeft = String.format("%02d", 30 - miao);
        } else {
            secondsLeft = String.format("%02d", 60 - miao);
        }

        int i = Integer.parseInt(secondsLeft);

        // A count of 0 is drawn as 30, so at each boundary the bar shows full rather than empty.
        if (i == 0) {
            pgb1.setProgress(30);
        } else {
            pgb1.setProgress(i);
        }

        // A new code is made at the boundary, or at the first tick after it when no tick fell on
        // it; within a half minute the displayed code stays as it is.
        if (Integer.parseInt(secondsLeft) == 0 || !banfen1.equals(banfen)) {
            banfen = banfen1;
            // Restarts the counter for the new half minute.
            time = 30;

            Log.e("执行了这个方法", "发送到发送到发");
            df = new SimpleDateFormat("yyyyMMddHHmmss");
            simpleDateFormat = new SimpleDateFormat("ss");
            String format = simpleDateFormat.format(new Date());
            int miao1 = Integer.parseInt(format);
            // The input is the first 12 characters of yyyyMMddHHmmss plus "00" and the user id, or
            // "000" with no user, then the IMEI. The first half minute keeps the first six
            // characters of the result. The second half uses "30" or "300" and keeps the last six.
            if (miao1 >= 0 && miao1 < 30) {

                String format2 = df.format(new Date());


                if (oneUser == null) {
                    password = JniUtils.encode(format2.substring(0, 12) + "000" + imei);
                } else {
                    password = JniUtils.encode(format2.substring(0, 12) + "00" + oneUser.id + imei);

                }
                // substring(0, 6) throws on a result shorter than six characters, so a shorter
                // result is encoded again with "01" or "31" in place of the window marker.
                if (password.length() < 6) {
                    password = JniUtils.encode(format2.substring(0, 12) + "01" + oneUser.id + imei);
                }


                tem = password.substring(0, 6);
            } else {
                String format3 = df.format(new Date());
                if (oneUser == null) {
                    password = JniUtils.encode(format3.substring(0, 12) + "300" + imei);
                } else {
                    password = JniUtils.encode(format3.substring(0, 12) + "30" + oneUser.id + imei);

                }
                if (password.length() < 6) {
                    password = JniUtils.encode(format3.substring(0, 12) + "31" + oneUser.id + imei);
                }

                tem = password.substring(password.length() - 6);
            }
            Log.e("用户ID", "用户ID+++" + oneUser.id);
            // The shown text is Utils.getstring of the six characters, not the characters
            // themselves.
            poss.setText(Utils.getstring(tem));
        }

    }

    /**
     * Derives the same window code as Encryption, but unconditionally. It also sets time and miao.
     * It leaves banfen unchanged, so while banfen is still null the first tick recomputes and
     * redraws the same window's code.
     */
    public void diyici() {

        df = new SimpleDateFormat("yyyyMMddHHmmss");
        String format1 = df.format(new Date());
        simpleDateFormat = new SimpleDateFormat("ss");
        String format = simpleDateFormat.format(new Date());

        int miao3 = Integer.parseInt(format);

        if (miao3 == 0) {
            secondsLeft = String.format("%02d", 0);
        } else if (miao3 > 0 && miao3 <= 30) {
            secondsLeft = String.format("%02d", 30 - miao3);
        } else {
            secondsLeft = String.format("%02d", 60 - miao3);
        }

        int i1 = Integer.parseInt(secondsLeft);

        if (i1 == 0) {
            pgb1.setProgress(30);
        } else {
            pgb1.setProgress(i1);
        }
        if (miao3 >= 0 && miao3 < 30) {
            Log.e("转换时间", format1.substring(0, 12) + "00");
            if (oneUser == null) {
                password = JniUtils.encode(format1.substring(0, 12) + "000" + imei);
            } else {
                password = JniUtils.encode(format1.substring(0, 12) + "00" + oneUser.id + imei);
            }

            if (password.length() < 6) {
                password = JniUtils.encode(format1.substring(0, 12) + "01" + oneUser.id + imei);
            }
            Log.e("时间生成MD5", password);
            tem = password.substring(0, 6);
            // For second 10, time becomes 20 and miao becomes "20". For second 0, time becomes 30
            // and miao becomes "30", while secondsLeft stays "00".
            time = 30 - miao3;

            miao = String.format("%02d", 30 - miao3);
            Log.e("根据秒数截取", "当前秒数" + format + "小于30秒，截取前6位" + tem);
        } else {
            Log.e("转换时间", format1.substring(0, 12) + "30");
            if (oneUser == null) {
                password = JniUtils.encode(format1.substring(0, 12) + "300" + imei);
            } else {
                password = JniUtils.encode(format1.substring(0, 12) + "30" + oneUser.id + imei);
            }
            if (password.length() < 6) {
                password = JniUtils.encode(format1.substring(0, 12) + "31" + oneUser.id + imei);
            }
            Log.e("时间生成MD5", password);

            tem = password.substring(password.length() - 6);
            // For second 45, time becomes 15 and miao becomes "15".
            time = 60 - miao3;
            miao = String.format("%02d", 60 - miao3);
            Log.e("根据秒数截取", "当前秒数" + format + "大于30秒，截取后6位" + tem);
        }

        poss.setText(Utils.getstring(tem));


    }

    /**
     * Static so Ghandler's account switch can redraw the panel for the newly loaded user through
     * the static views. The code is built into locals, so the instance fields tem, password and
     * banfen keep their values. The next Encryption tick replaces the shown code only when the
     * half minute has changed.
     */
    public static void getone() {
        oneUser = Utils.getOneUser();

        // Dereferences the reloaded user without a null check, so a current user must exist when
        // this runs.
        if (oneUser.baohu == 0) {
            tu.setBackgroundResource(R.drawable.protect_off);
            zi.setText("无保护");
            zi.setTextColor(x.app().getResources().getColor(R.color.hong));
        } else {
            tu.setBackgroundResource(R.drawable.protect_on);
            zi.setText("保护中");
            zi.setTextColor(x.app().getResources().getColor(R.color.lvse));

        }


        // Uses static fields because a static method cannot reach the instance formatter or
        // secondsLeft.
        simpleDateFormat1 = new SimpleDateFormat("ss");
        String format1 = simpleDateFormat1.format(new Date());
        int miao = Integer.parseInt(format1);
        if (miao == 0) {
            staticSecondsLeft = String.format("%02d", 0);
        } else if (miao > 0 && miao <= 30) {
            staticSecondsLeft = String.format("%02d", 30 - miao);
        } else {
            staticSecondsLeft = String.format("%02d", 60 - miao);
        }

        int i = Integer.parseInt(staticSecondsLeft);

        if (i == 0) {
            pgb1.setProgress(30);
        } else {
            pgb1.setProgress(i);
        }
        Log.e("执行了这个方法", "发送到发送到发");
        SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat ss = new SimpleDateFormat("ss");
        String format = ss.format(new Date());
        int miao1 = Integer.parseInt(format);
        String encode1;
        String tem;
        if (miao1 >= 0 && miao1 < 30) {
            String format2 = yyyyMMddHHmmss.format(new Date());
            if (oneUser == null) {
                encode1 = JniUtils.encode(format2.substring(0, 12) + "000" + imei);
            } else {
                encode1 = JniUtils.encode(format2.substring(0, 12) + "00" + oneUser.id + imei);
            }
            tem = encode1.substring(0, 6);
        } else {
            String format3 = yyyyMMddHHmmss.format(new Date());
            if (oneUser == null) {
                encode1 = JniUtils.encode(format3.substring(0, 12) + "300" + imei);
            } else {
                encode1 = JniUtils.encode(format3.substring(0, 12) + "30" + oneUser.id + imei);
            }
            tem = encode1.substring(encode1.length() - 6);

        }
        Log.e("用户ID", "用户ID+++" + oneUser.id);
        poss.setText(Utils.getstring(tem));

        if (!oneUser.iconurl.equals("")) {
            Utils.display(icon, oneUser.iconurl, true);
        }
        String s = Utils.YinHao(oneUser.zhanghao);
        if (oneUser.name.equals("")) {
            zhanghao.setText("未设置昵称(" + s + ")");
        } else {
            zhanghao.setText(oneUser.name+"("+s+")");
        }


    }

    private static SimpleDateFormat simpleDateFormat1;
    private static String staticSecondsLeft;


    /**
     * Status 1 leaves everything as it is. Status 2 deletes the current stored user. If none
     * remain it shows the no-user layout; otherwise it marks the first remaining user as in use,
     * saves it and lets getone reload and redraw.
     */
    Handler Ghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    Log.e("是否已绑定", msg.obj.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");

                        if (status == 1) {

                        } else if (status == 2) {
                            UserBean oneUser = Utils.getOneUser();
                            DbManager db = DbUtils.getDB();
                            // The deletion comes before Utils.getAlluser, so the removed user
                            // cannot be picked as the replacement.
                            db.delete(oneUser);
                            List<UserBean> alluser = Utils.getAlluser();
                            if (alluser == null || alluser.size() == 0) {
                                MeiRen();
                            }else {
//                                更改数据库，其他账号为使用中
                                UserBean userBean = alluser.get(0);
                                // Saved before getone, since getone reloads the current user
                                // through Utils.getOneUser.
                                userBean.shiyong=1;
                                db.saveOrUpdate(userBean);
                                getone();
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed reply or a database error is only printed, and the screen
                        // stays as it was.
                        e.printStackTrace();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    Utils.TS("网络异常");
                    break;

            }
        }
    };

    /**
     * Only forwards to super. The scanner's result is not handled in this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

}
