/*
 * Stand-in for the QQ SDK (com.tencent.tauth, not served by Maven Central): sharing and sign-in are
 * not rebuilt; it never shares or signs in by itself, and reports cancel to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class Tencent {
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
