/*
 * Runs the invite screen, which draws under a transparent status bar that is set up before the
 * content view. The screen has three actions: rl1 shares an invite link to WeChat, rl3 opens
 * DialogRecommendActivity, and rl2 opens a page in WebViewActivity. initData creates and registers
 * the IWXAPI kept in api, and both sendToWeiXin overloads send through it, so initData must run
 * before either is called. The String overload downloads the given image off the main thread and
 * sends from there. The Bitmap overload sends at once, with a thumbnail made from the app logo
 * resource.
 */
package com.lorvavio.hospital.ui.mine.invite

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.auth.BaseUIListener
import com.lorvavio.hospital.base.auth.Util
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.UserDetailEntity
import com.lorvavio.hospital.ui.home.WebViewActivity
import com.lorvavio.hospital.ui.singin.DialogRecommendActivity
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.ktExtends.singleClick
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.activity_friend_invite.*
import unnamed.warningToast
import java.io.IOException
import java.net.URL

class FriendInviteActivity : BaseAct() {


    /**
     * Loaded from SharedPreferencesUser on first access, which is the first tap on rl1. It
     * supplies the username, id and image URL used in the invite.
     */
    private val user: UserDetailEntity by lazy {
        SharedPreferencesUser.getInstance().getUser(this)
    }
    private var listener: BaseUIListener? = null
    /**
     * Holds the full-size downloaded image only until its scaled copy has been made inside the
     * background block.
     */
    private lateinit var thumb: Bitmap
    private lateinit var api: IWXAPI
    private var mTencent: Tencent? = null
    override fun onCreate(savedInstanceState: Bundle?) {

        // Both version checks pass for API 24 and above. The status bar flags are reset before
        // super.onCreate, so the layout draws under a fully transparent bar.
        if (Build.VERSION.SDK_INT > 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //修改状态栏为全透明
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // Reflection sets the DecorView's semi-transparent status bar colour to
                // transparent. If the class or field is missing on a device, the exception is
                // swallowed and the system's own tint stays.
                val decorViewClazz = Class.forName("com.android.internal.policy.DecorView")
                val field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor")
                field.isAccessible = true
                field.setInt(window.decorView, Color.TRANSPARENT) //改为全透明
            } catch (e: Exception) {
            }

        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_invite)
    }

    override fun initData() {
        // api is a lateinit field and must be set here before any click handler calls
        // sendToWeiXin. Otherwise the first share would throw.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")


        ivBack.singleClick{
            // Forces the window out of fullscreen before the activity finishes.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
            )
            finish()
        }
        rl3.singleClick{
            startActivity(
                Intent(
                    this,
                    DialogRecommendActivity::class.java
                )
            )
        }
        rl1.singleClick{

            // Sharing stops here with a toast when the WeChat client is not installed, so sendReq
            // is never reached without it.
            if (!api.isWXAppInstalled) {
                warningToast("您还未安装微信客户端")
                return@singleClick
            }
            // Calls the String overload with scene 0, which is the chat screen in the scene list
            // below. The shared link carries user.id as the userId query value.
            sendToWeiXin(
                "${user.username}邀请您加入示例商业资源共享圈",
                "http://invite.example/register?userId=" + user.id,
                "这是一个创新的全球商业资源共享、流通、交易平台，服务对象是所有从事商业活动 的个人与企业，平台核心价值是以最佳路径帮助会员盘活资源、倍增财富。",
                user.img,0
            )
        }
        rl2.singleClick{

            startActivity(
                Intent(
                    this,
                    WebViewActivity::class.java
                ).putExtra("url", "https://pages.example/pdetail.html?id=54")
            )
        }

    }

    /**
     * Builds the same webpage message as the overload below but sends it synchronously on the
     * calling thread. Its thumbnail comes from R.mipmap.app_logo.
     */
    fun sendToWeiXin(title: String, openUrl: String, description: String, icon: Bitmap, requestCode: Int) {

        //创建一个WXWebpageObject对象，用于封装要发送的Url
        val webPage = WXWebpageObject()
        //设置url
        webPage.webpageUrl = openUrl
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        val message = WXMediaMessage(webPage)
        //设置标题
        message.title = title
        //设置描述
        message.description = description
        //设置图片。这里是获取的app图标
        val thumb = BitmapFactory.decodeResource(this.resources, R.mipmap.app_logo)
        //设置缩略图
        message.thumbData = Util.bmpToByteArray(thumb, true)
        //构造请求参数
        val req = SendMessageToWX.Req()
        //唯一标识这个请求的调用方
        req.transaction = "supplier"
        //分享的内容对象
        req.message = message
        //表示对外发送WXMediaMessage
        req.scene = requestCode
        //将请求发送出去
        api.sendReq(req)

    }

    /**
     * 分享到微信
     *
     * @param requestCode 分享的场景。
     * 0 聊天界面
     * 1 朋友圈
     * 2 收藏
     */
    fun sendToWeiXin(title: String, openUrl: String, description: String, imgUrl: String, requestCode: Int) {
        //创建一个WXWebpageObject对象，用于封装要发送的Url
        val webPage = WXWebpageObject()
        //设置url
        webPage.webpageUrl = openUrl
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        val message = WXMediaMessage(webPage)
        //设置标题
        message.title = title
        //设置描述
        message.description = description

        try {
            // The download, scaling and sendReq all run inside the launchIO block, which keeps the
            // network read off the main thread. The method returns before the share has actually
            // been sent.
            launchIO {
                var url = URL(imgUrl)
                //获取bitmap文件的方法
                thumb = url.openStream().use { BitmapFactory.decodeStream(it) }
                //压缩bitmap
                val thumb_bmp = Bitmap.createScaledBitmap(thumb, 120, 150, true)
                // The thumbnail is the downloaded image scaled to exactly 120 by 150 pixels,
                // whatever its aspect ratio. It is stored both as bytes in thumbData and through
                // setThumbImage.
                message.thumbData = Util.bmpToByteArray(thumb_bmp, true)
                message.setThumbImage(thumb_bmp)
                //回收bitmap
                thumb.recycle()
                //构造请求参数
                val req = SendMessageToWX.Req()
                //唯一标识这个请求的调用方
                req.transaction = "supplier"
                //分享的内容对象
                req.message = message
                //表示对外发送WXMediaMessage
                req.scene = requestCode
                //将请求发送出去
                api.sendReq(req)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun makeWindowFullScreen() {
    }

}
