/*
 * Draws one message row. initView inflates holder_message and stores this holder as the view's tag
 * so the adapter can reuse it. refreshView sets the title and shows the unread mark only when du
 * is 2.
 */
package com.mc.security.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mc.security.base.BaseHolder;
import com.mc.security.bean.MessageBean;
import com.mc.security.security.R;

import org.xutils.x;

public class Message_holder extends BaseHolder<MessageBean> {

    private TextView title;//消息标题
    private View weidu;//未读标记

    @Override
    protected void refreshView(MessageBean data, int position, Activity activity) {
        title.setText(data.title);
        // Any other du, including the 1 that MessageActivity writes on tap, hides the mark.
        weidu.setVisibility(data.du == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View initView() {
        View view = View.inflate(x.app(), R.layout.holder_message, null);
        title = (TextView) view.findViewById(R.id.title);
        weidu = view.findViewById(R.id.tou_new);

        view.setTag(this);
        return view;
    }
}
