// Stand-in for the share service's WeChat (chat) platform. Its share() reports that the WeChat
// client is not installed.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.WechatClientNotExistException;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
    }

    @Override
    protected Throwable shareError() {
        return new WechatClientNotExistException();
    }

    public static class ShareParams extends Platform.ShareParams {
        public String title;
        public int shareType;
    }
}
