/*
 * Shows one account's avatar, nickname and account text from Utils.getOneUser, or an alternate
 * panel, and lets the user toggle protection, unbind or bind a new account. YouRen fills the
 * account panel and keeps the user in oneUser, and MeiRen shows the other panel instead. A
 * protection tap shows a progress dialog the user cannot cancel and posts the request one second
 * later. Bhandler then writes the returned protect_status to the icon, to oneUser and to the
 * database, and closes the dialog.
 */
package com.mc.security.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.security.activity.BindingActivity;
import com.mc.security.base.BaseFragment;
import com.mc.security.bean.UserBean;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.ChuliDialog;
import com.mc.security.utils.CircleImageView;
import com.mc.security.utils.DbUtils;
import com.mc.security.utils.JieBangDialog;
import com.mc.security.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class LingPaiFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView nickname;
    private ImageView baohu;
    private View jiebang;
    /**
     * Set only in YouRen. BaoHu reads its token and Bhandler changes and saves it, so both depend
     * on YouRen having run first.
     */
    private UserBean oneUser;
    /**
     * Each BaoHu call replaces it with a new dialog, and every branch of Bhandler dismisses
     * whichever one is current.
     */
    private ChuliDialog chuliDialog;
    /**
     * Shown by MeiRen and hidden by YouRen; shang is the reverse, so only one panel is visible at
     * a time.
     */
    private View xia;
    private View shang;
    private View bangding;
    private CircleImageView icon;
    private TextView zhanghao;

    @Override
    protected View initView() {
        view = View.inflate(mActivity, R.layout.fragment_lingpai, null);
        icon = (CircleImageView) view.findViewById(R.id.icon);
        nickname = (TextView) view.findViewById(R.id.nickname);
        zhanghao = (TextView) view.findViewById(R.id.zh);
        baohu = (ImageView) view.findViewById(R.id.baohu);
        jiebang = view.findViewById(R.id.jiebang);
        xia = view.findViewById(R.id.xia);
        shang = view.findViewById(R.id.shang);
        bangding = view.findViewById(R.id.bangding);
        baohu.setOnClickListener(this);
        jiebang.setOnClickListener(this);
        bangding.setOnClickListener(this);
        return view;
    }

    @Override
    protected void YouRen() {

        xia.setVisibility(View.GONE);
        shang.setVisibility(View.VISIBLE);
        oneUser = Utils.getOneUser();
        // Any baohu value other than 0 shows the on icon.
        if (oneUser.baohu == 0) {
            baohu.setBackgroundResource(R.drawable.game_guard_off_icon);
        } else {
            baohu.setBackgroundResource(R.drawable.game_guard_on_icon);
        }
        // A null or empty field leaves the text the layout already holds.
        if (oneUser.name != null && !oneUser.name.equals("")) {
            nickname.setText(oneUser.name);
        }
        if (oneUser.zhanghao != null && !oneUser.zhanghao.equals("")) {
            zhanghao.setText(oneUser.zhanghao);
        }
        if (oneUser.iconurl != null && !oneUser.iconurl.equals("")) {
            Utils.display(icon, oneUser.iconurl, true);
        }
    }

    @Override
    protected void MeiRen() {
        xia.setVisibility(View.VISIBLE);
        shang.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baohu:
                BaoHu();
                break;
            case R.id.jiebang:
                JieBangDialog jieBangDialog = new JieBangDialog(getActivity(), R.style.MyDialog);
                jieBangDialog.show();
                break;
            case R.id.bangding:
                Intent intent = new Intent();
                intent.setClass(getActivity(), BindingActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Receives the protection request result: what 1 carries the response body, and what 2 shows a
     * network error toast. Every path closes the progress dialog, so it cannot stay on screen.
     */
    Handler Bhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("是否保护JSON", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // getInt throws a JSONException when protect_status is missing or not
                        // numeric. That goes to the catch, which only logs and closes the dialog,
                        // so the icon and the stored row stay as they were.
                        int protect_status = jsonObject.getInt("protect_status");
                        DbManager db = DbUtils.getDB();
                        // Every non-zero status counts as on, the same as in YouRen. For example,
                        // 1 or 2 both set baohu to 1.
                        if (protect_status == 0) {
                            baohu.setBackgroundResource(R.drawable.game_guard_off_icon);
                            oneUser.baohu = 0;
                            try {
                                // Saving keeps the stored row in step with the icon. A DbException
                                // is only printed, so the icon can change while the row does not.
                                db.saveOrUpdate(oneUser);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            baohu.setBackgroundResource(R.drawable.game_guard_on_icon);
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
                        Log.e("是否保护JSON异常",e.toString());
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
     * The dialog is shown before anything else and cannot be cancelled, so it stays up until
     * Bhandler dismisses it.
     */
    public void BaoHu() {
        chuliDialog = new ChuliDialog(getActivity(), R.style.MyDialog);
        chuliDialog.setCancelable(false);
        chuliDialog.show();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", oneUser.token);
            Handler whandler = new Handler();
            // The request is posted 1000 ms later, so the dialog is visible for at least one
            // second before any reply can arrive.
            whandler.postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    HttpUtils.POST(Bhandler, HttpCom.BaoHU, jsonObject.toString(), true);
                }
            }, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
