/*
 * Runs the main screen with five bottom tabs. Tabs 1, 2 and 4 swap a fragment into fl_content
 * through goFragment, tab 3 opens CreationActivity, and tab 5 shows MyInfoFragment only when a
 * user is stored in preferences, otherwise opening LoginActivity. onCreate registers a receiver
 * for the finish-all broadcast, records this activity in the application's lists, wires the tabs
 * and picks the starting tab, after which one-shot Changeflag switches can move it to tab 4 or 5.
 * Pressing back twice within two seconds sends that broadcast to close the app, and resume and
 * pause are forwarded to the analytics and push SDKs.
 */
package com.zenmelia.lonsdle.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.filter.FinishBroadcast;
import com.zenmelia.lonsdle.obj.Changeflag;
import com.zenmelia.lonsdle.obj.UserObj;
import com.zenmelia.lonsdle.ui.creation.CreationActivity;
import com.zenmelia.lonsdle.ui.fragment.CircleFragment;
import com.zenmelia.lonsdle.ui.fragment.HomeFragment;
import com.zenmelia.lonsdle.ui.fragment.LittleTFragment;
import com.zenmelia.lonsdle.ui.fragment.MyInfoFragment;
import com.zenmelia.lonsdle.ui.loginandregist.LoginActivity;
import com.zenmelia.lonsdle.util.FragmentOperateUtil;
import com.zenmelia.lonsdle.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 主界面
 *
 */
public class HomeActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * The selected state of these tab buttons is what highlights the current tab, and initNav
     * keeps at most one of them selected.
     */
    private LinearLayout ll_bottom1, ll_bottom2, ll_bottom3, ll_bottom4,
            ll_bottom5;

    public static final int BOTTOM1 = 1;
    public static final int BOTTOM2 = 2;
    public static final int BOTTOM3 = 3;
    public static final int BOTTOM4 = 4;
    public static final int BOTTOM5 = 5;
    /**
     * Starts at 0, which refreshView maps through its default branch to tab 1.
     */
    private int type;

    public FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // 注册一个广播，用于结束所有Activity
        registerBoradcastReceiver(100);
        getData();
        findView();
        refreshView();
        // Each switch is cleared right after use, so it applies to a single launch. If both are
        // set, tab 4 opens first and tab 5 then replaces it, or LoginActivity opens when no user
        // is stored.
        if (Changeflag.actionHome) {
            initNav(ll_bottom4);
            Changeflag.actionHome = false;
        }
        if (Changeflag.actionMine) {
            initNav(ll_bottom5);
            Changeflag.actionMine = false;
        }
    }

    /**
     * Skips the call to super, so nothing is written to outState, fragment state included, and a
     * rebuilt activity starts its fragments afresh.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Clearing finishAct before adding leaves this activity as its only entry, while homeAct
     * receives this activity on every creation without being cleared.
     */
    protected void getData() {
        LonsdleApplication.homeAct.add(this);
        LonsdleApplication.finishAct.clear();
        LonsdleApplication.finishAct.add(this);
    }

    protected void findView() {
        ll_bottom1 = (LinearLayout) findViewById(R.id.ll_bottom1);
        ll_bottom2 = (LinearLayout) findViewById(R.id.ll_bottom2);
        ll_bottom3 = (LinearLayout) findViewById(R.id.ll_bottom3);
        ll_bottom4 = (LinearLayout) findViewById(R.id.ll_bottom4);
        ll_bottom5 = (LinearLayout) findViewById(R.id.ll_bottom5);
        // Tab 1 is highlighted up front, and refreshView then sets the real selection.
        ll_bottom1.setSelected(true);
        ll_bottom1.setOnClickListener(this);
        ll_bottom2.setOnClickListener(this);
        ll_bottom3.setOnClickListener(this);
        ll_bottom4.setOnClickListener(this);
        ll_bottom5.setOnClickListener(this);
    }

    protected void refreshView() {
        // Example: type 4 selects tab 4 and shows HomeFragment, while 0 or any value outside 1 to
        // 5 lands on tab 1.
        switch (type) {
            case BOTTOM1:
                initNav(ll_bottom1);
                break;
            case BOTTOM2:
                initNav(ll_bottom2);
                break;
            case BOTTOM3:
                initNav(ll_bottom3);
                break;
            case BOTTOM4:
                initNav(ll_bottom4);
                break;
            case BOTTOM5:
                initNav(ll_bottom5);
                break;

            default:
                initNav(ll_bottom1);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void initNav(View v) {
        // Fragment branches clear every tab and select their own before switching content. Tab 3
        // only starts CreationActivity and leaves the selection unchanged, so the tab still on
        // screen stays highlighted.
        switch (v.getId()) {
            case R.id.ll_bottom1:

                ll_bottom1.setSelected(true);
                ll_bottom2.setSelected(false);
                ll_bottom3.setSelected(false);
                ll_bottom4.setSelected(false);
                ll_bottom5.setSelected(false);
                goFragment(LittleTFragment.class, "LittleTFragment");
                break;
            case R.id.ll_bottom2:
                ll_bottom1.setSelected(false);
                ll_bottom2.setSelected(true);
                ll_bottom3.setSelected(false);
                ll_bottom4.setSelected(false);
                ll_bottom5.setSelected(false);
                goFragment(CircleFragment.class, "CircleFragment");
                break;
            case R.id.ll_bottom3:
                startActivity(CreationActivity.class);
                break;
            case R.id.ll_bottom4:
                ll_bottom1.setSelected(false);
                ll_bottom2.setSelected(false);
                ll_bottom3.setSelected(false);
                ll_bottom4.setSelected(true);
                ll_bottom5.setSelected(false);
                goFragment(HomeFragment.class, "HomeFragment");
                break;

            case R.id.ll_bottom5:
                // A null result from preferences means nobody is logged in, so tab 5 is not
                // selected and the login screen opens instead.
                UserObj userObj = getUserData();
                if (userObj != null) {
                    ll_bottom1.setSelected(false);
                    ll_bottom2.setSelected(false);
                    ll_bottom3.setSelected(false);
                    ll_bottom4.setSelected(false);
                    ll_bottom5.setSelected(true);
                    goFragment(MyInfoFragment.class, "MyInfoFragment");
                } else {
                    startActivity(LoginActivity.class);
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; Android throws IllegalArgumentException if this
        // receiver was never registered.
        this.unregisterReceiver(broadcast);
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    // 连续按两次返回键就退出
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the hint. Example: a press at
            // 10,000 ms stores 10,000. A second press at 11,500 is 1,500 ms later, not over 2,000,
            // so the app exits. One at 12,500 is 2,500 ms later and only shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(getResources().getString(R.string.pressAgain));
                exitTime = System.currentTimeMillis();
            } else {
                // 退出APP,清空存放所有Activity的List
                LonsdleApplication.finishAct.clear();
                // 发送结束所有Activity的广播
                Intent intent = new Intent();
                // This action string must match the one added in registerBoradcastReceiver, or the
                // receiver will not fire.
                intent.setAction("com.zenmelia.lonsdle.finshAllActivity");
                sendBroadcast(intent);
            }

            // Back is consumed in both branches, so the activity never finishes through default
            // back handling, and leaving goes through the broadcast instead.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接收结束所有Activity广播的接收器
     */
    protected FinishBroadcast broadcast;

    /**
     * @param prior 广播接收优先级
     */
    public void registerBoradcastReceiver(int prior) {
        // 动态注册一个广播接收器，用于结束当前活动
        broadcast = new FinishBroadcast();
        IntentFilter filter = new IntentFilter();
        // 设置优先级
        filter.setPriority(prior);
        filter.addAction("com.zenmelia.lonsdle.finshAllActivity");
        registerReceiver(broadcast, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume call has a matching pause call in onPause, which keeps both SDKs' session
        // tracking balanced.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 友盟
        JPushInterface.onPause(this); // 极光
    }

    /**
     * Toast
     */
    protected Toast mToast;

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            // One Toast is created lazily and then reused, so rapid calls replace the text on
            // screen instead of queueing new toasts. Null or empty text is ignored.
            if (mToast == null) {
                mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            }
            mToast.setText(text);
            mToast.show();
        }
    }

    /**
     * 切换一级fragment
     *
     * @param cls 切换到的fragment类位置
     * @param fragmentTag 切换到的fragment的tag
     * @return 新建的fragment对象，已存在时返回null
     */
    public Fragment goFragment(Class<? extends Fragment> cls, String fragmentTag) {

        // When a fragment with this tag already exists, the back stack is popped to it and null is
        // returned without making a new instance. Otherwise a new fragment is put into fl_content
        // and returned.
        if (FragmentOperateUtil.isExistFragment(getSupportFragmentManager(),
                fragmentTag)) {
            FragmentOperateUtil.popFragmentBackStack(
                    getSupportFragmentManager(), fragmentTag, 0);
            return null;
        } else {
            return FragmentOperateUtil.replaceFragment(
                    getSupportFragmentManager(), cls, R.id.fl_content,
                    fragmentTag, null, true);
        }
    }

    /**
     * startActivity打开对应的Activity(针对view的OnClick事件)
     *
     * @param cls
     */
    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * startActivity打开对应的Activity 默认带动画
     *
     * @param cls
     * @param obj
     */
    public void startActivity(Class<?> cls, Object obj) {
        Intent intent = new Intent(this, cls);
        // obj must be Serializable, or the cast throws ClassCastException. Null adds no extra, and
        // the target activity reads any extra under the key data.
        if (obj != null) {
            intent.putExtra("data", (Serializable) obj);
        }
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
        initNav(v);

    }

    protected UserObj getUserData() {
        return (UserObj) PreferencesUtil.getPreferences(
                HomeActivity.this, "user");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = null;
        // Keeps the last visible fragment in list order, and that one alone gets the result. With
        // none visible yet (a home screen rebuilt while the other screen was open) none gets it.
        for (Fragment f : getSupportFragmentManager().getFragments()) {  //遍历找出当前可见的fragment
            // getFragments can hold null entries for removed fragments, hence the null check
            // before isVisible.
            if (f != null && f.isVisible()) {
                currentFragment = f;
            }
        }
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
