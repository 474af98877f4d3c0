/* Stand-in for AndroidAutoSize's log helper (me.jessyan.autosize, not served by Maven Central): writes to Log. */
package me.jessyan.autosize.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "AndroidAutoSize";

    private LogUtils() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
