/* Stand-in for ViseLog's Logcat target (com.vise.log, not served by Maven Central). */
package com.vise.log.inner;

import android.util.Log;

public class DefaultTree implements Tree {
    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }
}
