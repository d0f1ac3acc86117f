// Stand-in for the JPush push-service client API: no-ops that keep the app's calls running.
// It registers nothing, sends nothing and records nothing outside the app.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Intent extra key under which a push notification's custom payload arrives. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Broadcast action the push service sends to the app when the user taps a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The app always passes null as the callback; its real type cannot be inferred from the callers. */
    public static void setAlias(Context context, String alias, Object callback) {
    }
}
