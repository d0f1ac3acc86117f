// Stand-in for the share service's static entry point: init/stop/log are no-ops and
// getPlatform hands out the stand-in platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** Returns a new platform for one of the known NAME values, or null for any other name. */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }

    public static void logDemoEvent(int event, Platform platform) {
    }
}
