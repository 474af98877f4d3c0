/*
 * Runs one-time app setup on a background worker thread of an IntentService. start() sends an
 * intent carrying ACTION_INIT, using startForegroundService on Android 8.0 and later. onCreate
 * then puts the service in the foreground under a notification channel it creates itself.
 * onHandleIntent passes that action to initApplication, which sets up ViseLog and then JPush.
 * Other helpers configure Bugly crash reporting and the X5 web kernel, and read the current
 * process name from /proc.
 */
package com.lorvavio.hospital

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface

import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.ui.mine.SettingActivity
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.vise.log.ViseLog
import com.vise.log.inner.DefaultTree
import com.vise.log.inner.Tree

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class InitializeService : IntentService("InitializeService") {
    /**
     * The channel id is used both to create the channel in onCreate and in setChannelId in
     * getNotification, so both calls must use the same value or the foreground notification has no
     * channel on 8.0 and later.
     */
    private val notificationId = "1111"
    private val notificationName = "\u9360\u52ee\u76a8\u93c8\u5d85\u59df"
    private lateinit var notificationManager:NotificationManager

    override fun onHandleIntent(intent: Intent?) {
        // A null intent, or any action other than ACTION_INIT, does nothing.
        intent?.run {
            when(action){
                ACTION_INIT-> initApplication()
            }

        }
    }

    private fun getNotification(): Notification {
        val builder = Notification.Builder(this)
            .setSmallIcon(R.mipmap.app_logo)//设置图标
            .setContentTitle("\u5a34\u5b2d\u762f\u93c8\u5d85\u59df")//设置标题
            .setContentText("\u93b4\u621e\ue11c\u9366\u3128\u7e4d\u741b\ufffd")
        // Channels exist only from API 26, so older builders skip the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId)
        }
        val notification = builder.build()
        return notification
    }

    override fun onCreate() {
        super.onCreate()
        // The manager is assigned here, before any use, because lateinit would throw if it were
        // read earlier.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel must exist before startForeground below posts the notification that refers
        // to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建NotificationChannel
            val notificationChannel =
                NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        //设置服务类保持在前台运行
        startForeground(1,getNotification())
    }


    private fun initApplication() {
//        初始化日志
        initLogs()
//        初始化Jpush
        initJpush()
    }

    private fun initJpush() {
//        如果不需要修改极光通知的图标，此处可以忽略
        initChangeJPushLogo()
        // Debug mode is set before init, so it applies from the start.
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)

    }

    private fun initBugly() {
        // 获取当前包名
        val packageName = packageName
        // 获取当前进程名
        val processName = getProcessName(Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(this)
        // Reporting happens only in the main process, or when the name could not be read; for
        // example, "com.lorvavio.hospital:push" does not match packageName, so that process does
        // not upload.
        strategy.isUploadProcess = processName == null || processName == packageName
        val user = SharedPreferencesUser.getInstance().getUser(MyApp.appCtx)
        // The user id is the username and id joined with no separator, so "ann" and 12 give
        // "ann12".
        CrashReport.setUserId(user.username + user.id)
        // 自动初始化
        Beta.autoInit = true

        // 自动检查更新开关
        Beta.autoCheckUpgrade = true

        // 设置开启延时
        Beta.initDelay = 3 * 1000L

        // 只在这些界面显示更新弹窗
        Beta.canShowUpgradeActs.add(HomeActivity::class.java)
        Beta.canShowUpgradeActs.add(SettingActivity::class.java)
        Beta.upgradeDialogLayoutId = R.layout.dialog_update_layout
        // Bugly.init comes after every Beta setting above, so the upgrade options are set before
        // it is called.
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", true)
    }

//    初始化日志库
    private fun initLogs(){
        ViseLog.getLogConfig()
            .configAllowLog(true)//是否输出日志
            .configShowBorders(true)//是否排版显示
            .configTagPrefix("ViseLog")//设置标签前缀
            .configFormatTag("%d{HH:mm:ss:SSS} %t %c{-5}")//日志格式
            .configLevel(2)
        // Logs reach Logcat only after a tree is planted; the configuration above alone prints
        // nothing.
        ViseLog.plant(DefaultTree() as Tree)//添加打印日志信息到Logcat的树
    }
    private fun initX5Environment() {
        val cb = object : QbSdk.PreInitCallback {
            //x5内核初始化完成的回调
            override fun onCoreInitFinished() {
                Log.e("@@", "\u9350\u546e\u7273\u9352\u6fc6\ue750\u9356\u6827\u756c\u93b4\ufffd:")
            }

            /**
             * 为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核
             */
            override fun onViewInitFinished(b: Boolean) {
                Log.e("@@", "\u9354\u72ba\u6d47\u9350\u546e\u7273\u93c4\ue21a\u60c1\u93b4\u612c\u59db:$b")
            }
        }
        // The callback logs the result; a false flag in onViewInitFinished still leaves pages
        // working on the system kernel.
        QbSdk.initX5Environment(this, cb)
    }
    /**
     * 此方法仅仅修改通知栏图标和状态
     */
    private fun initChangeJPushLogo() {
        val builder = BasicPushNotificationBuilder(this)
        builder.statusBarDrawable = R.mipmap.app_logo
        // Zero flags and defaults turn off the platform's default sound, vibration and lights for
        // these notifications.
        builder.notificationFlags = 0
        builder.notificationDefaults = 0
        // The builder is registered under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder)
    }


    /**
     * cmdline holds the process name followed by NUL bytes; the trim drops every char up to ' ',
     * which includes those NULs.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            // An empty file makes readLine return null, which TextUtils.isEmpty accepts, so null
            // is returned.
            return processName
        } catch (throwable: Throwable) {
            // Any error, such as a missing /proc entry, is printed and the method then returns
            // null.
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    companion object {
        /**
         * Both start() and onHandleIntent use this value, so changing it affects both.
         */
        private var ACTION_INIT = "initApplication"
        fun start(context:Context){
            val intent = Intent(context,InitializeService::class.java).apply {
                action = ACTION_INIT
            }
            // On 8.0 and later, the service must call startForeground within 5 seconds, which
            // onCreate does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0以后需要使用Context.startForegroundService()方法，5秒内调用Service.startForeground()方法
                context.startForegroundService(intent)
            }else{
                context.startService(intent)
            }
        }
    }
}
