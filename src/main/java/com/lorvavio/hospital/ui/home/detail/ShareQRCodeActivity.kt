/*
 * Shows a QR code fetched for an article and specialist and lets the user share to WeChat.
 * onCreate registers the WeChat API and reads the id and id2 extras, and initData passes those ids
 * to the view model's getQrCode. An error result dismisses loading and shows a toast. A QR result
 * is loaded through Glide into ivQrCode, the decoded Bitmap is kept in bitmap, and the WeChat
 * button is wired up.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.auth.BaseUIListener
import com.lorvavio.hospital.base.auth.Util
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.activity_share_qrcode.*
import unnamed.errorToast
import unnamed.warningToast

/**
 * describe: 二维码
 */
class ShareQRCodeActivity : BaseAct() {

    lateinit var api: IWXAPI

    /**
     * Set only when Glide hands setResource a non-null Bitmap, so it has no value before the QR
     * image has loaded.
     */
    lateinit var bitmap: Bitmap

    private var listener: BaseUIListener? = null

    private var mTencent: Tencent? = null

    private var id_2 = "-1"
    private var id2 = "-1"
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_qrcode)

        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID", true)
        api.registerApp("WX_APP_ID")

        id_2 = intent.getStringExtra("id") ?: "-1"
        id2 = intent.getStringExtra("id2") ?: "-1"
    }

    private val model: ShareQRCodeModel by lazy {
        ViewModelProviders.of(this).get(ShareQRCodeModel::class.java)
    }

    override fun initData() {
        ivBack.singleClick { finish() }


        showLoading()

        title = intent.getStringExtra("title") ?: "无"
        // The request starts before the observers are attached; LiveData still hands its latest
        // value to an observer once it subscribes.
        model.getQrCode(id_2,id2)
        model.errorLiveData.observe(this@ShareQRCodeActivity) {d->
            dismissLoading()
            errorToast(d)
        }

        model.qrCodeLiveData.observe(this@ShareQRCodeActivity) {d->
            dismissLoading()
            Glide.with(this@ShareQRCodeActivity)
                .asBitmap()
                .load(d)
                .into(object : BitmapImageViewTarget(findViewById<ImageView>(R.id.ivQrCode)) {
                    // Overridden to capture the decoded Bitmap before passing it on to the
                    // ImageView; a null resource leaves bitmap unchanged.
                    override fun setResource(resource: Bitmap?) {
                        resource?.let {
                            bitmap = it
                        }
                        super.setResource(resource)
                    }
                })

            // Attached inside the QR observer, so the button gets its handler only after a QR
            // result arrives.
            ivShareWeiXin.singleClick {
                if (!api.isWXAppInstalled) {
                    warningToast("您还未安装微信客户端")
                } else {
                    sendToWeiXin("测试",
                        "https://www.pgyer.com/app/publish",
                        "测试", bitmap, 0)
                }
            }

        }
    }

    /**
     * 分享到好友记得传本地路径
     */
    private fun shareImgToQQ(imgUrl: String) {
        // The image goes in imageLocalUrl, so imgUrl must be a path on the device; nothing is sent
        // while mTencent is null.
        val params = Bundle()
        params.putInt("req_type", 5)
        params.putString("imageLocalUrl", imgUrl) //本地路径
        mTencent?.shareToQQ(this, params, listener)
    }

    /**
     * Shares a web page link whose thumbnail is always the app logo decoded from resources;
     * requestCode becomes the WeChat scene.
     */
    fun sendToWeiXin(title: String, openUrl: String, description: String, icon: Bitmap, requestCode: Int) {
        val webPage = WXWebpageObject()
        webPage.webpageUrl = openUrl
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = description
        val thumb = BitmapFactory.decodeResource(resources, R.mipmap.app_logo)
        msg.thumbData = Util.bmpToByteArray(thumb, true)
        val req = SendMessageToWX.Req()
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode
        api.sendReq(req)
    }

    /**
     * Shares the bitmap itself; the thumbnail is scaled to exactly 50x50, so a 300x300 bitmap
     * shrinks to a sixth per side.
     */
    fun sendToWeiXin(requestCode: Int, bitmap: Bitmap) {
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage(imgObj)
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true)
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode
        api.sendReq(req)
    }


    /**
     * Puts title, summary, link, image URL and app name into the bundle and sends shareType as
     * cflag; nothing is sent while mTencent is null.
     */
    fun shareToQQ(
        title: String,
        description: String,
        openUrl: String,
        imgUrl: String,
        shareType: Int
    ) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", title)
        params.putString("summary", description)
        params.putString("targetUrl", openUrl)
        params.putString(
            "imageUrl",
            imgUrl
        )
        params.putString("appName", getString(R.string.app_name))
        params.putInt("cflag", shareType)

        mTencent?.shareToQQ(this, params, listener)
    }

}
