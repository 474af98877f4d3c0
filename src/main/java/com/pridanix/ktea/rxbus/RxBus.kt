package com.pridanix.ktea.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A process-wide event bus: post an event, and every subscriber of its class receives it. */
class RxBus private constructor() {

    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun <T> toObservable(eventType: Class<T>): Observable<T> = bus.ofType(eventType)

    companion object {
        @JvmField
        val BUS = RxBus()

        @JvmStatic
        fun getBUS() = BUS
    }
}
