/*
 * Stand-in for AMap's location client (com.amap.api.location, not served by Maven Central). Location is not
 * rebuilt: startLocation always reports a result without a fix (error code 12, no location permission or
 * service), on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        AMapLocationListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onLocationChanged(new AMapLocation(12, "")));
        }
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }
}
