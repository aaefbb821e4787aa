/*
 * Keeps its host activity in mActivity from onCreate and leaves building the view to initView. On
 * every resume it reloads the stored accounts so a subclass can switch between its filled and
 * empty layouts. Because the check runs in onResume, coming back from a binding or unbinding
 * screen redraws the tab with the new account state.
 */
package com.mc.security.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mc.security.bean.UserBean;
import com.mc.security.utils.Utils;

import java.util.List;

/**
 * Tab fragment: initView builds the view, and each resume shows the account state, YouRen with
 * stored accounts and MeiRen with none.
 */
public abstract class BaseFragment extends Fragment {

    public FragmentActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        List<UserBean> alluser = Utils.getAlluser();
        // A null list and an empty one both count as no account.
        if (alluser != null && alluser.size() != 0) {
            YouRen();
        } else {
            MeiRen();
        }
    }

    protected abstract View initView();

    //有账号时
    protected abstract void YouRen();

    //没有账号时
    protected abstract void MeiRen();
}
