/*
 * Binds a UserBean to a row showing avatar, nickname and account. initView inflates
 * R.layout.holder_deng and caches the three child views, and refreshView writes into those cached
 * views, so initView must run first.
 */
package com.mc.security.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mc.security.base.BaseHolder;
import com.mc.security.bean.UserBean;
import com.mc.security.security.R;
import com.mc.security.utils.CircleImageView;
import com.mc.security.utils.Utils;

import org.xutils.x;

public class DengHolder extends BaseHolder<UserBean> {

    private CircleImageView icon;//用户头像
    private TextView nickname;//账号昵称
    private TextView zhanghao;//账号

    @Override
    protected void refreshView(UserBean data, int position, Activity activity) {
        // A null or empty name leaves the nickname text as it already was.
        if (data.name != null && !data.name.equals("")) {
            nickname.setText(data.name);
        }
        zhanghao.setText(data.zhanghao);
        // Without an iconurl the avatar is left untouched.
        if (data.iconurl != null && !data.iconurl.equals("")) {
        Utils.display(icon,data.iconurl,false);

        }

    }

    @Override
    protected View initView() {
        View view = View.inflate(x.app(), R.layout.holder_deng, null);
        icon = (CircleImageView) view.findViewById(R.id.icon);
        nickname = (TextView) view.findViewById(R.id.nickname);
        zhanghao = (TextView) view.findViewById(R.id.zhanghao);

        // The view carries this holder as its tag.
        view.setTag(this);
        return view;
    }
}
