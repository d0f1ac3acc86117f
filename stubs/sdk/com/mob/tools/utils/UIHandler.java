// Stand-in for the share service's UIHandler utility: hands a Message to a Handler.Callback on
// the main thread, at once (next turn of the main loop) or after a delay.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private static Handler handler;

    private UIHandler() {
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Queues delivery of msg to callback on the main thread; false if it could not be queued. */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return sendMessageDelayed(msg, 0, callback);
    }

    /** As sendMessage, after delayMillis milliseconds. */
    public static boolean sendMessageDelayed(final Message msg, long delayMillis,
                                             final Handler.Callback callback) {
        if (callback == null) {
            return false;
        }
        return handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        }, Math.max(0, delayMillis));
    }
}
