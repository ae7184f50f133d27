// Stand-in for JPush's JPushInterface. No push service: it keeps the alias (getAlias() for a run)
// and answers setAlias as a successful registration. The intent names are the ones the app's
// receiver listens for.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static String alias;

    /** The stand-in writes no log. */
    public static void setDebugMode(boolean debug) {
    }

    /** No push service to connect to. */
    public static void init(Context context) {
    }

    /** Keeps the alias and reports success (code 0) to the callback on the main thread. */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Code 0 goes back for any alias, even null or empty, unlike JPush, which can
                // answer with a non-zero code when setting the alias fails.
                callback.gotResult(0, newAlias, null);
            }
        });
    }

    /** The alias last set, or null. */
    public static String getAlias() {
        return alias;
    }

    /** Usage statistics; the stand-in keeps none. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
