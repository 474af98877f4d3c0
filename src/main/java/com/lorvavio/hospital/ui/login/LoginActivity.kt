/*
 * Runs the login screen: it checks a phone number and password and hands them to LoginModel,
 * starts WeChat sign-in, and offers sharing helpers for WeChat and QQ. The WeChat path sends an
 * auth request through the IWXAPI set up in onCreate. It then reacts to a WXUserInfo posted on
 * EventBus, which is why onCreate registers this activity with the bus. Results come back as JSON
 * through LoginModel's LiveData. On success the token is stored with Token.setToken, the app opens
 * ChooseHobbyActivity when needField is 1 and HomeActivity otherwise, and this activity finishes.
 */
package com.lorvavio.hospital.ui.login

import com.pridanix.ktea.common.getInt
import com.pridanix.ktea.common.has
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent

import com.lorvavio.hospital.BaseLoginActivity
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.auth.BaseUIListener
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.WXUserInfo
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.tools.StatusBarUtil
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.isOnlyNumbers
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import com.vise.log.ViseLog

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.fastjson.JSONObject

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast
import unnamed.warningToast

class LoginActivity : BaseLoginActivity()  {
    /**
     * Obtained lazily through ViewModelProviders, so the same LoginModel is kept for this activity
     * across configuration changes.
     */
    private val model: LoginModel by lazy { ViewModelProviders.of(this).get(LoginModel::class.java) }
    /**
     * Set only in onCreate; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var api: IWXAPI
    private var listener: BaseUIListener? = null
    private var mTencent: Tencent? = null
    private var type = 0
    private var lastBackPressedTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this, false, true, R.color.white)
        this.setContentView(R.layout.activity_login)
        //注册eventbus
        EventBus.getDefault().register(this)
        // registerApp must run before any sendReq, which both the WeChat login button and
        // sendToWeiXin use.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api.registerApp("YOUR_WX_APP_ID")
    }
    /**
     * Runs on the main thread because it shows the loading view and observes LiveData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(wxUserInfo: WXUserInfo) {
        showLoading()
        getLoginByWeiXin(wxUserInfo)
    }

    /**
     * 分享图文到微信
     * @param title  标题
     * @param openUrl 图文跳转地址
     * @param description 图文详细描述
     * @param icon 图片的缩略图
     * @param requestCode 分享类型，分享到朋友用：SendMessageToWX.Req.WXSceneSession    分享到朋友圈用：SendMessageToWX.Req.WXSceneTimeline
     */
    fun sendToWeiXin(title: String, openUrl: String, description: String, icon: Bitmap, requestCode: Int) {
        val url = WXWebpageObject()
        url.webpageUrl = openUrl
        val msg = WXMediaMessage(url)
        msg.title = title
        msg.description = description
        msg.setThumbImage(icon)

        val req = SendMessageToWX.Req()
        // The transaction string identifies the request in WeChat's response, and every share here
        // uses the same one.
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode
        api.sendReq(req)
    }

    /**
     * Packs the share into a Bundle keyed by QQShare constants, with shareType sent as the
     * extra-int flag; the QQ button passes the flag that hides the Qzone item.
     */
    fun shareToQQ(title: String, description: String, openUrl: String, imgUrl: String, shareType: Int) {
        val params = Bundle()
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, openUrl)
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name))
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, shareType)
        // The share is sent only when a Tencent instance is present.
        if (mTencent != null)
            mTencent!!.shareToQQ(this@LoginActivity, params, listener)
    }

    override fun initData() {
        // Defaults to 0 when the starting intent carries no "type" extra.
        type = intent.getIntExtra("type", 0)
        // The fields are pre-filled only when both phone and pwd are stored and non-empty. A
        // successful login saves pwd as "", so after one the fields stay blank on later visits.
        if (PreManager.instance().getString("phone").length > 0) {
            if (PreManager.instance().getString("pwd")
                            .length > 0
            ) {
                etUserName.setText(
                    PreManager.instance().getString("phone")
                )
                etPassword.setText(PreManager.instance().getString("pwd"))
            }
        }
        // The QQ button shares a fixed page through shareToQQ.
        tvQQLogin.onclick {
            shareToQQ("示例应用", "描述", "https://www.baidu.com", "http://203.0.113.10:8080/commonImg/stop_car_app_logo.png", QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE)
        }
        tvWeChatLogin.onclick{
            // Without the WeChat client the auth request could not be handled, so the user gets a
            // warning and nothing is sent.
            if (!api.isWXAppInstalled()) {
                warningToast("您还未安装微信客户端")
                return@onclick
            }
            val req = SendAuth.Req()
            // The snsapi_userinfo scope asks for the user's profile, and WeChat echoes the state
            // string back with its response.
            req.scope = "snsapi_userinfo"
            req.state = "diandi_wx_login"
            api.sendReq(req)
        }
        tvMobileCodeSignIn.onclick {
            startActivity(Intent(this@LoginActivity,MobileLoginActivity::class.java))
        }
        tvResetPassword.onclick{
            startActivity(Intent(this@LoginActivity,ResetPasswordActivity::class.java))
        }
        // Shows the password as plain text while the icon is held and masks it again on release.
        // Changing inputType moves the caret, so setSelection puts it back at the end.
        ivShowPassword.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    etPassword.inputType = InputType.TYPE_CLASS_TEXT
                    etPassword.setSelection(etPassword.text.toString().length)
                }
                MotionEvent.ACTION_UP -> {
                    etPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    etPassword.setSelection(etPassword.text.toString().length)
                }
            }
            // Returning true consumes the touch, which keeps ACTION_UP coming to this listener
            // after ACTION_DOWN.
            true
        }
        tvRight.onclick {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }
        // The checks run in order: empty number, mobile format, empty password, all-digit
        // password. The first one that fails shows an error toast and stops the click.
        btLogin.onclick {
            val userName = etUserName.text.toString()
            val size = userName.length
            if (size == 0) {
                errorToast("手机号码不能为空!")
                return@onclick
            }
            if (!userName.isMobileNumber()) {
                errorToast("请填写正确的11位手机号码!")
                return@onclick
            }
            val pwd = etPassword.text.toString()
            if (pwd.length == 0) {
                errorToast("密码不能为空!")
                return@onclick
            }
            if (pwd.isOnlyNumbers()) {
                errorToast("密码不能为全数字,必须包含一个大写或小写字母")
                return@onclick
            }
            // The loading view shown here is dismissed by both the error and the login observers.
            showLoading()
            this.model.login(userName, pwd)
        }
        this.model.errorLiveData.observe(this){
            dismissLoading()
            errorToast(it)
        }
        this.model.loginLivaData.observe(this) {
            dismissLoading()
            // A code of 1 means success; any other code only shows the server's msg.
            if (it.getInt("code") == 1) {
                PreManager.instance().saveString("phone", etUserName.text.toString())
                // The password is not kept on the device; the empty value also clears one kept before.
                PreManager.instance().saveString("pwd", "")
                val obj = it.getJSONObject("data")
                val token = obj.getString("token")
                Token.setToken(token)
                successToast(it.getString("msg"))
               if (obj.getInt("needField")==1)
               { startActivity(Intent(this@LoginActivity,ChooseHobbyActivity::class.java))}
               else{startActivity(Intent(this@LoginActivity, HomeActivity::class.java))}
                // Finishing removes the login screen, so pressing Back from the next screen does
                // not return here.
                finish()
            } else {
                infoToast(it.getString("msg"))
            }
        }
    }

    /**
     * A sex value of 1 maps to male; any other value, such as 0 or 2, maps to female.
     */
    private fun getLoginByWeiXin(wxUserInfo: WXUserInfo) {
        ViseLog.d("获取错误.." + wxUserInfo.getNickname())
        val sex = if (wxUserInfo.sex == 1) "男" else "女"
        this.model.wechatLogin(
            sex,
            wxUserInfo.getHeadimgurl(),
            wxUserInfo.getNickname(),
            wxUserInfo.getUnionid()
        )
        // The response is parsed again from its string each time it is read. With no "data" only
        // msg is shown. When data.status is 1 the token is stored and the user is routed. Any
        // other status opens PhoneRegisterActivity with the unionid under "weixin", without
        // finishing this screen.
        this.model.wechatLoginLivaData.observe(this@LoginActivity, Observer<JSONObject> {
            ViseLog.d(it.toString())
            dismissLoading()
            if (it.toString().toJsonObject().has("data")) {
                if (it.toString().toJsonObject().getJSONObject("data").getInt("status") == 1) {
                    val token = it.toString().toJsonObject().getJSONObject("data").getString("token")
                    Token.setToken(token)
                    successToast(it.toString().toJsonObject().getString("msg"))
                    if (it.toString().toJsonObject().getJSONObject("data").getInt("needField")==1){
                    startActivity(Intent(this@LoginActivity, ChooseHobbyActivity::class.java))
                }
                else{
                        startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                    }
                    finish()
                } else {
                    val intent = Intent(this@LoginActivity, PhoneRegisterActivity::class.java)
                    intent.putExtra("weixin", wxUserInfo.getUnionid())
                    startActivity(intent)
                }
            } else {
                infoToast(it.toString().toJsonObject().getString("msg"))
            }
        })
    }

}
