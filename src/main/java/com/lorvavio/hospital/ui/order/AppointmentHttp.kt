package com.lorvavio.hospital.ui.order

import com.lorvavio.hospital.entity.AppointmentInfoEntity
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.lorvavio.hospital.entity.ProduceDateEntity
import com.lorvavio.hospital.entity.ProduceTimeEntity
import com.pridanix.ktea.net.http.JsonStyle
import com.pridanix.ktea.net.http.NetWrapper

/**
 * The requests AppointmentModel starts, each handed to the reader of its list or object in this package.
 */
internal suspend fun httpBaseList(wrapper: NetWrapper<List<CommonProblemEntity>>, style: JsonStyle) =
        AppointDescribeListRequest1(wrapper, style).load()

@JvmName("httpBaseListDate")
internal suspend fun httpBaseList(wrapper: NetWrapper<List<ProduceDateEntity>>, style: JsonStyle) =
        readDateListHttpBaseList(wrapper, style)

@JvmName("httpBaseListTime")
internal suspend fun httpBaseList(wrapper: NetWrapper<List<ProduceTimeEntity>>, style: JsonStyle) =
        AppointmentModelReadTimeListHttp(wrapper, style).run()

internal suspend fun httpBodyData(wrapper: NetWrapper<AppointmentInfoEntity>, style: JsonStyle) =
        getNoticeHttpBaseBody(wrapper, style)
