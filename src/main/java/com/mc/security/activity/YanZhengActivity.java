/*
 * Runs the verification-code step for binding or unbinding an account. It reads the action type,
 * phone, account and password from the launching Intent, starts a 60-second resend countdown, and
 * enables the next button once exactly six characters are typed. On click it builds a JSON body,
 * shows a ChuliDialog, and after a 3-second delay posts the body to HttpCom.Login or
 * HttpCom.UnBind, with Bhandler or Jhandler receiving the reply. Successful replies update the
 * stored UserBean rows, finish related activities through their static references, and close this
 * one. Bhandler and Jhandler dismiss the shared chuliDialog on their success, failure and error
 * branches.
 */
package com.mc.security.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mc.security.base.BaseActivity;
import com.mc.security.bean.UserBean;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.ChuliDialog;
import com.mc.security.utils.DbUtils;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class YanZhengActivity extends BaseActivity {
    /**
     * Action chosen by the Intent extra "type": 1 binds an account and 2 unbinds one. Any other
     * value, including the default 0, makes the next button do nothing.
     */
    private int type;
    private TextView daojishi;
    private EditText edit_ma;
    private View huoqu;
    private View next;
    /**
     * True only after a countdown finishes. It guards the resend listener so that clicks during a
     * running countdown are ignored.
     */
    private boolean jixu = false;
    private TextView phone;
    private String phone1;
    private String zhanghao;
    private String mima;
    private String s;
    /**
     * True when the code field holds exactly six characters. The next button's click does nothing
     * while it is false.
     */
    private boolean xia = false;
    /**
     * Progress dialog shown while a bind or unbind request is pending. The reply handlers dismiss
     * it when the request ends.
     */
    private ChuliDialog chuliDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanzheng);
        // The extras are read once here. phone1 may be null, and then the unbind path falls back
        // to the stored current account's phone.
        type = getIntent().getIntExtra("type", 0);
        phone1 = getIntent().getStringExtra("phone");
        zhanghao = getIntent().getStringExtra("zhanghao");
        mima = getIntent().getStringExtra("mima");
        // s holds the result of Utils.YinCang applied to phone1 and is only used as the text of
        // the phone view; phone1 itself is what the requests send.
        s = Utils.YinCang(phone1);


        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("安全验证");

        initview();
        initdata();
    }

    private void initview() {

        phone = (TextView) findViewById(R.id.phone);
        daojishi = (TextView) findViewById(R.id.daojishi);
        edit_ma = (EditText) findViewById(R.id.yangzhengma);
        huoqu = findViewById(R.id.huoqu);
        next = findViewById(R.id.next);

        phone.setText(s);

    }

    private void initdata() {
        // The countdown starts as soon as the screen opens, so the resend control stays inactive
        // for the first 60 seconds (60000 ms in 1000 ms steps).
        TimeCount time = new TimeCount(60000, 1000);
        time.start();

        edit_ma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length decides whether next is enabled. Typing a sixth character
                // switches the button to ok_yes and sets xia, while 5 or 7 characters switch it
                // back to ok_no.
                if (s.equals("") || s.length() != 6) {
                    next.setBackgroundResource(R.drawable.ok_no);
                    xia = false;
                } else {
                    next.setBackgroundResource(R.drawable.ok_yes);
                    xia = true;
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // xia is kept current by the TextWatcher, so the click re-reads the field text at
                // the moment it is pressed.
                if (xia) {
                    String s = edit_ma.getText().toString();
                    // type 1 and type 2 are checked separately, so a value that is neither leaves
                    // the click with no effect even when xia is true.
                    if (type == 1) {
                        //绑定账号
                        String imei = Utils.IMEI();
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("IMEI", imei);
                            jsonObject.put("phone", phone1);
                            jsonObject.put("account", zhanghao);
                            jsonObject.put("password", mima);
                            jsonObject.put("code", s);
                            // The dialog is shown before the delay so progress is visible during
                            // the 3 seconds before the request is sent. The body is final so the
                            // delayed Runnable can read it.
                            chuliDialog = new ChuliDialog(YanZhengActivity.this, R.style.MyDialog);
                            chuliDialog.show();
                            //延迟3秒后发送请求
                            Handler whandler = new Handler();
                            whandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Bhandler receives the result. Its switch treats what 1 as
                                    // the response text in obj and what 2 as a network failure.
                                    HttpUtils.POST(Bhandler, HttpCom.Login, jsonObject.toString(), true);
                                }
                            }, 3000);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    if (type == 2) {
                        //解绑账号
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            UserBean oneUser = Utils.getOneUser();
                            String imei = Utils.IMEI();
                            if (phone1 != null) {
                                //有传入的手机号时使用传入的手机号
                                jsonObject.put("phone", phone1);
                                jsonObject.put("IMEI", imei);
                            } else {
                                //否则使用当前账号的手机号
                                jsonObject.put("phone", oneUser.phone);
                                jsonObject.put("IMEI", imei);
                            }
                            jsonObject.put("code", s);
                            // Any dialog left from an earlier click is dismissed before a new,
                            // non-cancelable one replaces the field. The user therefore cannot
                            // back out while the unbind request is pending.
                            if (chuliDialog != null) {
                                chuliDialog.dismiss();
                            }
                            chuliDialog = new ChuliDialog(YanZhengActivity.this, R.style.MyDialog);
                            chuliDialog.setCancelable(false);
                            chuliDialog.show();
                            //延迟3秒后发送请求
                            Handler whandler = new Handler();
                            whandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HttpUtils.POST(Jhandler, HttpCom.UnBind, jsonObject.toString(), true); //解绑账号
                                }
                            }, 3000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

    }

    /**
     * Drives the resend countdown. Every instance in this class runs 60 seconds with 1-second
     * ticks, and a new one is created for every resend.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            huoqu.setBackgroundResource(R.drawable.yanzheng_yes);
            // Integer division floors the remaining time; for example, 42700 ms left shows "42s".
            daojishi.setText(millisUntilFinished / 1000 + "s");
            // Reset on every tick so that a resend click cannot act while the countdown is
            // running.
            jixu = false;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            jixu = true;
            daojishi.setText("重新验证");
            huoqu.setBackgroundResource(R.drawable.yanzheng_no);
            // The resend listener is attached only here, after a countdown ends. It stays
            // attached, and jixu decides whether a click acts.
            huoqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jixu) {
                        // Restarting the timer first blocks another resend for 60 seconds, even
                        // before the request is sent.
                        TimeCount time = new TimeCount(60000, 1000);
                        time.start();
                        jixu = false;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("phone", phone1);
                            // Only the phone passed in the Intent is sent. The reply goes to
                            // handler.
                            HttpUtils.POST(handler, HttpCom.FASONG, jsonObject.toString(), true);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }
            });
        }
    }

    /**
     * Handles the bind reply. What 1 with status 1 stores the returned account through cun, and
     * any other status passes return_msg to Utils.TS. What 2 reports a network error. JSON and
     * database failures are logged and the dialog is closed.
     */
    Handler Bhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("绑定账号json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        String return_msg = jsonObject.getString("return_msg");

                        if (status == 1) {

                            UserBean userBean = new UserBean();
                            userBean.id = jsonObject.getInt("uid");
                            userBean.baohu = jsonObject.getInt("protect_status");
                            userBean.iconurl = jsonObject.getString("icon");
                            userBean.name = jsonObject.getString("nickname");
                            userBean.zhanghao = jsonObject.getString("account");
                            userBean.token = jsonObject.getString("token");
                            userBean.phone = jsonObject.getString("phone");
                            // shiyong 1 marks the account in use. cun demotes the previous current
                            // account to 2 before saving this one.
                            userBean.shiyong = 1;
                            try {
                                cun(userBean);
                            } catch (DbException e) {
                                e.printStackTrace();
                                Log.e("cun方法错误", e.toString());
                                if (chuliDialog != null) {
                                    chuliDialog.dismiss();
                                }
                            }

                        } else {
                            Utils.TS(return_msg);
                            if (chuliDialog != null) {
                                chuliDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("绑定账号json解析失败", e.toString());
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
     * Handles the unbind reply. On status 1 the uid in the reply decides the outcome. If it is the
     * stored current account, that row is deleted and the first remaining row becomes current.
     * Otherwise the returned account data is saved as the new current account through cun.
     */
    Handler Jhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("解绑账号json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        String return_msg = jsonObject.getString("return_msg");
                        if (status == 1) {
                            //解绑的账号是当前账号时删除它，并改用剩下的第一个账号
                            int uid = jsonObject.getInt("uid");
                            UserBean oneUser = Utils.getOneUser();
                            // A null current account falls into the else branch and is handled
                            // like a different uid.
                            if (oneUser != null && oneUser.id == uid) {
                                //清空
                                DbManager db = DbUtils.getDB();
                                db.delete(oneUser);
                                List<UserBean> all = db.findAll(UserBean.class);
                                // findAll may give null or an empty list when no accounts remain.
                                // In that case nothing is promoted and no row is marked in use.
                                if (all != null && all.size() != 0) {
                                    //说明还有别的账号
                                    UserBean userBean = all.get(0);
                                    userBean.shiyong = 1;
                                    // Writes the changed shiyong back for that row, so the first
                                    // remaining account becomes the current one.
                                    db.saveOrUpdate(userBean);
                                }
                                if (chuliDialog != null) {
                                    chuliDialog.dismiss();
                                }
                                // AnQuanActivity.ziji is a static reference. Finishing it here
                                // closes that screen together with this one.
                                if (AnQuanActivity.ziji != null) {
                                    AnQuanActivity.ziji.finish();
                                }
                                YanZhengActivity.this.finish();
                            } else {
                                UserBean userBean = new UserBean();
                                userBean.id = jsonObject.getInt("uid");
                                userBean.baohu = jsonObject.getInt("protect_status");
                                userBean.iconurl = jsonObject.getString("icon");
                                userBean.name = jsonObject.getString("nickname");
                                userBean.zhanghao = jsonObject.getString("account");
                                userBean.token = jsonObject.getString("token");
                                userBean.phone = jsonObject.getString("phone");
                                userBean.shiyong = 1;
                                try {
                                    cun(userBean);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    Log.e("cun方法错误", e.toString());
                                    if (chuliDialog != null) {
                                        chuliDialog.dismiss();
                                    }
                                }
                            }


                        } else {
                            Utils.TS(return_msg);
                            if (chuliDialog != null) {
                                chuliDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("解绑账号出错", e.toString());
                        if (chuliDialog != null) {
                            chuliDialog.dismiss();
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                        Log.e("YanZhengActivity", "错误代码：263  数据库报错");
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
     * Stores user as the current account and closes the flow. With no stored accounts, user is
     * saved directly; otherwise the current account is first set to shiyong 2 and then user is
     * saved. Afterwards it finishes AnQuanActivity, AnQuanActivity2 and BindingActivity through
     * their static references when set, dismisses the dialog and finishes this activity. A
     * DbException from any write propagates to the caller before any screen is closed.
     */
    public void cun(UserBean user) throws DbException {
        List<UserBean> alluser = Utils.getAlluser();
        DbManager db = DbUtils.getDB();
        if (alluser == null || alluser.size() == 0) {
            //当前没有账号，存第一个账号信息
            db.saveOrUpdate(user);
        } else {
            //当前存在账号，先把当前使用的账号改为不使用
            UserBean oneUser = Utils.getOneUser();
            // Order matters here. If user has the same id as the current account, the later save
            // overwrites this demotion and the row ends with shiyong 1.
            oneUser.shiyong = 2;
            db.saveOrUpdate(oneUser);

            //然后保存新的账号
            db.saveOrUpdate(user);
        }
        if (AnQuanActivity.ziji != null) {
            AnQuanActivity.ziji.finish();
        }
        if (AnQuanActivity2.ziji != null) {
            AnQuanActivity2.ziji.finish();
        }
        if (BindingActivity.bangding != null) {
            BindingActivity.bangding.finish();
        }
        if (chuliDialog != null) {
            chuliDialog.dismiss();
        }
        finish();
    }


    /**
     * Handles the resend-code reply. Status 1 and any other status both pass return_msg to
     * Utils.TS. A parse failure is only printed, with no message to the user.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("发送验证码json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        String return_msg = jsonObject.getString("return_msg");
                        if (status == 1) {
                            Utils.TS(return_msg);
                        } else {
                            Utils.TS(return_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Utils.TS("网络异常");
                    break;
            }
        }
    };

}
