/*
 * Lets the user edit a prefilled share text and posts it through ShareSDK to Sina Weibo, a WeChat
 * chat or WeChat Moments, depending on the platform name in the ShareObj it receives. getData
 * reads the launch map, findView fills the editor with the prefill text, and the confirm tap
 * copies the edited text into shareObj before share() builds the platform-specific parameters.
 * ShareSDK answers through onComplete, onCancel and onError, which repost the outcome through
 * UIHandler to handleMessage with arg1 set to 1, 2 or 0. Result notifications reuse one fixed id
 * and are hidden later by a delayed MSG_CANCEL_NOTIFY message.
 */
package com.zenmelia.lonsdle.ui.creation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.zenmelia.lonsdle.BaseActivity;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.Changeflag;
import com.zenmelia.lonsdle.obj.ShareObj;
import com.zenmelia.lonsdle.ui.HomeActivity;
import com.zenmelia.lonsdle.widget.MyEditText;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as the confirm-button listener, the ShareSDK result listener and the Handler.Callback that
 * receives the reposted results; the unchecked suppression covers the cast of the intent extra to
 * HashMap in getData.
 */
@SuppressWarnings({"unchecked"})
public class ShareEditActivity extends BaseActivity implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {

    // 操作回调
    private static final int MSG_ACTION_CALLBACK = 1;
    // 隐藏通知栏
    private static final int MSG_CANCEL_NOTIFY = 2;
    // handleMessage shows String.valueOf(msg.obj) as a toast for this message code.
    private static final int MSG_TOAST = 3;
    private MyEditText et_content;
    private TextView tv_confrim;
    private ProgressDialog mdProgressDialog;
    private String titleName;

    // Text passed in by the caller; at most its first 100 characters are used in the prefilled
    // share text.
    private String saysome;
    // Carries the platform name, local image path, image URL and link URL; its content is
    // overwritten with the edited text on confirm.
    private ShareObj shareObj;

    public ShareEditActivity() {
        super(R.layout.act_shareedit);
    }

    /*
     * 单击监听回调
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.tv_confrim:
                // Only an empty editor is rejected; text made only of spaces is shared as is.
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    showToast("请输入分享内容");
                } else {
                    // Must be set before share(), because every platform branch reads
                    // getContent().
                    shareObj.setContent(et_content.getText().toString());
                    share();
                }
                break;
            default:
                break;
        }
    }

    /*
     * 数据请求
     *
     * @see com.zenmelia.lonsdle.BaseActivity#getData()
     */
    @Override
    protected void getData() {
        // share() later calls ShareSDK.getPlatform, which relies on this initialization.
        ShareSDK.initSDK(this);
        // Expects a HashMap under "data" holding "titleName", "saysome" and "shareObj"; without
        // that extra, map is null and the next line throws.
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("data");
        titleName = (String) map.get("titleName");
        saysome = (String) map.get("saysome");
        shareObj = (ShareObj) map.get("shareObj");
    }

    /*
     * 初始化控件
     *
     * @see com.zenmelia.lonsdle.BaseActivity#findView()
     */
    @Override
    protected void findView() {
        // Registering here lets a successful share finish this screen together with the other
        // creation screens.
        LonsdleApplication.creationActs.add(this);
        tv_title.setText(titleName);
        et_content = (MyEditText) findViewById(R.id.et_content);
        String content;
        // A 150-character saysome keeps its first 100 characters plus the suffix, while a
        // 40-character one is kept whole plus the suffix; a null saysome throws here.
        if (saysome.length() > 100) {
            content = saysome.substring(0, 100)
                    + "  Live in Print, 定制才是潮流(来自#小T定制android版#)";
        } else {
            content = saysome + "  Live in Print, 定制才是潮流(来自#小T定制android版#)";
        }
        et_content.setText(content);
        tv_confrim = (TextView) findViewById(R.id.tv_confrim);
        tv_confrim.setOnClickListener(this);
        // 显示进度框
        mdProgressDialog = new ProgressDialog(this);
        mdProgressDialog.setCanceledOnTouchOutside(false);
        mdProgressDialog.setMessage("加载中...");
    }

    /*
     * 刷新视图
     *
     * @see com.zenmelia.lonsdle.BaseActivity#refreshView()
     */
    @Override
    protected void refreshView() {
    }

    /**
     * 在通知栏上显示分享操作的结果
     *
     * @param notifyCancelMillis 结果显示时长
     * @param content_res_id     结果描述信息的字符串资源
     */
    private void showNotification(long notifyCancelMillis, int content_res_id) {
        try {
            String text = getResources().getString(content_res_id);
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id makes cancel(id) drop any earlier result notification before the new one
            // is posted, and lets the delayed hide target the same notification.
            final int id = 165191050;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher, text,
                    when);
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
            notification.setLatestEventInfo(app, text, text, pi);
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // A value of 0 or less leaves the notification until the user clears it; callers pass
            // 2000, which hides it after about two seconds through MSG_CANCEL_NOTIFY.
            if (notifyCancelMillis > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, notifyCancelMillis, this);
            }
        } catch (Exception e) {
            // A failure while building the notification is only printed, so the share result
            // handling still finishes.
            e.printStackTrace();
        }
    }

    // The share type starts as SHARE_TEXT. An existing local image file, or else a non-empty image
    // URL, raises it to SHARE_IMAGE, then to SHARE_WEBPAGE when a link URL is set, or to
    // SHARE_EMOJI when there is no link and the image name ends in ".gif". For example, an
    // existing local "a.gif" with no link gives SHARE_EMOJI, and a missing file with image URL
    // "b.jpg" plus a link gives SHARE_WEBPAGE.
    private void share() {
        int shareType = Platform.SHARE_TEXT;
        Platform plat = ShareSDK.getPlatform(this, shareObj.getPlatName());
        if (!TextUtils.isEmpty(shareObj.getImagePath()) && new File(shareObj.getImagePath()).exists()) {
            shareType = Platform.SHARE_IMAGE;
            if (!TextUtils.isEmpty(shareObj.getUrl())) {
                shareType = Platform.SHARE_WEBPAGE;
            } else {
                if (shareObj.getImagePath().endsWith(".gif")) {
                    shareType = Platform.SHARE_EMOJI;
                }
            }
        } else {
            if (!TextUtils.isEmpty(shareObj.getImageUrl())) {
                shareType = Platform.SHARE_IMAGE;
                if (!TextUtils.isEmpty(shareObj.getUrl())) {
                    shareType = Platform.SHARE_WEBPAGE;
                } else {
                    if (shareObj.getImageUrl().endsWith(".gif")) {
                        shareType = Platform.SHARE_EMOJI;
                    }
                }
            }
        }

        if (ShareEditActivity.class.equals(this)) {
            // 提示操作中
            showNotification(2000, R.string.sharing);
        }
        // The listener must be set before plat.share so the result comes back to onComplete,
        // onCancel or onError.
        plat.setPlatformActionListener(this); // 设置分享事件回调
        Platform.ShareParams sp = null;
        // Only the Sina Weibo branch reaches the shared text and imagePath assignment below; both
        // WeChat branches share and return early.
        if (SinaWeibo.NAME.equals(shareObj.getPlatName())) {
            sp = new SinaWeibo.ShareParams();
            ((SinaWeibo.ShareParams) sp).imageUrl = shareObj.getImageUrl();
        } else if (Wechat.NAME.equals(shareObj.getPlatName())) {// 微信会话
            Wechat.ShareParams wechatSp = new Wechat.ShareParams();
            wechatSp.shareType = shareType;
            wechatSp.setShareType(Platform.SHARE_IMAGE);
            wechatSp.text = shareObj.getContent();
            wechatSp.title = "小T";
            wechatSp.imagePath = shareObj.getImagePath();
            plat.share(wechatSp);
            return;
        } else if (WechatMoments.NAME.equals(shareObj.getPlatName())) {// 微信朋友圈
            WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
            momentsSp.setShareType(Platform.SHARE_IMAGE);
            momentsSp.text = shareObj.getContent();

            // Moments reuses the edited text as the title, while the chat share uses a fixed
            // title.
            momentsSp.title = shareObj.getContent();
            momentsSp.imagePath = shareObj.getImagePath();
            plat.share(momentsSp);
            return;
        }
        sp.text = shareObj.getContent();
        sp.imagePath = shareObj.getImagePath();
        plat.share(sp);
    }

    // A cancel is sent as arg1 2, with the platform in obj.
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    // A success is sent as arg1 1; obj holds the SDK response map, not the platform.
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = res;
        UIHandler.sendMessage(msg, this);
    }

    // A failure is sent as arg1 0 with the platform in obj, so the throwable itself is kept in
    // logThrowable, which is set before the message is sent.
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();

        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 0;
        msg.arg2 = action;
        msg.obj = platform;
        logThrowable = t;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    // Latest error from onError, read by the failure branch of handleMessage to choose its toast.
    private Throwable logThrowable;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ACTION_CALLBACK: { // 操作回调
                switch (msg.arg1) {
                    case 1: { // 分享成功
                        // On success every tracked creation and home activity is finished,
                        // Changeflag.actionHome is set, and a new HomeActivity is started.
                        for (int i = 0; i < LonsdleApplication.creationActs.size(); i++) {
                            LonsdleApplication.creationActs.get(i).finish();
                        }
                        for (int i = 0; i < LonsdleApplication.homeAct.size(); i++) {
                            LonsdleApplication.homeAct.get(i).finish();
                        }
                        Changeflag.actionHome = true;
                        startActivity(HomeActivity.class);
                    }
                    break;
                    case 2:// 取消
                        // 提示操作取消
                        showNotification(2000, R.string.ShareStop);
                        break;
                    case 0:// 失败
                        // msg.obj here is the Platform that onError put in the message, so this
                        // compares that object's simple class name.
                        if ("WechatClientNotExistException".equals(msg.obj
                                .getClass().getSimpleName())
                                || "WechatTimelineNotSupportedException"
                                .equals(msg.obj.getClass().getSimpleName())) {
                            showNotification(2000, R.string.wechat_client_inavailable);
                            showToast(logThrowable.toString() + "失败");
                        } else {
                            // Otherwise the throwable text decides the toast: text containing the
                            // WeChat client exception name gives the client-unavailable toast, and
                            // exactly "java.lang.Throwable", which Throwable.toString gives for a
                            // bare Throwable with no message, gives the Weibo retry toast.
                            if (logThrowable.toString().contains("WechatClientNotExistException")) {
                                showToast(getString(R.string.wechat_client_inavailable));
                            }
                            if (logThrowable.toString().equals("java.lang.Throwable")) {
                                showToast("新浪微博异常请重试");
                            }
                            showNotification(2000, R.string.ShareFail);
                        }
                        break;
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: { // 隐藏通知栏
                // obj and arg1 are the manager and notification id that showNotification put in
                // the delayed message.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
            case MSG_TOAST: {
                showToast(String.valueOf(msg.obj));
            }
            break;
        }
        return false;
    }
}
