// Stand-in for the Alipay SDK's PayTask: no payment is ever made; payV2 and a pay page are answered as cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The SDK's result code for a payment the user cancelled. */
    static final String CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }

    /**
     * Takes over an Alipay pay page (an address naming alipay) and answers it as cancelled, with no
     * page to return to; any other address is left to the web view (false).
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        if (url == null || !url.toLowerCase().contains("alipay")) {
            return false;
        }
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode(CANCELLED);
        result.setReturnUrl("");
        callback.onPayResult(result);
        return true;
    }
}
