/*
 * Shows a QR-code image in a dialog-styled activity and lets the user share it to WeChat. onCreate
 * sets up the WeChat API and a loading dialog, then asks DialogRecommendViewModel for the QR code.
 * The result comes back through qrCodeLiveData or errorLiveData. A successful result is loaded by
 * Glide into the bitmap field, which both share actions pass to sendToWeiXin and on to
 * api.sendReq. A counter keeps the loading dialog open until every showLoading call has a matching
 * dismissLoading.
 */
package com.lorvavio.hospital.ui.singin

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.auth.BaseUIListener
import com.lorvavio.hospital.base.auth.Util
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.pridanix.ktea.common.createLoadingDialog
import com.pridanix.ktea.common.delayUI
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import unnamed.errorToast
import unnamed.warningToast

class DialogRecommendActivity : FragmentActivity() {

    /**
     * Set only once Glide delivers a decoded QR image, so any reader must first check
     * ::bitmap.isInitialized or run after that delivery.
     */
    private lateinit var bitmap: Bitmap
    private val user by lazy { SharedPreferencesUser.getInstance().getUser(this) }
    private val model by lazy { getViewModel<DialogRecommendViewModel>(this) }
    private lateinit var api: IWXAPI
    private var listener: BaseUIListener? = null
    private var mTencent: Tencent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_recommend)
        // Only the close icon can end the dialog, because touches outside the window are ignored.
        setFinishOnTouchOutside(false)
        window.setDimAmount(0.5f)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // api is assigned here, before any click handler can reach sendToWeiXin, which relies on
        // the lateinit being set.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
        val close = findViewById<ImageView>(R.id.ivShutDown)
        close!!.singleClick { finish() }
        // Counted as one showLoading, which the first error or QR result then balances with
        // dismissLoading.
        showLoading()
        model.getQrCode()

        model.errorLiveData.observe(this) {
            dismissLoading() // 接着显示错误
            errorToast(it)
        }

        model.qrCodeLiveData.observe(this) {
            dismissLoading()
            // The signature changes on every call, so Glide never reuses a cached image for this
            // key and always fetches the current QR code.
            Glide.with(this).asBitmap().placeholder(R.mipmap.bg_recommend_placeholder).load(it)
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(object : BitmapImageViewTarget(findViewById<ImageView>(R.id.ivQrcode)) {
                        // Runs when the bitmap is ready. It saves the image and only then attaches
                        // the long-press share, so a long press can never see an unset bitmap.
                        override fun setResource(resource: Bitmap?) {
                            resource?.let {
                                bitmap = it
                                findViewById<ImageView>(R.id.ivQrcode)!!.setOnLongClickListener {
                                    if (!api.isWXAppInstalled) {
                                        warningToast("您还未安装微信客户端")
                                    } else {
                                        sendToWeiXin(SendMessageToWX.Req.WXSceneSession, bitmap)
                                    }
                                    true
                                }
                            }
                            // Without the super call the ImageView would keep showing the
                            // placeholder.
                            super.setResource(resource)
                        }
                    })
            val tvToRecommend = findViewById<TextView>(R.id.tvToRecommend)
            // A tap before the image has loaded does nothing.
            tvToRecommend!!.singleClick {
                if (!api.isWXAppInstalled) {
                    warningToast("您还未安装微信客户端")
                } else if (::bitmap.isInitialized) {
                    // 二维码图片还未加载完成时不分享
                    sendToWeiXin(SendMessageToWX.Req.WXSceneSession, bitmap)
                }
            }
        }
    }

    /**
     * Net count of open loading requests. For example, two showLoading calls give 2, and the
     * dialog closes only after the second dismissLoading.
     */
    @Volatile private var showLoadingTimes = 0
    /**
     * The callback passed here resets the count to 0, so later dismissLoading calls do not go
     * negative.
     */
    private val loadingProgress by lazy { createLoadingDialog(this) { showLoadingTimes = 0 } }
    protected var loadingMilliSeconds = 0L
    fun dismissLoading() {
        if (showLoadingTimes > 0) showLoadingTimes--
        if (showLoadingTimes == 0 && loadingProgress.isShowing)
            // The condition is checked again after the delay, so a showLoading call that arrives
            // in the meantime keeps the dialog open.
            delayUI(loadingMilliSeconds) { if (showLoadingTimes == 0 && loadingProgress.isShowing) loadingProgress.dismiss() }
    }

    fun showLoading() {
        showLoadingTimes++
        if (!loadingProgress.isShowing) loadingProgress.show()
    }

    /**
     * 分享图片到QQ
     */
    private fun shareImgToQQ(imgUrl: String) {
        val params = Bundle()
        params.putInt("req_type", 5)
        params.putString("imageLocalUrl", imgUrl)
        if (mTencent != null) {
            mTencent!!.shareToQQ(this, params, listener)
        }
    }


    /**
     * 分享网页到微信
     */
    fun sendToWeiXin(title: String, openUrl: String, description: String, icon: Bitmap, requestCode: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = openUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        val thumb = BitmapFactory.decodeResource(resources, R.mipmap.app_logo)
        msg.thumbData = Util.bmpToByteArray(thumb, true)
        val req = SendMessageToWX.Req()
        // Every request built in this class uses the same transaction string, so responses cannot
        // be told apart by it.
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode
        api.sendReq(req)
    }

    /**
     * 分享图片到微信
     */
    fun sendToWeiXin(requestCode: Int, bitmap: Bitmap) {
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage(imgObj)
        // The 50x50 copy is only for the message thumbnail, while the full bitmap is sent as the
        // image itself.
        val bitmapThum = Bitmap.createScaledBitmap(bitmap, 50, 50, true)
        msg.thumbData = Util.bmpToByteArray(bitmapThum, true)
        val req = SendMessageToWX.Req()
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode
        api.sendReq(req)
    }

    /**
     * 分享到QQ
     */
    fun shareToQQ(title: String, description: String, openUrl: String, imgUrl: String, shareType: Int) {
        val shareParams = Bundle()
        shareParams.putInt("req_type", 1)
        shareParams.putString("title", title)
        shareParams.putString("summary", description)
        shareParams.putString("targetUrl", openUrl)
        shareParams.putString("imageUrl", imgUrl)
        shareParams.putString("appName", getString(R.string.app_name))
        shareParams.putInt("cflag", shareType)
        if (mTencent != null) mTencent!!.shareToQQ(this, shareParams, listener)
    }
}

/**
 * Uses the activity scope, so a configuration change returns the same view model instance rather
 * than a new one.
 */
private inline fun <reified  T:ViewModel> getViewModel(activity: FragmentActivity) = ViewModelProviders.of(activity).get(T::class.java)
