// Stand-in for the share service's Sina Weibo platform. Its share() reports a bare Throwable,
// the case ShareEditActivity answers with its Weibo "retry" toast.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
    }

    @Override
    protected Throwable shareError() {
        return new Throwable();
    }

    public static class ShareParams extends Platform.ShareParams {
        public String imageUrl;
    }
}
