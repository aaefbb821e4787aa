/*
 * Lets the user approve a scan-to-login request by picking one of the stored accounts. onCreate
 * reads the target url from the intent and posts HttpCom.toCanshu, and mHandler stores the partner
 * and key from that reply. Tapping an account sends those two values to HttpCom.isLogin and
 * remembers the row in pos. If hHandler reads status 1, toLogin shows a non-cancelable dialog and,
 * two seconds later, posts that account's token to url. handler then closes the dialog and
 * finishes the screen only on status 1. All three handlers run on the main thread and share
 * partner, key, pos and chuliDialog.
 */
package com.mc.security.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mc.security.base.BaseActivity;
import com.mc.security.bean.UserBean;
import com.mc.security.holder.DengHolder;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.ChuliDialog;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码登录界面
 *
 */

public class SaoSaoActivity extends BaseActivity {

    private ListView list;
    private MyAdapter myAdapter;
    /**
     * Loaded once in initdata. The adapter and toLogin both index into it by row position, so its
     * order must match the rows shown.
     */
    private List<UserBean> alluser;
    private View budeng;
    /**
     * Both stay null until mHandler parses the toCanshu reply, and a tap before then is refused
     * with a toast.
     */
    private String partner;
    private String key;
    /**
     * Destination of the final token post, taken from the starting intent's "url" extra.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saoyisao);
        url = getIntent().getStringExtra("url");
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("扫一扫登录");
        // Sent before the list is filled, so its reply can arrive after the first tap. This is why
        // the item click checks partner and key first.
        HttpUtils.POST(mHandler, HttpCom.toCanshu, "", true);
        list = (ListView) findViewById(R.id.list);
        budeng = findViewById(R.id.budeng);
        initdata();
    }

    private void initdata() {
        alluser = Utils.getAlluser();
        myAdapter = new MyAdapter();
        list.setAdapter(myAdapter);
        Utils.setListView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断两个参数
                if (partner == null || partner.isEmpty() || key == null || key.isEmpty()) {
                    Utils.TS("获取两个参数为空");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("partner", partner);
                        jsonObject.put("key", key);
                        HttpUtils.POST(hHandler, HttpCom.isLogin, jsonObject.toString(), true);
                        // Recorded after the request is issued. A second tap before the reply
                        // arrives overwrites it, so the reply then logs in with the newer row.
                        pos = position;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        budeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Row of the last tapped account. It is read by hHandler only when isLogin allows the login.
     */
    private int pos;

    // 是否可以登录
    Handler hHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("是否允许登录Json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        // Only status 1 continues to toLogin. No dialog is open yet at this point,
                        // so any other status just shows a toast.
                        if (status == 1) {
                            toLogin(pos);
                        } else {
                            Utils.TS("不允许登录");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (chuliDialog != null) {
                            chuliDialog.dismiss();
                        }
                    }
                    break;
                case 2:
                    if (chuliDialog != null) {
                        chuliDialog.dismiss();

                    }
                    Utils.TS("网络异常");
                    break;
            }
        }
    };

    public void toLogin(int s) {
        // The index comes from a tapped list row, so it is within alluser as long as the list has
        // not changed since initdata.
        final UserBean userBean = alluser.get(s);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", userBean.token);
            // Each call creates a new dialog and stores it in the field. Every handler dismisses
            // whichever dialog is current.
            chuliDialog = new ChuliDialog(SaoSaoActivity.this, R.style.MyDialog);
            chuliDialog.setCancelable(false);
            chuliDialog.show();
            // 延时加载
            Handler whandler = new Handler();
            // The dialog is shown first. The post to url goes out 2000 ms later on the main
            // looper, and its reply arrives on handler.
            whandler.postDelayed(new Runnable() {
                public void run() {
                    HttpUtils.POST(handler, url, jsonObject.toString(), true);
                }
            }, 2000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private ChuliDialog chuliDialog;

    // 扫码登录结果
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("扫码登录json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        // Success closes the dialog and ends the screen. Any other status keeps
                        // the screen open so another account can be tried.
                        if (status == 1) {
                            if (chuliDialog != null) {
                                chuliDialog.dismiss();
                            }
                            finish();
                        } else {
                            if (chuliDialog != null) {
                                chuliDialog.dismiss();
                            }
                            Utils.TS("错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (chuliDialog != null) {
                            chuliDialog.dismiss();
                        }
                    }
                    break;
                case 2:
                    if (chuliDialog != null) {
                        chuliDialog.dismiss();
                    }
                    Utils.TS("网络异常");
                    break;
            }
        }
    };

    // 获取两个参数
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Log.e("两个参数json", msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        partner = jsonObject.getString("partner");
                        // If key is absent, getString throws after partner has already been
                        // stored. key stays null, so the click check still blocks the request.
                        key = jsonObject.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (chuliDialog != null) {
                            chuliDialog.dismiss();
                        }
                    }
                    break;
                case 2:
                    if (chuliDialog != null) {
                        chuliDialog.dismiss();

                    }
                    Utils.TS("网络异常");
                    break;
            }
        }
    };

    // ListView的适配器
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows alluser. getItem and getItemId return placeholders, so only
            // the position carries meaning for the click listener.
            return alluser.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DengHolder holder = null;
            if (convertView == null) {
                holder = new DengHolder();
            } else {
                holder = (DengHolder) convertView.getTag();
            }
            UserBean userBean = alluser.get(position);
            // The holder receives the account, its row and this activity. Its content view is
            // returned as the row view.
            holder.setData(userBean, position, SaoSaoActivity.this);
            return holder.getContentView();
        }
    }

}
