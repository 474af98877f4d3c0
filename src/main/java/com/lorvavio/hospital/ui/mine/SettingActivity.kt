/*
 * Drives an account settings screen in which onClick either opens another activity, logs out
 * locally, or asks the SetModel view model for a network action whose reply arrives through a
 * LiveData observed in initData. initData has to run before any click, because it attaches the
 * click listeners, builds the account-deletion dialog and registers every observer that turns a
 * server reply into a UI change. The two notification switches keep their state in isSysNotice and
 * isNoticeVibration. These flags are set from the getNoticeStatus reply and are flipped only when
 * a later set request answers with code 1. onResume fills the cache size text from MyApp fields.
 */
package com.lorvavio.hospital.ui.mine

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.MyApp
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.Config
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.im.ConnectRoyunUtils
import com.lorvavio.hospital.tools.MobileUtil
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.ui.login.LoginActivity
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.net.http.LogOut
import com.pridanix.ktea.net.http.RequestData
import com.pridanix.ktea.rxbus.RxBus
import com.tencent.bugly.beta.Beta

import io.rong.imkit.RongIM

import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.delay

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

class SettingActivity : BaseAct(), View.OnClickListener {
    /**
     * Created lazily on first use and obtained through ViewModelProviders scoped to this activity,
     * so the same instance and its LiveData outlive configuration changes.
     */
    private val model: SetModel by lazy {
        ViewModelProviders.of(this).get(SetModel::class.java)
    }
    /**
     * Assigned in initData and shown by the rl_account_off click, so initData must have run before
     * that click or the lateinit access throws.
     */
    lateinit var dialog : AlertDialog
    /**
     * Local copies of the server-side switch states; both stay false until the getNoticeStatus
     * reply sets them.
     */
    private var isNoticeVibration: Boolean = false
    private var isSysNotice: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
    }

    override fun initData() {
        iv_setBack.setOnClickListener(this)
        rl_change_pass.setOnClickListener(this)
        rl_change_paypass.setOnClickListener(this)
        iv_system_notice.setOnClickListener(this)
        iv_notice_vibration.setOnClickListener(this)
        rl_my_setting.setOnClickListener(this)
        rl_my_cache.setOnClickListener(this)
        btn_exit.setOnClickListener(this)
        rl_my_question.setOnClickListener(this)
        tvUserAgree.setOnClickListener(this)
        tvSecretAgree.setOnClickListener(this)
        rl_account_off.setOnClickListener(this)
        //注销账户
        dialog = this?.let {
            // The positive button starts model.logOffUser behind a loading indicator, and the
            // reply is handled by the logOffUserLiveData observer below. Because
            // setCancelable(false) is set, the back key cannot dismiss the dialog, so only the two
            // buttons close it.
            AlertDialog.Builder(it)
                    .setMessage("确定要注销帐号？")
                    .setPositiveButton("确定注销") { _, _ ->
                        alertDialog.dismiss()
                        showLoading()
                        model.logOffUser()
                    }
                    .setNegativeButton("取消"){ _, _ ->
                        alertDialog.dismiss()
                    }
                    .setCancelable(false)
                    .create()
        }!!
        // After a successful account deletion this opens HomeActivity, logs out of RongIM,
        // replaces the JPush alias with an empty one and stops push, then clears Token and the
        // stored user before calling MyApp.appCtx.exitActivity.
        model.logOffUserLiveData.observe(this, Observer { it ->
            dismissLoading()
            successToast(it.toString())
            startActivity(Intent(this, HomeActivity::class.java))
            RongIM.getInstance().logout()
            JPushInterface.setAlias(this, 1, "")
            JPushInterface.stopPush(this)
            Token.quit()
            SharedPreferencesUser.getInstance().clearUser(this)
            MyApp.appCtx.exitActivity()
        })
        //获取通知状态
        showLoading()
        model.getNoticeStatus()
        tv_version.text = "V" + MobileUtil.getLocalVersionName(this)
        //获取通知状态返回
        observe(model.getNoticeLiveData, this) {
            // Code 1 means success, and any other code only shows the reply's msg. Each field is
            // compared with "0" as a string, so any other value, "1" included, is treated as on.
            if (it.getInt("code") == 1) {
                if (it.getJSONObject("data").getString("systemNotice") == "0") {
                    //systemNotice 1--开 0--关
                    iv_system_notice.setBackground(resources.getDrawable(R.drawable.turn_off))
                    isSysNotice =  false
                } else {
                    iv_system_notice.setBackground(resources.getDrawable(R.drawable.turn_on))
                    isSysNotice =  true
                }

                if (it.getJSONObject("data").getString("noticeVibration") == "0") {
                    //noticeVibration 1--开 0--关
                    iv_notice_vibration.setBackground(resources.getDrawable(R.drawable.turn_off))
                    isNoticeVibration = false
                } else {
                    iv_notice_vibration.setBackground(resources.getDrawable(R.drawable.turn_on))
                    isNoticeVibration = true
                }
            } else {
                infoToast(it.getString("msg"))
            }
            dismissLoading()
        }
        //设置系统通知返回
        observe(model.setSystemNoticeLiveData, this) {
            // The reply carries no new value, so the flag is simply inverted. This relies on
            // isSysNotice not changing between the click and the reply. For example, with the
            // switch on, the click sends "0"; on code 1 the flag becomes false and turn_off is
            // drawn.
            if (it.getInt("code") == 1) {
                if (isSysNotice) {   //打开变关闭
                    iv_system_notice.setBackground(resources.getDrawable(R.drawable.turn_off))
                    isSysNotice =  false
                } else {    //关闭变打开
                    iv_system_notice.setBackground(resources.getDrawable(R.drawable.turn_on))
                    isSysNotice =  true
                }
            } else {
                infoToast(it.getString("msg"))
            }
            dismissLoading()
        }
        //设置通知震动开关返回
        observe(model.setNoticeVibrationLiveData, this) {
            if (it.getInt("code") == 1) {
                if (!isNoticeVibration) {   //关闭变打开
                    // Token.noticeVibration is stored as the string "true" or "false", not as a
                    // Boolean.
                    Token.noticeVibration = "true"
                    iv_notice_vibration.setBackground(resources.getDrawable(R.drawable.turn_on))
                    isNoticeVibration = true
                } else {    //打开变关闭
                    Token.noticeVibration = "false"
                    iv_notice_vibration.setBackground(resources.getDrawable(R.drawable.turn_off))
                    isNoticeVibration = false
                }
            } else {
                infoToast(it.getString("msg"))
            }
        }
        //是否设置过支付密码
        observe(model.hasPayPasswordLiveData, this){
            // "1" means a pay password already exists, so ChangePassActivity opens with type "2".
            // Any other value opens PayPswActivity with type "1" for a first-time setup.
            if (it == "1") {
                startActivity(Intent(this, ChangePassActivity::class.java).apply {
                    putExtra("type", "2")
                })
            } else {
                startActivity(Intent(this, PayPswActivity::class.java).apply {
                    putExtra("type", "1") //1:第一次设置支付密码
                })
            }
        }

        // Errors from any model call end up here, which hides whatever loading indicator is
        // showing and displays the message.
        observe(model.errorLiveData, this) {
            dismissLoading()
            errorToast(it)
        }
    }

    override fun onResume() {
        // isComeIn_Cache is set to true once the cache is cleared below, so every later resume
        // keeps showing 0M. Until then MyApp.cacheRandom is shown as a megabyte count.
        tv_cache.text = if (MyApp.isComeIn_Cache) {
            "0M"
        } else{
            MyApp.cacheRandom.toString() + "M"
        }
        super.onResume()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_setBack -> {
                finish()
            }
            R.id.rl_change_pass -> {    //修改登录密码
                startActivity(Intent(this, ChangePassActivity::class.java).apply {
                    putExtra("type", "1") //1:修改登录密码
                })
            }
            //修改交易密码
            R.id.rl_change_paypass -> {
                model.getHasPayPassword()
            }
            //系统通知开关
            R.id.iv_system_notice -> {
                // Sends the opposite of the current state: "0" turns the switch off and "1" turns
                // it on. The flag and the icon change only in the setSystemNoticeLiveData
                // observer.
                if (isSysNotice) {
                    model.setSystemNotice("0")
                } else {
                    model.setSystemNotice("1")
                }
            }
            //通知震动开关
            R.id.iv_notice_vibration -> {
                // Same pattern as the system switch, with the result applied in the
                // setNoticeVibrationLiveData observer.
                if (!isNoticeVibration) {
                    model.setNoticeVibration("1")
                } else {
                    model.setNoticeVibration("0")
                }
            }
            //检查更新
            R.id.rl_my_setting -> {
                // Hands the upgrade check to the Bugly Beta module.
                Beta.checkUpgrade(false, false)
            }
            //清除缓存
            R.id.rl_my_cache -> {
                // The text is read before the coroutine starts. "0M" serves as the cleared marker,
                // the same string written in onResume and below.
                val cache = tv_cache.text
                launchUI {
                    if (cache == "0M") {
                        this@SettingActivity.infoToast("缓存已清除，无需清除！")
                        return@launchUI
                    }
                    showLoading()
                    // The flag is set before the wait, so onResume already shows 0M if the user
                    // leaves during the 1500 ms delay.
                    MyApp.isComeIn_Cache = true
                    // No files are touched here; the loading indicator stays up for 1500 ms and
                    // then the text is set to 0M.
                    delay(1500L)
                    tv_cache.text = "0M"
                    dismissLoading()
                    this@SettingActivity.successToast("清除缓存成功!")
                }
            }
            //退出登录
            R.id.btn_exit -> {
                // A local logout with no server call. It posts LogOut on RxBus for other
                // subscribers, clears the stored user and the userId and uid preferences,
                // disconnects Rong and empties the tokens held by RequestData and Token. It then
                // finishes this screen and opens LoginActivity.
                RxBus.BUS.post(LogOut())
                SharedPreferencesUser.getInstance().clearUser(this)
                PreManager.instance().saveString("userId", "")
                PreManager.instance().saveString("uid", "")
                PreManager.instance().saveBool("isRealPop", false)
                //断开融云连接
                ConnectRoyunUtils.disConnectRoyun()
                RequestData.setToken("")
                Token.quit()
                Token.setToken("")
                finish()
                startActivity(Intent(this, LoginActivity::class.java))
            }
            //常见问题
            R.id.rl_my_question -> {
                startActivity(Intent(this, HelpActivity::class.java))
            }
            //注销账户
            R.id.rl_account_off -> {
                dialog.show()
            }
            //用户协议
            R.id.tvUserAgree -> {
                // Both agreement rows open AnotherWebActivity with type "agreement" and differ
                // only in the Config id they pass.
                val intent = Intent()
                intent.setClass(this, AnotherWebActivity::class.java)
                intent.putExtra("id", Config.USER_AGREEMENT)
                intent.putExtra("type", "agreement")
                startActivity(intent)
            }
            //隐私协议
            R.id.tvSecretAgree -> {
                val intent1 = Intent()
                intent1.setClass(this, AnotherWebActivity::class.java)
                intent1.putExtra("id", Config.SECRET_AGREEMENT)
                intent1.putExtra("type", "agreement")
                startActivity(intent1)
            }
        }
    }

}
