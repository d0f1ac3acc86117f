/*
 * Waits three seconds, then opens HomeActivity when the isFirst preference is false, or
 * LoadingActivity when it is true or missing, since its default is true. Both routes finish the
 * splash so back cannot return to it, and back is ignored while waiting.
 */
package com.zenmelia.lonsdle.ui;

import android.os.Handler;
import android.os.Message;

import com.zenmelia.lonsdle.BaseActivity;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.util.PreferencesUtil;

public class SplashActivity extends BaseActivity {

    private static final long SPLASH_DELAY_MILLIS = 3000;// 跳转时长

    private static final int GO_HOME = 1000;// 跳转主界面
    private static final int GO_LOADING = 1001;// 跳转引导页

    public SplashActivity() {
        super(R.layout.act_splash, false);
    }

    @Override
    protected void getData() {
        // Exactly one message is posted here, so only one of the two targets opens after
        // SPLASH_DELAY_MILLIS.
        if (!isFirst()) {
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_LOADING, SPLASH_DELAY_MILLIS);

        }

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void refreshView() {

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code falls through to super without starting anything.
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_LOADING:
                    goLoading();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Starting the next activity before finish keeps the task from being left empty between the
     * two screens.
     */
    private void goHome() {
        startActivity(HomeActivity.class);
        finish();
    }

    private void goLoading() {
        startActivity(LoadingActivity.class);
        finish();
    }

    /**
     * 判断是否是第一次加载应用，若是则返回true，否则返回false
     */
    private boolean isFirst() {
        return PreferencesUtil.getBooleanPreferences(SplashActivity.this,
                "isFirst", true);
    }

    @Override
    public void onBackPressed() {
    }

}
