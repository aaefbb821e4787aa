/*
 * Lists the accounts from Utils.getAlluser and lets the user switch the active account or open the
 * binding screen. Tapping an account that is not in use sets the current user's shiyong to 2 and
 * the tapped one to 1 in the database, reloads the list and calls PassFragment.getone. The click
 * handler and the adapter share alluser, which is reloaded on resume so accounts bound on another
 * screen appear.
 */
package com.mc.security.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mc.security.activity.BindingActivity;
import com.mc.security.bean.UserBean;
import com.mc.security.holder.User_holder;
import com.mc.security.security.R;
import com.mc.security.utils.DbUtils;
import com.mc.security.utils.Utils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MenuFragment extends Fragment implements View.OnClickListener {

    private FragmentActivity activity;

    private ListView list;
    private View jia;
    private ListAdapter listAdapter;
    private List<UserBean> alluser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.left_menu, null);
        initview(inflate);
        // This is set before any click can fire; onClick uses it to start BindingActivity.
        activity = getActivity();
        initdata();
        return inflate;
    }

    private void initview(View inflate) {
        list = (ListView) inflate.findViewById(R.id.menu_list);
        jia = inflate.findViewById(R.id.tianjia);
        // Loaded before the adapter is attached, so the first getCount already sees the accounts.
        alluser = Utils.getAlluser();
        listAdapter = new ListAdapter();
        list.setAdapter(listAdapter);
        Utils.setListView(list);
        jia.setOnClickListener(this);
    }

    private void initdata() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A tap position indexes straight into alluser, because getView draws the rows in
                // the same order.
                if (alluser != null) {
                    UserBean userBean = alluser.get(position);
                    // Tapping the account already in use (shiyong 1) does nothing.
                    if (userBean.shiyong != 1) {
                        try {
                            UserBean oneUser = Utils.getOneUser();
                            DbManager db = DbUtils.getDB();
                            // With no current user, only the tapped row is marked.
                            if (oneUser != null) {
                                oneUser.shiyong = 2;
                                db.saveOrUpdate(oneUser);
                            }
                            userBean.shiyong = 1;
                            db.saveOrUpdate(userBean);
                            // The reload runs only after both saves succeed. If a DbException is
                            // thrown after the first save, the reload is skipped and the old user
                            // stays stored at 2.
                            listAdapter.shua();
                            PassFragment.getone();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tianjia:
                // Exactly five accounts blocks adding. For example, with 4 the binding screen
                // opens, and with 5 a limit toast shows instead.
                if (alluser != null && alluser.size() == 5) {
                    Utils.TS("最多添加5个账号");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, BindingActivity.class);
                    activity.startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is null only if onCreateView has not run yet.
        if (listAdapter != null) {
            listAdapter.shua();
        }
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are drawn.
            return alluser == null ? 0 : alluser.size();
        }

        /**
         * Reloads alluser from storage, redraws the rows and calls setListView again with the new
         * data.
         */
        public void shua() {
            alluser = null;
            alluser = Utils.getAlluser();
            notifyDataSetChanged();
            Utils.setListView(list);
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

            // A recycled row gives back its holder through getTag, while a new row gets a fresh
            // User_holder. The holder's own view is what gets returned.
            User_holder holder = null;
            if (convertView == null) {
                holder = new User_holder();
            } else {
                holder = (User_holder) convertView.getTag();
            }

            UserBean userBean = alluser.get(position);
            holder.setData(userBean, position, getActivity());
            return holder.getContentView();
        }
    }
}
