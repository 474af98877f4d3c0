/*
 * Bridges a WebView page to the app: JavaScript can read the token given at construction and close
 * the hosting Activity.
 */
package com.lorvavio.hospital.ui.home;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class AndroidObj {
    private String token;
    private Activity act;

    @JavascriptInterface
    public String getToken() {
        return token;
    }


    @JavascriptInterface
    public void closeAct() {
        act.finish();
    }

    public AndroidObj(String token, Activity act) {
        this.token = token;
        this.act = act;
    }
}
