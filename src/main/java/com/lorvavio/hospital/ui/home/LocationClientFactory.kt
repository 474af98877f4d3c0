/*
 * Builds an AMap location client for the fragment's activity, set to battery-saving mode with the
 * latest single fix, and returns it without starting it. Its listener reacts only to a fix with
 * error code 0 while the network is available and fragment.isStartLocation is set. In that case it
 * passes the city to fragment.model.isCityInclude.
 */
package com.lorvavio.hospital.ui.home

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.lorvavio.hospital.tools.NetworkUtil

internal class LocationClientFactory(private val fragment: HomeFragment) :
        () -> AMapLocationClient {
    override fun invoke(): AMapLocationClient {
        val mlocationClient = AMapLocationClient(fragment.activity)
        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
        //获取一次定位结果：
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.httpTimeOut = 200000
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption)
        //设置定位回调监听
        mlocationClient.setLocationListener {
            if (it.errorCode == 0) {
                if (NetworkUtil.isNetworkAvailable(fragment.activity)) {
                    if (fragment.isStartLocation) {
                        // replace removes every 市 in the city name, not only a trailing one.
                        fragment.model.isCityInclude(it.city.replace("市", ""))
                    }

                }
            }
        }
        return mlocationClient
    }
}
