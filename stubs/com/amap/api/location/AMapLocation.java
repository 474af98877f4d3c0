/* Stand-in for AMap's location result (com.amap.api.location, not served by Maven Central). */
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String city;

    public AMapLocation(int errorCode, String city) {
        this.errorCode = errorCode;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
