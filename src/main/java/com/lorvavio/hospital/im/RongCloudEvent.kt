package com.lorvavio.hospital.im

import android.content.Context
import android.util.Log
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/** Listens to the IM cloud's events for the whole app; MyApp starts it once. */
object RongCloudEvent : RongIMClient.OnReceiveMessageListener {

    fun init(context: Context) {
        RongIM.setOnReceiveMessageListener(this)
    }

    override fun onReceived(message: Message?, left: Int): Boolean {
        Log.d("RongCloudEvent", "received $message, $left left")
        return false
    }
}
