// Stand-in for the share service's WeChat Moments platform. Its share() reports that the WeChat
// client is not installed.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.WechatClientNotExistException;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
    }

    @Override
    protected Throwable shareError() {
        return new WechatClientNotExistException();
    }

    public static class ShareParams extends Platform.ShareParams {
        public String title;
    }
}
