// Stand-in for the share service's platform base class. It shares nothing: share() answers
// through the listener the way the service does when the platform's client app is absent.
package cn.sharesdk.framework;

public abstract class Platform {

    // Share types: placeholder values (the app only passes them around, never switches on them).
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;
    public static final int SHARE_EMOJI = 4;

    /** Action code reported to the listener for share(). */
    private static final int ACTION_SHARE = 1;

    private PlatformActionListener listener;

    protected Platform() {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Nothing is posted; the listener, if set, gets onError with this platform's error. */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, shareError());
        }
    }

    /** The error share() reports when this platform's client app is absent. */
    protected abstract Throwable shareError();

    public static class ShareParams {
        public String text;
        public String imagePath;
        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
