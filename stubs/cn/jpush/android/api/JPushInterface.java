/*
 * Stand-in for JPush's client API (cn.jpush.android.api; Maven Central's io.github.jpush:jiguang-sdk is the
 * server SDK and lacks it). Push is not rebuilt: this plain stand-in registers nothing and receives nothing; its
 * registration id is derived from the device (its Android id and build) and the app, as the same phone keeps one id.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + Build.FINGERPRINT + context.getPackageName();
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 19);
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void stopPush(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
