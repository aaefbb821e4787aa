/*
 * Binds a UserBean to an account row: initView inflates R.layout.holder_user and caches the cover
 * view, mark, avatar and two texts, and refreshView fills them, so it depends on initView having
 * run first. shiyong switches the cover background and the mark together, so the two always agree.
 */
package com.mc.security.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.security.base.BaseHolder;
import com.mc.security.bean.UserBean;
import com.mc.security.security.R;
import com.mc.security.utils.CircleImageView;
import com.mc.security.utils.Utils;

import org.xutils.x;

public class User_holder extends BaseHolder<UserBean> {

    private CircleImageView icon;//用户头像
    private TextView nickname;//账号昵称
    private TextView zhanghao;//账号
    private ImageView gou;//正在使用的√
    private View fu;//覆盖的View

    @Override
    protected void refreshView(UserBean data, int position, Activity activity) {
        // A null or empty name keeps the nickname already shown.
        if (data.name != null && !data.name.equals("")) {
            nickname.setText(data.name);
        }
        // The account is shown after passing through Utils.YinHao, not as the raw value.
        String Yin = Utils.YinHao(data.zhanghao);
        zhanghao.setText(Yin);
        // Only shiyong equal to 1 gives the bai background and shows gou; any other value, such as
        // 0, gives a transparent cover and removes gou from the layout with GONE.
        if (data.shiyong == 1) {
            fu.setBackgroundResource(R.color.bai);
            gou.setVisibility(View.VISIBLE);
        } else {
            fu.setBackgroundResource(R.color.transparent);
            gou.setVisibility(View.GONE);
        }
        if (data.iconurl != null && !data.iconurl.equals("")) {
            Utils.display(icon,data.iconurl,false);
        }
    }

    @Override
    protected View initView() {
        View view = View.inflate(x.app(), R.layout.holder_user, null);
        fu = view.findViewById(R.id.fu);
        gou = (ImageView) view.findViewById(R.id.gou);
        icon = (CircleImageView) view.findViewById(R.id.icon);
        nickname = (TextView) view.findViewById(R.id.nickname);
        zhanghao = (TextView) view.findViewById(R.id.zhanghao);

        view.setTag(this);
        return view;
    }
}
