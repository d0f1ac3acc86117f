// Stand-in: the error the share service reports when the WeChat client is not installed.
// ShareEditActivity recognises it by the class name in its toString().
package cn.sharesdk.framework;

public class WechatClientNotExistException extends Exception {

    private static final long serialVersionUID = 1L;

    public WechatClientNotExistException() {
        super();
    }
}
