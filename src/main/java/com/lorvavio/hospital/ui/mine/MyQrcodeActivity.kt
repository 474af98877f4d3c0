/*
 * Shows the signed-in user's avatar and name, then asks the view model for a share image and, when
 * its URL or source arrives, loads it as a full-size bitmap on an IO coroutine and displays it on
 * the UI thread. The `bitmap` field is the state shared by the rest: saving and sharing both read
 * it and do nothing while it is null. Saving asks for storage permissions, writes a JPEG copy to
 * external storage, adds it to the media store and requests the image again. Sharing sends the
 * bitmap plus a 50×50 thumbnail to a WeChat chat through the `IWXAPI` registered in `initData`.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Button
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.auth.Util
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.MyImageView
import com.pridanix.ktea.common.launchIO
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_my_qrcode.*

import unnamed.errorToast
import unnamed.infoToast
import unnamed.warningToast

class MyQrcodeActivity : BaseAct() {

    /**
     * Created lazily on first access and scoped to this activity through `ViewModelProviders`, so
     * the observers below and the save path share one instance.
     */
    private val model: MyQrcodeModel by lazy { ViewModelProviders.of(this@MyQrcodeActivity).get(MyQrcodeModel::class.java) }

    /**
     * Written from the IO coroutine and read on the UI thread; stays null until the first image
     * finishes loading.
     */
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_qrcode)
    }

    override fun initData() {
        val user = SharedPreferencesUser.getInstance().getUser(this)
        // The loading indicator is closed either by the image observer or by the error observer,
        // whichever fires.
        showLoading()
        Glide.with(this@MyQrcodeActivity).load(user.img).centerCrop().into(iv_logo)
        tv_name.text = user.username
        model.getShareImg()
        // Every emission starts a new load, so calling `getShareImg` again refreshes the displayed
        // bitmap.
        model.qrcodeLiveData.observe(this, Observer {
            launchIO {
                // `get()` blocks until the image is decoded, which is why this runs under
                // `launchIO`. `SIZE_ORIGINAL` keeps the source resolution, and both caches are
                // skipped so a repeated request fetches the image afresh.
                bitmap = Glide.with(this@MyQrcodeActivity).asBitmap().load(it)
                        .placeholder(R.mipmap.app_logo)
                        .skipMemoryCache(true)//不使用内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用磁盘缓存
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                launchUI {
                    findViewById<MyImageView>(R.id.iv_qrcode)!!.setImageBitmap(bitmap)
                    // The loading indicator closes once the QR code is shown.
                    dismissLoading()
                }

            }
        })
        // Error path: the indicator is closed and the error's `toString()` is shown as a toast.
        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            infoToast(it.toString())
        })
        //向微信注册AppId
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")

        //监听控件点击事件
        findViewById<ImageView>(R.id.ivBack)!!.onclick {
            finish()
        }

        findViewById<Button>(R.id.btnSave2Phone)!!.singleClick {
            //申请动态权限
            RxPermissions(this@MyQrcodeActivity)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .subscribe {
                        // RxPermissions emits true only when every requested permission is
                        // granted.
                        if (it) {
                            // A copy is saved so the displayed bitmap stays usable; nothing is saved
                            // while the field is still null.
                            bitmap?.let { saveBitmap2Album(it.copy(Bitmap.Config.ARGB_8888, false)) }
                        } else {
                            errorToast("为了能为您提供更好的服务, 请打开文件权限.")
                        }
                    }
        }

        findViewById<Button>(R.id.btnShare)!!.onclick {

            //判断微信客户端是否存在
            if (!api.isWXAppInstalled()) {
                warningToast("您还未安装微信客户端")
            } else {

                // `WXSceneSession` targets a single chat, and the same value is forwarded as the
                // request's scene.
                sendToWeiXin(SendMessageToWX.Req.WXSceneSession)
            }
        }
    }

    private lateinit var api: IWXAPI

    fun sendToWeiXin(requestCode: Int) {
        // Returns silently if no image has loaded yet.
        val bmp = bitmap ?: return
        val imageObj = WXImageObject(bmp)

        val msg = WXMediaMessage(imageObj)

        // Builds a 50×50 thumbnail for the message preview; the full bitmap travels in
        // `WXImageObject`.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 50, 50, true)
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = "supplier"
        req.message = msg
        req.scene = requestCode

        api.sendReq(req)
    }

    fun saveBitmap2Album(bitmap: Bitmap) {
        // The folder sits at the root of external storage, which is why the write permission is
        // requested first.
        val appDir = File(Environment.getExternalStorageDirectory(), "/hospital_cache")
        if (!appDir.exists()) {
            appDir.mkdir()
        } else {
            appDir.delete()
            appDir.mkdir()
        }
        // The fixed file name means each save reuses the same path.
        val file = File(appDir, "我的二维码.jpg")
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            bitmap.recycle()
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            Log.e("bitmapError", e.toString())
            e.printStackTrace()
            errorToast("图片保存失败")
            return
        } catch (e: IOException) {
            Log.e("bitmapError", e.toString())
            e.printStackTrace()
            errorToast("图片保存失败")
            return
        }

        bitmap.recycle()
        val filePath = file.absolutePath
        try {
            // Copies the file into the media store's image collection, and the broadcast asks the
            // scanner to index the file at its own path.
            MediaStore.Images.Media.insertImage(contentResolver, filePath, file.name, null)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            infoToast("图片保存成功")
            // The passed bitmap is a copy and is recycled above; requesting the share image again
            // makes the observer reload the displayed one.
            model.getShareImg()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            errorToast("图片保存失败")
        }
    }


}
