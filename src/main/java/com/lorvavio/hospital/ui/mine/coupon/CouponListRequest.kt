package com.lorvavio.hospital.ui.mine.coupon

import com.lorvavio.hospital.entity.CouponEntity
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper

/**
 * Runs a coupon list request in the given envelope style and hands the list or the message to the
 * wrapper's callbacks on the UI thread.
 */
suspend fun NetWrapper<List<CouponEntity>>.request(style: JsonStyle) = fetchReserveStateList1(this, style)
