/*
 * Boots the app process and keeps app-wide handles. In onCreate it starts X5 web core loading,
 * stores itself in the companion, configures the Settings networking layer, and then sets up crash
 * reporting, pull-to-refresh defaults, RongIM and screen adaptation. The order matters: appCtx is
 * assigned before initBugly reads it, and the WebView pool starts only from the X5 core callback.
 * The private activitys list is the same list handed to Settings as activityStack, so whatever
 * fills it there is what exitActivity and exitApp finish.
 */
package com.lorvavio.hospital

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import cn.jpush.android.api.JPushInterface
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.UserDetailEntity
import com.lorvavio.hospital.im.FileExtensionModule
import com.lorvavio.hospital.im.RongCloudEvent
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.tools.webview.WebViewPool
import com.pridanix.ktea.Settings
import com.pridanix.ktea.net.http.JsonStyle
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.zhy.http.okhttp.OkHttpUtils
import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.model.Message
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.onAdaptListener
import me.jessyan.autosize.utils.LogUtils
import okhttp3.OkHttpClient
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

class MyApp: Application() {


    companion object {
        var isComeIn_Cache: Boolean = false

        /**
         * Set once per process start in onCreate to a whole number from 3 to 10.
         */
        var cacheRandom: Int = 0

        /**
         * Readable from anywhere, but assignable only inside this class; accessing it before
         * onCreate runs throws UninitializedPropertyAccessException.
         */
        lateinit var appCtx: MyApp
            private set
    }

    private val activitys = LinkedList<Activity>()

    /**
     * Sends a bare intent with only an action string, once per process start, to whatever
     * receivers are registered for that action.
     */
    private fun sendBroadcastForWeb() {
        val intent = Intent()
        intent.action = "com.lorvavio.hospital.webActivity"
        sendBroadcast(intent)
    }

    override fun onCreate() {
        super.onCreate()
        // Math.random() is in [0,1), so the value is in [3,11) and toInt truncates it; for example
        // 0.5 gives 3+4=7.
        cacheRandom = (3+Math.random()*8).toInt()
        // Must come before initBugly, which reads appCtx to load the stored user.
        MyApp.appCtx = this
        initX5Environment()
        sendBroadcastForWeb()
        PreManager.instance().init(this)

        // The Settings block also points back at this instance and shares the activitys list, so
        // Settings and the exit methods see the same stack.
        Settings.init {
            appCtx = this@MyApp
            baseUrl = "https://api.app-backend.example/lr/"
            websocketurl = ""
            activityStack = activitys

            DEBUG = false

            // The object and array response styles use identical key names and status values, so
            // both shapes are parsed the same way.
            objectStyle = JsonStyle().apply {
                statusName = "code"
                dataName = "data"
                messageName = "msg"

                successStatusValue = "1"
                tokenLoseStatusValue = "-555"
            }
            arrayStyle = JsonStyle().apply {
                statusName = "code"
                dataName = "data"
                messageName = "msg"

                successStatusValue = "1"
                tokenLoseStatusValue = "-555"
            }
        }


        InitializeService.start(this)
        initTest()
        initBugly()
        initSmartRefresh()

        // On API 28 and above, WebView forbids sharing one data directory across processes, so
        // every process other than the main package gets a suffix of its own name.
        var processName = getProcessName(Process.myPid())
        if ("com.lorvavio.hospital" != processName && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName?.let { WebView.setDataDirectorySuffix(it) }
        }


        // Server addresses are set before RongIM.init so that init uses them.
        RongIM.setServerInfo("nav.cn.ronghub.com", "up.qbox.me")

        //初始化 IMKit SDK
        RongIM.init(this)
        // 初始化 Rong cloud event。
        RongCloudEvent.init(this)
        //监听连接状态
        RongIM.setConnectionStatusListener(MyConnectionStatusListener())
        // 设置自定义扩展模块
        setMyExtensionModule()


        // ==============================今日头条适配方案(start)=========================================
        AutoSize.initCompatMultiProcess(this) // 支持多进程
        val config = AutoSizeConfig.getInstance()
            .setExcludeFontScale(true) //字体大小不使用系统设置的字体大小
            .setCustomFragment(true) // true 表示支持对 Fragment 进行屏幕适配
        // Only logs the class name of each adapted Activity or Fragment before and after AutoSize
        // adapts it.
        config.setOnAdaptListener(object : onAdaptListener {
            override fun onAdaptBefore(target: Any, activity: Activity) {
                LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.javaClass.name))
            }

            override fun onAdaptAfter(target: Any, activity: Activity) {
                LogUtils.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.javaClass.name))
            }
        })
        // ==============================今日头条适配方案(end)=========================================
    }

    /**
     * Registers global creators, so every SmartRefreshLayout built afterwards gets a Material
     * header in the given red and a classic footer unless it sets its own.
     */
    private fun initSmartRefresh(){
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
            override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
                val header =  MaterialHeader(context).setColorSchemeColors(Color.parseColor("#F2353C"))
                return header
            }
        })

        SmartRefreshLayout.setDefaultRefreshFooterCreator(object : DefaultRefreshFooterCreator {
            override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
                return ClassicsFooter(context)
            }
        })
    }

    //融云设置自定义扩展模块
    fun setMyExtensionModule() {
        // Swaps the first DefaultExtensionModule found for FileExtensionModule. If none is
        // registered, nothing is unregistered and FileExtensionModule is not added.
        val moduleList: List<IExtensionModule> = RongExtensionManager.getInstance().getExtensionModules()
        var rcExtensionModule: IExtensionModule? = null
        for (module in moduleList) {
            if (module is DefaultExtensionModule) {
                rcExtensionModule = module
                break
            }
        }
        if (rcExtensionModule != null) {
            RongExtensionManager.getInstance().unregisterExtensionModule(rcExtensionModule)
            RongExtensionManager.getInstance().registerExtensionModule(FileExtensionModule())
        }
    }

    //x5内核初始化
    private fun initX5Environment() {
        // Loading runs asynchronously, so WebViewPool is filled only after the core reports it is
        // ready, not during onCreate.
        QbSdk.initX5Environment(this, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                Log.e("@@", "内核初始化完成:")
                WebViewPool.init(this@MyApp)
            }

            override fun onViewInitFinished(b: Boolean) {
                Log.e("@@", "加载内核是否成功:" + b)
            }
        })
    }

    private fun initBugly() {
        //获取当前包名
        val packageName = getPackageName()
        //获取当前进程名
        val processName = getProcessName(Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(this)
        // Crash reports upload only from the main process, or from a process whose name could not
        // be read.
        strategy.setUploadProcess(processName == null || processName == packageName)
        val user: UserDetailEntity = SharedPreferencesUser.getInstance().getUser(appCtx)
        // The user ID is the username string followed by the id.
        CrashReport.setUserId(user.username + user.id)
        Beta.autoInit = true
        Beta.autoCheckUpgrade = true

        // Upgrade checks start about one second after init and use the app's own dialog layout.
        Beta.initDelay = 1000
        Beta.upgradeDialogLayoutId = R.layout.dialog_update_layout

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy)
    }

    private fun initTest() {
        // Connect and read timeouts are each 10 seconds; write keeps the OkHttp default.
        val okHttpClient = OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build()
        OkHttpUtils.initClient(okHttpClient)
    }

    /**
     * Finishes every tracked activity and empties the list, but leaves the process, RongIM and
     * push state running.
     */
    fun exitActivity() {
        for (activity in activitys) {
            activity.finish()
        }
        activitys.clear()
    }

    /**
     * Tears down in order: finishes activities, logs out of RongIM, clears the push alias and
     * stops push, empties the list, then ends the process.
     */
    fun exitApp() {
        for (activity in activitys) {
            activity.finish()
        }
        RongIM.getInstance().logout()
        JPushInterface.setAlias(this, 1, "")
        JPushInterface.stopPush(this)
        activitys.clear()
        // 杀掉进程
        val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // This only kills background processes of the package; System.exit below ends the current
        // one.
        mActivityManager.killBackgroundProcesses(getPackageName())

        System.exit(0)
    }

    private inner class MyReceiveMessageListener : RongIMClient.OnReceiveMessageListener {
        /**
         * Logs each received message and returns false.
         */
        override fun onReceived(message: Message?, left: Int): Boolean {
            Log.d("MyReceiveMessage", message.toString())
            return false
        }
    }

    private inner  class MyConnectionStatusListener : RongIMClient.ConnectionStatusListener {
        override fun onChanged(connectionStatus: ConnectionStatus) {
            // Only the five listed statuses are handled; any other status falls through without
            // logging. A kick by another client also logs this device out of RongIM.
            when (connectionStatus) {
                ConnectionStatus.CONNECTED//连接成功。
                -> Log.d("MyReceiveMessage", "连接成功")
                ConnectionStatus.DISCONNECTED//断开连接。
                -> Log.d("MyReceiveMessage", "断开连接")
                ConnectionStatus.CONNECTING//连接中。
                -> Log.d("MyReceiveMessage", "连接中")
                ConnectionStatus.NETWORK_UNAVAILABLE//网络不可用。
                -> Log.d("MyReceiveMessage", "网络不可用")
                ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT//用户账户在其他设备登录，本机会被踢掉线
                -> {
                    Log.d("MyReceiveMessage", "连接成功")
                    RongIM.getInstance().logout()
                }
            }
        }
    }

    /**
     * Returns the name read from the process's cmdline, or null if the file cannot be read or is
     * empty.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // cmdline is NUL-separated, so trimming every character up to a space strips the
                // trailing NUL bytes as well as whitespace.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        // Reached only after an exception, when nothing was returned from the try block.
        return null
    }


}
