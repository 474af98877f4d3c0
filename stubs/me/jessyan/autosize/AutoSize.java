/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize, not served by Maven Central): screens keep the platform's
 * density; the calls are accepted and change nothing.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.Context;

public final class AutoSize {
    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
    }
}
