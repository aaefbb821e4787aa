/*
 * Shows a recommendation QR code and link, and offers two share buttons plus a copy-link button.
 * initData posts HttpCom.TuiJian, and mhandler fills the QR image and stores the link in url. Each
 * share button posts HttpCom.Share. The reply goes to phandler, which calls Shares.pengyouquan, or
 * to handler, which calls Shares.weixin, after parsing with DNSshare. Copying relies on url, so it
 * works only once the TuiJian reply has been parsed.
 */
package com.mc.security.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.mc.security.base.BaseActivity;
import com.mc.security.bean.ShareBean;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.Shares;
import com.mc.security.utils.TitleManger;
import com.mc.security.utils.Utils;

import org.xutils.x;

/**
 * 推荐给小伙伴
 *
 */

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All three click targets are dispatched by id in onClick.
     */
    private View pengyouquan, weixin, fuzhi;
    private ImageView img_erweima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("推荐给小伙伴");
        initview();
        initData();
    }

    private void initData() {
        HttpUtils.POST(mhandler, HttpCom.TuiJian, "", false);
    }

    private void initview() {
        pengyouquan = findViewById(R.id.pengyouquan);
        weixin = findViewById(R.id.weixin);
        fuzhi = findViewById(R.id.fuzhi);
        img_erweima = (ImageView) findViewById(R.id.share_ewm);
        pengyouquan.setOnClickListener(this);
        weixin.setOnClickListener(this);
        fuzhi.setOnClickListener(this);
    }

    /**
     * Link from the TuiJian reply. It is null until that reply parses, and it keeps its old value
     * if parsing later returns null.
     */
    private String url;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pengyouquan:
                // Share content is fetched fresh on every tap and not cached. The two handlers
                // differ only in which Shares method they call.
                HttpUtils.POST(phandler, HttpCom.Share, "", false);
                break;
            case R.id.weixin:
                HttpUtils.POST(handler, HttpCom.Share, "", false);
                break;
            case R.id.fuzhi:
                // A null url means the TuiJian reply has not arrived yet or could not be parsed.
                if (url != null) {
                    // Takes the clipboard service from the xUtils application context and places
                    // url there as plain text.
                    ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(url);
                    Utils.TS("复制完成");
                } else {
                    Utils.TS("链接为空");
                }
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ShareBean shareBean = HttpUtils.DNSshare(msg.obj.toString());
                    if (shareBean != null) {
                        Shares.weixin(ShareActivity.this, shareBean);
                    } else {
                        Utils.TS("获取分享内容为空");
                    }
                    break;
                case 2:
                    Utils.TS("网络异常");
                    break;
            }
        }
    };

    Handler phandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ShareBean shareBean = HttpUtils.DNSshare(msg.obj.toString());
                    if (shareBean != null) {
                        Shares.pengyouquan(ShareActivity.this, shareBean);
                    } else {
                        Utils.TS("获取分享内容为空");
                    }
                    break;
                case 2:
                    Utils.TS("网络异常");
                    break;
            }
        }
    };

    // 显示推荐 二维码和链接
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ShareBean shareBean = HttpUtils.DNSTuiJian(msg.obj.toString());
                    if (shareBean != null) {
                        // The image and the link are set together, so the QR code and the copied
                        // link always come from the same reply.
                        Utils.Fill(img_erweima, shareBean.erweima);
                        url = shareBean.lianjie;
                    } else {
                        Utils.TS("获取二维码和链接为空");
                    }
                    break;
                case 2:
                    Utils.TS("网络异常");
                    break;
            }
        }
    };
}
