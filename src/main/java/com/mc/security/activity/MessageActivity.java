/*
 * Lists the messages stored in the local database and opens one on tap. onCreate loads every
 * MessageBean once with findAll, and the adapter reads that list. A tap sets du to 1, saves the
 * bean, redraws the rows so its unread mark goes, and passes the message text to
 * MessageDetActivity. The list is never reloaded while the screen lives, so the marks shown come
 * from that first load plus the taps made here.
 */
package com.mc.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mc.security.base.BaseActivity;
import com.mc.security.bean.MessageBean;
import com.mc.security.holder.Message_holder;
import com.mc.security.security.R;
import com.mc.security.utils.DbUtils;
import com.mc.security.utils.TitleManger;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 消息: the stored messages; tapping one marks it read and opens it.
 */
public class MessageActivity extends BaseActivity {

    /**
     * Stays null when the load throws or findAll returns null. getCount then reports 0, so the
     * list shows empty.
     */
    private List<MessageBean> messages;
    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        TitleManger insetance = TitleManger.getInsetance();
        insetance.setContext(this);
        insetance.setBack();
        insetance.setTitle("消息");
        try {
            messages = DbUtils.getDB().findAll(MessageBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        ListView list = (ListView) findViewById(R.id.list);
        myAdapter = new MyAdapter();
        list.setAdapter(myAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBean bean = messages.get(position);
                // du 1 means read; Message_holder shows the unread mark only for du 2.
                bean.du = 1;
                try {
                    DbUtils.getDB().saveOrUpdate(bean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                myAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setClass(MessageActivity.this, MessageDetActivity.class);
                intent.putExtra("message", bean.message);
                startActivity(intent);
            }
        });
    }

    /**
     * getItem returns null and getItemId returns 0. The click listener reads messages by position
     * instead, so neither value is used.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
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
            // A recycled row carries the holder that Message_holder.initView set as its tag, so
            // only new rows inflate a layout.
            Message_holder message_holder = null;
            if (convertView == null) {
                message_holder = new Message_holder();
            } else {
                message_holder = (Message_holder) convertView.getTag();
            }
            message_holder.setData(messages.get(position), position, MessageActivity.this);
            return message_holder.getContentView();
        }
    }
}
