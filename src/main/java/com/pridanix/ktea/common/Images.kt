package com.pridanix.ktea.common

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

private const val ROUND_RADIUS = 10

fun <T> RequestBuilder<T>.cropCenter(): RequestBuilder<T> = apply(RequestOptions().transform(CenterCrop()))

@JvmName("cropCenterOf")
fun <T> cropCenter(builder: RequestBuilder<T>): RequestBuilder<T> = builder.cropCenter()

fun <T> RequestBuilder<T>.cropCenterToCircle(): RequestBuilder<T> = apply(RequestOptions().transforms(CenterCrop(), CircleCrop()))

fun <T> RequestBuilder<T>.cropCenterToRound(): RequestBuilder<T> =
        apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(ROUND_RADIUS)))

fun <T> RequestBuilder<T>.toCircle(): RequestBuilder<T> = apply(RequestOptions().transform(CircleCrop()))

fun <T> RequestBuilder<T>.toRound(): RequestBuilder<T> = apply(RequestOptions().transform(RoundedCorners(ROUND_RADIUS)))

@JvmName("cropCenterToRoundOf")
fun <T> cropCenterToRound(builder: RequestBuilder<T>): RequestBuilder<T> = builder.cropCenterToRound()
