/*
 * Stand-in for JPush's client API (cn.jpush.android.api; Maven Central's io.github.jpush:jiguang-sdk is the
 * server SDK and lacks it). Push is not rebuilt: this plain stand-in registers nothing and receives nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void stopPush(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
