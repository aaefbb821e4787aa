/*
 * Builds a menu where each row either starts an activity or sends a request. YouRen and MeiRen
 * both post to HttpCom.More. handler parses the reply into bean, and version turns bean.version
 * into a code stored in updateResult. That code sets the new-version badge and later decides what
 * a tap on banben does. The help row first fetches a URL, and mhandler opens HelpActivity with it.
 * bean and updateResult are shared by the handlers and onClick, so the version row only works once
 * the More reply has arrived.
 */
package com.mc.security.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mc.security.activity.AboutUsActivity;
import com.mc.security.activity.FeekBackActivity;
import com.mc.security.activity.HelpActivity;
import com.mc.security.activity.ShareActivity;
import com.mc.security.activity.TimeActivity;
import com.mc.security.activity.XuLieActivity;
import com.mc.security.base.BaseFragment;
import com.mc.security.bean.MoreBean;
import com.mc.security.http.HttpCom;
import com.mc.security.http.HttpUtils;
import com.mc.security.security.R;
import com.mc.security.utils.Utils;

public class MoreFragment extends BaseFragment implements View.OnClickListener {


    private View view;

    private View jiaozhun;
    private View xuliehao;
    private View shiyong;
    private View yijian;
    private View banben;
    private View women;
    /**
     * Set only when the More reply arrives; the banben tap reads its gxUrl.
     */
    private MoreBean bean;
    private String helpUrl;
    private View tuijian;

    @Override
    protected View initView() {
        view = View.inflate(mActivity, R.layout.fragment_more, null);
        jiaozhun = view.findViewById(R.id.jiaozhun);
        xuliehao = view.findViewById(R.id.xuliehao);
        shiyong = view.findViewById(R.id.shiyong);
        yijian = view.findViewById(R.id.yijian);
        banben = view.findViewById(R.id.banben);
        women = view.findViewById(R.id.women);
        tuijian = view.findViewById(R.id.tuijian);
        new_banben = (ImageView) view.findViewById(R.id.new_banben);
        jiaozhun.setOnClickListener(this);
        xuliehao.setOnClickListener(this);
        shiyong.setOnClickListener(this);
        yijian.setOnClickListener(this);
        banben.setOnClickListener(this);
        women.setOnClickListener(this);
        tuijian.setOnClickListener(this);
        return view;
    }

    @Override
    protected void YouRen() {
        // The jiaozhun row is visible only in the YouRen state; both states refresh the version.
        jiaozhun.setVisibility(View.VISIBLE);
        getVersion();
    }

    @Override
    protected void MeiRen() {
        jiaozhun.setVisibility(View.GONE);
        getVersion();
    }

    public void getVersion() {
        // The request body is empty, and the reply comes back to handler as what 1.
        HttpUtils.POST(handler, HttpCom.More, "", false);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled, so any other code leaves bean and updateResult unchanged.
            switch (msg.what) {
                case 1:
                    bean = HttpUtils.DNSMore(msg.obj.toString());
                    version(bean.version);
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiaozhun:
                Intent intent = new Intent();
                intent.setClass(getActivity(), TimeActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.xuliehao:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), XuLieActivity.class);
                getActivity().startActivity(intent2);
                break;
            case R.id.shiyong:

                // Help opens only after this URL request returns through mhandler.
                HttpUtils.POST(mhandler, HttpCom.Help, "", false);
                break;
            case R.id.yijian:
                Intent intent4 = new Intent();
                intent4.setClass(getActivity(), FeekBackActivity.class);
                getActivity().startActivity(intent4);
                break;
            case R.id.banben:
                // updateResult is 0 until a More reply arrives, so a tap before then does nothing.
                // Each of the codes 1 to 4 passes that same code and bean.gxUrl to Utils.Update.
                switch (updateResult) {
                    case 1:

                        Utils.Update(bean.gxUrl, getActivity(), 1);
                        break;
                    case 2:

                        Utils.Update(bean.gxUrl, getActivity(), 2);
                        break;
                    case 3:

                        Utils.Update(bean.gxUrl, getActivity(), 3);
                        break;
                    case 4:
                        Utils.Update(bean.gxUrl, getActivity(), 4);
                        break;
                }
                break;
            case R.id.women:
                Intent intent5 = new Intent();
                intent5.setClass(getActivity(), AboutUsActivity.class);
                getActivity().startActivity(intent5);
                break;
            case R.id.tuijian:
                Intent intent6 = new Intent();
                intent6.setClass(getActivity(), ShareActivity.class);
                getActivity().startActivity(intent6);
                break;

        }
    }

    /**
     * Only what 1 is handled. It opens HelpActivity with the parsed URL in the "help" extra, unless
     * the fragment has left its activity by then.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (getActivity() == null) {
                        break;
                    }
                    helpUrl = HttpUtils.DNSHelp(msg.obj.toString());
                    Intent intent3 = new Intent();
                    intent3.putExtra("help", helpUrl);
                    intent3.setClass(getActivity(), HelpActivity.class);
                    getActivity().startActivity(intent3);
                    break;

            }

        }
    };

    /**
     * Holds the code from Utils.verison_update, and stays 0 until version runs.
     */
    private int updateResult;
    /**
     * Found in initView, so version relies on initView having run.
     */
    private ImageView new_banben;

    public void version(String v) {

        // As handled below, 1 shows the badge, 2 hides it, and 3 and 4 only show a toast. Any
        // other value changes nothing on screen, but it is still stored for the banben tap.
        updateResult = Utils.verison_update(v);


        switch (updateResult) {
            case 1:

                new_banben.setVisibility(View.VISIBLE);
                break;
            case 2:
                new_banben.setVisibility(View.GONE);
                break;
            case 3:
                Utils.TS("服务器版本号传错了");
                break;
            case 4:
                Utils.TS("基本不会弹出来");
                break;
        }


    }

}
