/*
 * Main screen that holds three tab fragments in one container, a left sliding menu with its own
 * fragment, and buttons for the menu and a message screen. A tab click sets pos, then replace
 * swaps the fragment and changeTabState restyles the tab icons, labels and title. xianshi shows or
 * hides the menu and message buttons and the swipe gesture, based on the user list that onResume
 * reloads and on pos. Back presses go through a two-press exit that resets after three seconds. A
 * scan result is passed on to SaoSaoActivity as a url extra.
 */
package com.mc.security.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mc.security.activity.MessageActivity;
import com.mc.security.activity.SaoSaoActivity;
import com.mc.security.bean.UserBean;
import com.mc.security.fragment.LingPaiFragment;
import com.mc.security.fragment.MenuFragment;
import com.mc.security.fragment.MoreFragment;
import com.mc.security.fragment.PassFragment;
import com.mc.security.utils.FragmentUtil;
import com.mc.security.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

//界面主页
//界面有三个Fragment
public class MainActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Selected tab counted from 1 (values 1 to 3), unlike the 0-based TabIndex values; it stays 0
     * until a tab is clicked, and xianshi treats 3 as the last tab.
     */
    private int pos = 0;
    private View mima;
    private View lingpai;
    private View more;
    private ImageView tu1;
    private ImageView tu2;
    private ImageView tu3;
    private TextView tx1;
    private TextView tx2;
    private TextView tx3;
    /**
     * Only used for the first transaction in initview, which adds the starting fragment.
     */
    private FragmentTransaction transaction;
    /**
     * Indexed by TabIndex: 0 PassFragment, 1 LingPaiFragment, 2 MoreFragment. Each is created once
     * and reused on every switch.
     */
    private ArrayList<Fragment> fragmentArry;
    private TextView title;
    /**
     * Label color for inactive tabs; lan is the label color of the active tab.
     */
    private int hui;
    private int lan;
    private SlidingMenu mMenu;
    private ImageView ren;
    private ImageView tou_new;
    private View xin;
    /**
     * Refreshed on each onResume and reused by changeTabState for the first two tabs.
     */
    private List<UserBean> alluser;
    private FragmentManager manager;
    private SlidingMenu.CanvasTransformer mTransformer;
    /**
     * onActivityResult only handles results that carry this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init builds mMenu before initview wires up the click handlers that later use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        initview();
    }

    //初始化控件
    private void initview() {
        mima = findViewById(R.id.rel_msg);
        lingpai = findViewById(R.id.rel_contact);
        more = findViewById(R.id.rel_dynamic);
        tu1 = (ImageView) findViewById(R.id.img_msg);
        tu2 = (ImageView) findViewById(R.id.img_contact);
        tu3 = (ImageView) findViewById(R.id.img_dynamic);
        tx1 = (TextView) findViewById(R.id.txt_msg);
        tx2 = (TextView) findViewById(R.id.txt_contact);
        tx3 = (TextView) findViewById(R.id.txt_dynamic);
        title = (TextView) findViewById(R.id.title);
        hui = x.app().getResources().getColor(R.color.hui);
        lan = x.app().getResources().getColor(R.color.lan);
        ren = (ImageView) findViewById(R.id.ren);
        tou_new = (ImageView) findViewById(R.id.tou_new);
        xin = findViewById(R.id.xin);
        fragmentArry = new ArrayList<>();
        fragmentArry.add(new PassFragment()); //密码
        fragmentArry.add(new LingPaiFragment());
        fragmentArry.add(new MoreFragment());
        mima.setOnClickListener(this);
        lingpai.setOnClickListener(this);
        more.setOnClickListener(this);
        ren.setOnClickListener(this);
        xin.setOnClickListener(this);
        manager = getSupportFragmentManager();
        // The first tab's fragment is added directly instead of through replace, so changeTabState
        // does not run for it.
        transaction = manager.beginTransaction();
        transaction.add(R.id.mainFragment, fragmentArry.get(0));
        transaction.commit();
    }
    private void init() {
        WindowManager wm = this.getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        mMenu = new SlidingMenu(this);
        mMenu.setMode(SlidingMenu.LEFT);
        mMenu.setMenu(R.layout.left_slide);
        mMenu.setFadeDegree(0.35f);
        mMenu.setFadeEnabled(true);
        mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mMenu.setShadowDrawable(R.drawable.shadow);
        mMenu.setSecondaryShadowDrawable(R.drawable.shadow);
        mMenu.setShadowWidthRes(R.dimen.shadow_width);
        mMenu.setBehindScrollScale(0.0f);
        mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // When the menu is open, this much content stays visible: a quarter of the display width,
        // for example 270 px on a 1080 px display.
        mMenu.setBehindOffset(width / 4);
        //在这里添加menu里面的Fragment
        FragmentTransaction frans = getSupportFragmentManager().beginTransaction();//frans 过渡
        // The menu fragment goes into left_view in its own transaction, separate from the tab
        // container.
        frans.add(R.id.left_view, new MenuFragment());
        frans.commit(); //提交

    }

    //切换三个tab按钮的布局
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //第一个锁
            case R.id.rel_msg:
                // pos is set before replace because changeTabState calls xianshi, which reads pos;
                // for example, coming back from the third tab sets pos to 1 first, so the buttons
                // can show again.
                pos = 1;
                replace(R.id.mainFragment, fragmentArry.get(FragmentUtil.TabIndex.TAB_MSG), FragmentUtil.TabIndex.TAB_MSG);
                break;
            //第二个锁
            case R.id.rel_contact:
                pos = 2;
                replace(R.id.mainFragment, fragmentArry.get(FragmentUtil.TabIndex.TAB_CONTACT), FragmentUtil.TabIndex.TAB_CONTACT);

                break;
            //第三个锁
            case R.id.rel_dynamic:
                pos = 3;
                replace(R.id.mainFragment, fragmentArry.get(FragmentUtil.TabIndex.TAB_DYNAMIC), FragmentUtil.TabIndex.TAB_DYNAMIC);
                break;
            //滑动菜单
            case R.id.ren:
                mMenu.toggle();
                break;
            //打开消息页面
            case R.id.xin:
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,MessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 切换fragment并且改变按钮背景
     * @param fragment
     * @param tab
     */
    private void replace(int contentId,Fragment fragment,int tab) {
        // Clicking the current tab again does nothing: its fragment is already added, so neither
        // the styles nor the container change.
        if (!fragment.isAdded()) {
            changeTabState(tab);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // fragmentArry keeps the replaced instances, so the same fragment object is put back
            // the next time its tab is clicked.
            fragmentTransaction.replace(contentId, fragment).commit();
        }
    }
    //该方法在切换锁的时候执行，切换不同的图片和字体颜色
    private void changeTabState(int tabIndex) {
        switch (tabIndex) {
            case FragmentUtil.TabIndex.TAB_MSG:
                tu1.setBackgroundResource(R.mipmap.pwd_h);
                tu2.setBackgroundResource(R.mipmap.my);
                tu3.setBackgroundResource(R.mipmap.more);
                tx1.setTextColor(lan);
                tx2.setTextColor(hui);
                tx3.setTextColor(hui);
                title.setText("动态密码");
                // For the first two tabs, button visibility and swipe depend on the cached user
                // list.
                xianshi(alluser);
                break;
            case FragmentUtil.TabIndex.TAB_CONTACT:
                tu1.setBackgroundResource(R.mipmap.pwd);
                tu2.setBackgroundResource(R.mipmap.my_h);
                tu3.setBackgroundResource(R.mipmap.more);
                tx1.setTextColor(hui);
                tx2.setTextColor(lan);
                tx3.setTextColor(hui);
                title.setText("我的令牌");
                xianshi(alluser);
                break;
            case FragmentUtil.TabIndex.TAB_DYNAMIC:
                tu1.setBackgroundResource(R.mipmap.pwd);
                tu2.setBackgroundResource(R.mipmap.my);
                tu3.setBackgroundResource(R.mipmap.more_h);
                tx1.setTextColor(hui);
                tx2.setTextColor(hui);
                tx3.setTextColor(lan);
                // The third tab always hides both buttons and turns off swipe, whatever the user
                // list holds.
                ren.setVisibility(View.GONE);
                xin.setVisibility(View.GONE);
                mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                title.setText("更多");
                break;
        }

    }


    //扫描页面回来之后执行这个方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("返回结果", "requestCode+++++" + requestCode + "+++resultCode+++" + resultCode);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                // The scanner's text under codedContent is passed on unchanged as the url extra.
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Log.e("返回结果URL", content);
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,SaoSaoActivity.class);
                intent.putExtra("url",content);
                startActivity(intent);
            } else {
                // Reached only for an OK result without an Intent; other codes and canceled
                // results are silently ignored.
                Utils.TS("扫码失败");
            }
        }
    }

    //根据用户列表显示或隐藏菜单按钮
    public void xianshi(List<UserBean> alluser) {
        // A null or empty user list, or the "more" tab (pos 3), hides the menu and message buttons
        // and disables swipe. A non-empty list elsewhere shows both.
        if (alluser ==null){
            ren.setVisibility(View.GONE);
            xin.setVisibility(View.GONE);
            mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }else if (alluser.size() != 0 && pos!=3) {
            ren.setVisibility(View.VISIBLE);
            xin.setVisibility(View.VISIBLE);
            mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            ren.setVisibility(View.GONE);
            xin.setVisibility(View.GONE);
            mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so coming back from another screen updates the buttons; for
        // example, an empty list hides both.
        alluser = Utils.getAlluser();
        xianshi(alluser);
    }
    //点击返回键出现的效果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            // Back presses never reach super.onKeyDown; only exit() decides whether the activity
            // closes.
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Static, so it is shared by all instances; it is set by the first back press and cleared by
     * mHandler.
     */
    private static boolean isExit= false;
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    private void exit() {
        // Example: a press at 0 s sets the flag and schedules the reset at 3000 ms. A second press
        // at 2 s finishes and ends the process, while a press at 4 s only shows the hint again.
        if (!isExit) {
            isExit = true;
            Utils.TS("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
