/*
 * Collects three identity-card photos (a photo holding the card, the portrait side and the emblem
 * side) through CameraActivity, uploads each one, and gathers the returned URLs and recognised
 * fields into an OcrResultEntity that is handed to SaveUserInfoActivity. Each image click builds a
 * timestamped file path, sets `type` and starts the camera with request code 1000, 1001 or 1002.
 * onActivityResult maps that code back to the stored path and calls upLoadPic with 1, 2 or 3. The
 * view model answers through LiveData observers, which fill the entity, show the image and set the
 * flags that checkPhoto needs before the next step. `type` and the three paths go through
 * onSaveInstanceState so the camera round trip can survive the activity being recreated.
 */
package com.lorvavio.hospital.ocr

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.gamerole.orcameralib.CameraActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.FinishActivityManager
import com.lorvavio.hospital.tools.StatusBarUtil
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlinx.android.synthetic.main.activity_user_identification.*

import me.jessyan.autosize.utils.LogUtils

import unnamed.errorToast
import unnamed.warningToast

class UserIdentificationActivity : BaseActivity() {

    /**
     * Created lazily and scoped to this activity, so uploads in progress keep their view model
     * across configuration changes.
     */
    private val model: UserIdentificationViewModel by lazy {
        ViewModelProviders.of(this).get(UserIdentificationViewModel::class.java)
    }

    /**
     * Request code that verifyStoragePermissions passes to requestPermissions.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1

    /**
     * 1:手持照片  2：正面  3：反面
     */
    internal var type = 1
    private var intentType = 1

    /**
     * All three are requested together whenever write-storage access is missing, even though only
     * that one is checked.
     */
    private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * These are set only inside the LiveData observers: the person flag after its upload succeeds,
     * and the front and back flags after OCR succeeds. A cancelled capture or an error leaves them
     * false.
     */
    var isPersonTakePhoto = false
    var isFrontTakePhoto = false
    var isBackTakePhoto = false
    /**
     * Assigned when an image is tapped or restored in onCreate. Reading one that is still
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var frontPath: String
    lateinit var backPath: String
    lateinit var personPath: String

    /**
     * Created in initData and filled step by step by the observers. The same instance is sent on
     * when the next button passes checkPhoto.
     */
    lateinit  var entity : OcrResultEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusColor(this, boolean = false, isStatusView = true, color = R.color.status_gray);
        super.onCreate(savedInstanceState)
        // The keys match onSaveInstanceState. A path that was never saved stays uninitialised
        // instead of being set to null.
        savedInstanceState?.let {
            type = it.getInt("type", type)
            it.getString("personPath")?.let { p -> personPath = p }
            it.getString("frontPath")?.let { p -> frontPath = p }
            it.getString("backPath")?.let { p -> backPath = p }
        }
        setContentView(R.layout.activity_user_identification)
        FinishActivityManager.getManager().addActivity(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
        // The isInitialized guard is needed because reading an unassigned lateinit would throw
        // during saving.
        if (::personPath.isInitialized) outState.putString("personPath", personPath)
        if (::frontPath.isInitialized) outState.putString("frontPath", frontPath)
        if (::backPath.isInitialized) outState.putString("backPath", backPath)
    }

    /**
     * Checks the front, then the back, then the handheld photo, and warns only about the first one
     * that is missing.
     */
    private fun checkPhoto(): Boolean {
        if (!isFrontTakePhoto) {
            warningToast("请选择或拍摄身份证人像面！")
            return false
        }
        if (!isBackTakePhoto) {
            warningToast("请选择或拍摄身份证国徽面！")
            return false
        }
        if (!isPersonTakePhoto) {
            warningToast("请选择或拍摄手持身份证图像！")
            return false
        }
        return true
    }

    override fun initData() {
        verifyStoragePermissions(this)
        // Must exist before the observers below run, because each observer writes into it.
        entity = OcrResultEntity()
        //返回
        ivBack.singleClick {
            finish()
        }

        //下一步
        btNext.singleClick {
            if (checkPhoto()) {
                val intent = Intent()
                intent.setClass(this, SaveUserInfoActivity::class.java)
                intent.putExtra(OcrResultEntity::class.java.name, entity)
                startActivity(intent)
            }
        }

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        //手持身份证图像
        ivShouchi.singleClick {

            /**
             * 使用rxPropmiss，处理在用户权限，申请权限，与权限失败的情况
             */
            RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe{ aBoolean ->
                    if (aBoolean) {
                        // Gives a path such as <storage
                        // root>/hospital_cache/1700000000000_person.jpg. The millisecond timestamp
                        // keeps each capture under a new name.
                        val file = File(getSDPath(), "/hospital_cache")
                        personPath =file.absolutePath + "/" + System.currentTimeMillis() + "_person.jpg"
                        LogUtils.d("===path：personPath=$personPath")
                        // `type` records the most recent capture so the OCR observer knows which
                        // view and which fields the next result belongs to.
                        type = 1
                        val intent = Intent(this, CameraActivity::class.java)
                        // 图片保存路径
                        intent.putExtra("outputFilePath", personPath)
                        // 拍照类型
                        intent.putExtra("contentType", "general")
                        // 获得拍照的结果
                        startActivityForResult(intent, 1000)

                    } else {
                        // RxPermissions emits true only when all requested permissions are
                        // granted, so refusing any one of them leads here.
                        errorToast("为了能为您提供更好的服务, 请打开文件权限.")
                    }
                }
        }

        //身份证正面
        ivZhengmian.singleClick {
            // Unlike the handheld photo, the card sides start the camera without waiting for the
            // permission request to be answered.
            verifyStoragePermissions(this)

            val file = File(getSDPath(), "/hospital_cache")
            frontPath =file.absolutePath + "/" + System.currentTimeMillis() + "_front.jpg"
            LogUtils.d("===path：frontPath=$frontPath")

            type = 2
            val intent = Intent(this, CameraActivity::class.java)
            // 图片保存路径
            intent.putExtra("outputFilePath", frontPath)
            // 拍照类型
            intent.putExtra("contentType", "IDCardFront")
            // 获得拍照的结果
            startActivityForResult(intent, 1001)

        }

        //身份证反面
        ivFanmian.singleClick {
            verifyStoragePermissions(this)

            val file = File(getSDPath(), "/hospital_cache")
            backPath =file.absolutePath + "/" + System.currentTimeMillis() + "_back.jpg"
            LogUtils.d("===path：backPath=$backPath")

            type = 3
            val intent = Intent(this, CameraActivity::class.java)
            // 图片保存路径
            intent.putExtra("outputFilePath", backPath)
            // 拍照类型
            intent.putExtra("contentType", "IDCardBack")
            // 获得拍照的结果
            startActivityForResult(intent, 1002)

        }

        // The handheld upload skips OCR. Its result is stored, shown cropped to a circle, and
        // marks that photo as done.
        model.uploadPic1LiveData.observe(this) {
            entity.holdCard = it.toString()
            dismissLoading()
            val requestBuilder: RequestBuilder<Drawable>
            requestBuilder = Glide.with(this).load(it)
            //设置Options属性，使图片居中剪切显示
            //设置Options属性，使图片圆形显示
            requestBuilder.cropCenterToRound().into(ivShouchi)

            isPersonTakePhoto = true
        }
        // The loading dialog stays open while the uploaded front image goes to recognition with
        // "face". It closes in the OCR or error observer.
        model.uploadPic2LiveData.observe(this) {
            entity.idFace = it.toString()
            model.idCardDistinguish(it, "face")
        }
        model.uploadPic3LiveData.observe(this) {
            entity.idBack = it.toString()
            model.idCardDistinguish(it, "back")
        }
        // Branches on the last tapped image, not on the upload that produced this result. Tapping
        // another image before OCR returns sends the fields to the wrong branch.
        model.ocrResultLiveData.observe(this) {
            dismissLoading()
            if (type == 1) {
                val requestBuilder: RequestBuilder<Drawable>
                requestBuilder = Glide.with(this).load(personPath)
                //设置Options属性，使图片居中剪切显示
                //设置Options属性，使图片圆形显示
                requestBuilder.cropCenterToRound().into(ivShouchi)
            } else if (type == 2) {
                // Only the portrait side supplies the personal fields. The emblem side branch
                // below copies only the validity dates.
                entity.address = it.address
                entity.nationality = it.nationality
                entity.num = it.num
                entity.sex = it.sex
                entity.name = it.name
                entity.birth = it.birth
                val requestBuilder1: RequestBuilder<Drawable>
                requestBuilder1 = Glide.with(this).load(frontPath)
                //设置Options属性，使图片居中剪切显示
                //设置Options属性，使图片圆形显示
                requestBuilder1.cropCenterToRound().into(ivZhengmian)

                isFrontTakePhoto = true
            } else if (type == 3) {
                entity.start_date = it.start_date
                entity.end_date = it.end_date
                val requestBuilder: RequestBuilder<Drawable>
                requestBuilder = Glide.with(this).load(backPath)
                //设置Options属性，使图片居中剪切显示
                //设置Options属性，使图片圆形显示
                requestBuilder.cropCenterToRound().into(ivFanmian)
                isBackTakePhoto = true
            }
        }
        // After an error the loading dialog closes and the flags stay unchanged, so that photo has
        // to be captured again.
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it.toString())
        }
    }



    /**
     * Shows the loading dialog first, because every observer that reports a result or an error
     * dismisses it.
     */
    private fun upLoadPic(file: File, type : Int) {
        showLoading()
        model.uploadPic(file,  type)
    }

    /**
     * Only the write permission decides whether to ask. The request returns at once without
     * waiting for the user.
     */
    fun verifyStoragePermissions(activity: Activity) {

        // Check if we have write permission
        val permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The path is taken from the stored field, not from `data`. The extra is only logged.
        LogUtils.d("===path${data?.getStringExtra("outputFilePath")}")
        // A cancelled or failed capture does nothing, so an earlier photo for that slot stays in
        // place.
        if (Activity.RESULT_OK == resultCode) {

            when (requestCode) {
                1000 -> {
                    upLoadPic(File(personPath), 1)
                }

                1001 -> {
                    upLoadPic(File(frontPath), 2)

                }

                1002 -> {
                    upLoadPic(File(backPath), 3)

                }
            }
        }
    }

    /**
     * 获取文件的Uri，7.0及以上通过FileProvider获取
     */
    fun getUriForFile(mContext: Context, file: File): Uri {
        val fileUri: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(
                mContext,
                mContext.packageName.toString() + ".FileProvider",
                file
            )
        } else {
            fileUri = Uri.fromFile(file)
        }
        return fileUri
    }
    fun getSDPath(): String {
        var sdDir: File? = null
        // When storage is not mounted, sdDir stays null and toString() returns the text "null",
        // which the click handlers then use as the parent directory.
        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory()//获取跟目录
        }
        return sdDir.toString()

    }
}
