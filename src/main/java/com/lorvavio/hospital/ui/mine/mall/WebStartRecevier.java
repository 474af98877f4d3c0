/*
 * Receives a broadcast and only writes a log entry; it reads nothing from the intent and starts
 * nothing.
 */
package com.lorvavio.hospital.ui.mine.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WebStartRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("WebStartRecevier", "onReceive: \"接收到广播\"");
    }
}
