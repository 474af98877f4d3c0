/*
 * Shows and edits the signed-in user's profile: name, gender, phone, address and avatar. initData
 * wires the row click handlers and the observers on three activity-scoped view models, and
 * onResume asks mineModel for the details that fill the views. An avatar change runs from a
 * permission request to the picker dialog, then to the camera or gallery through
 * startActivityForResult, then to a crop request, and finally the cropped image is decoded,
 * written to external storage and uploaded. The imageUri field carries the capture or crop target
 * between those steps. Address editing opens a BottomSelectorDialog whose listener callbacks load
 * cities and counties through addressModel before the final choice is sent to the server.
 */
package com.lorvavio.hospital.ui.mine

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.address.AddressModel
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.User
import com.lorvavio.hospital.basic.VersionInfo
import com.lorvavio.hospital.entity.UserEntity
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.ui.mine.modifyphone.VerifyOldPhoneActivity
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.common.toCircle
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zr.addressselector.BottomSelectorDialog
import com.zr.addressselector.listener.OnAddressSelectedListener
import com.zr.addressselector.model.City
import com.zr.addressselector.model.County
import com.zr.addressselector.model.Province

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_personal_data.*
import kotlinx.coroutines.delay

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

/**
 * 个人信息Activity
 */
class PersonalDataActivity() : BaseAct(), View.OnClickListener, OnAddressSelectedListener {

    /**
     * Each view model is created on first access and is scoped to this activity, so it survives
     * configuration changes and is shared by every observer registered on it.
     */
    private val addressModel by lazy {
        ViewModelProviders.of(this).get(AddressModel::class.java)
    }
    private val mineModel by lazy {
        ViewModelProviders.of(this).get(MineModel::class.java)
    }
    private val model by lazy {
        ViewModelProviders.of(this).get(ModifyUserInfoModel::class.java)
    }
    /**
     * Read from SharedPreferencesUser on first use; in this class it is only used to supply
     * identityId when the address is saved.
     */
    private val user by lazy {
        SharedPreferencesUser.getInstance().getUser(this)
    }
    /**
     * Holds the camera capture target and, later, the crop output; it is null until ShowPickDialog
     * or the gallery branch of onActivityResult sets it, and the crop-result branch force-unwraps
     * it.
     */
    private var imageUri: Uri? = null
    /**
     * nick, gender and phone are filled from the launching intent; of these four, only iconId is
     * read again here, when the gender is changed.
     */
    var nick = ""
    var gender = ""
    var iconId = -1
    var phone = ""
    /**
     * Set in onCountySelected and read there right away, and again by the modifyAddressLiveData
     * observer, so the first selection callback must carry a non-null province and city or reading
     * them throws UninitializedPropertyAccessException.
     */
    lateinit var provinceData : Province
    lateinit var cityData : City
    lateinit var districtData : County
    /**
     * Replaced by a new dialog on every address-row tap; the province, city and county observers
     * check isInitialized because they can fire before any dialog has been built.
     */
    internal lateinit var dialog : BottomSelectorDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_data)
        // The launching intent must carry the string extras nick, gender and phone, otherwise the
        // !! throws during onCreate; iconId falls back to -1.
        nick = intent.getStringExtra("nick")!!
        gender = intent.getStringExtra("gender")!!
        iconId = intent.getIntExtra("iconId", -1)
        phone = intent.getStringExtra("phone")!!
    }

    override fun initData() {
        iv_personalDataBack.setOnClickListener(this)
        rl_personalData_name.setOnClickListener(this)
        rl_personalData_sex.setOnClickListener(this)
        rl_personalData_icon.setOnClickListener(this)
        rl_personalData_qrcode.setOnClickListener(this)
        rl_personalData_phone.setOnClickListener(this)
        // Each tap builds a fresh selector, and the province list then arrives through
        // provinceLiveData and is pushed into it.
        rl_personalData_address.singleClick {
            dialog = BottomSelectorDialog(this)
            dialog.setOnAddressSelectedListener(this)
            dialog.show()
            addressModel.getProvinceList("")
        }

        addressModel.errorLiveData.observe(this, Observer {
            errorToast(it.toString())
        })
        // A failed save shows the error and closes the selector; unlike the list observers this
        // does not check isInitialized, which holds because saving only starts from inside the
        // dialog.
        addressModel.modifyErrorLiveData.observe(this, Observer {
            errorToast(it.toString())
            dialog.dismiss()
        })
        addressModel.provinceLiveData.observe(this, Observer {
            if (::dialog.isInitialized) dialog.selector.setProvinces(it)
        })
        addressModel.cityLivaData.observe(this, Observer {
            if (::dialog.isInitialized) dialog.selector.setCities(it)
        })
        addressModel.districtLiveData.observe(this, Observer {
            if (::dialog.isInitialized) dialog.selector.setCountries(it)
        })
        // The displayed address is built from the province, city and county stored by
        // onCountySelected just before the save request was sent.
        addressModel.modifyAddressLiveData.observe(this, Observer {
            successToast(it.toString())
            tv_personalData_address.text = "${provinceData.ProName}  ${cityData.cityName}  ${districtData.countyName}"
            dialog.dismiss()
        })
        mineModel.run{
            // Every details refresh overwrites the name, gender, phone, address and avatar views
            // with the server's values.
            userDetailsLiveData.observe(this@PersonalDataActivity) {
                dismissLoading()
                tv_personalData_name.text = it.username
                tv_personalData_sex.text = it.gender
                tv_personalData_phone.text = it.phone
                // An empty or null proName shows the prompt text; otherwise the three parts are
                // joined with two spaces, each passed through CommonUtil.judgmentTxtValue first.
                tv_personalData_address.text =if(it.proName.isNullOrEmpty()) "请选择" else CommonUtil.judgmentTxtValue(it.proName) + "  " +
                        CommonUtil.judgmentTxtValue(it.cityName) + "  " + CommonUtil.judgmentTxtValue(it.countyName)
                Glide.with(this@PersonalDataActivity).load(it.img).toCircle().into(circlePersonalIcon)
            }
            // Shows the uploaded image immediately; the loading indicator started by upLoadPic is
            // hidden by the modifyIconLiveData or errorLiveData observers.
            uploadPicLiveData.observe(this@PersonalDataActivity) {
                launchUI {
                    Glide.with(this@PersonalDataActivity).load(it).toCircle().into(circlePersonalIcon)
                    delay(1000)
                }
            }
            modifyIconLiveData.observe(this@PersonalDataActivity) {
                dismissLoading()
                this@PersonalDataActivity.successToast(it.toString())
            }
            errorLiveData.observe(this@PersonalDataActivity) {
                dismissLoading()
                this@PersonalDataActivity.errorToast(it)
            }
        }
        model.run {
            // Either branch shows the server's msg as an info toast, then the loading indicator is
            // hidden.
            modifyLiveData.observe(this@PersonalDataActivity) {
                if (it.getInt("code") == 1){
                    this@PersonalDataActivity.infoToast(it.getString("msg"))
                }else{
                    this@PersonalDataActivity.infoToast(it.getString("msg"))
                }
                dismissLoading()
            }
            // This errorLiveData belongs to the ModifyUserInfoModel and is observed separately
            // from the one on mineModel.
            errorLiveData.observe(this@PersonalDataActivity) {
                dismissLoading()
                this@PersonalDataActivity.errorToast(it)
            }
        }
    }

    /**
     * 获取用户详细信息
     */
    private fun getUserInfoDetails() {
        mineModel.getUserInfoDetails()
    }

    /**
     * 图像上传
     */
    private fun upLoadPic(file: File) {
        // Loading stays visible until mineModel posts an icon result or an error.
        showLoading()
        mineModel.uploadPic(file)
    }

    /**
     * 修改用户信息
     */
    private fun modifyUserInfo(userName: String?, userGender: String? = "男") {
        // The default gender only applies when the argument is omitted; both values are
        // force-unwrapped, and the callers here always pass both values from the text views.
        showLoading()
        model.modifyUserInfo(userName!!, userGender!!)
    }

    /**********************************************************相册或者拍照************************************************************************************/
    /**
     * 获得SD卡路径
     */

    fun getSDPath(): String {
        var sdDir: File? = null
        // When storage is not mounted sdDir stays null, and Kotlin's null toString yields the text
        // null, so the file below would resolve to the relative path null/icon.png.
        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory()   //获取根目录
        }
        return sdDir.toString()
    }

    /**
     * Each call overwrites the same icon.png under the storage root, and the bytes are JPEG at
     * quality 20 despite the extension.
     */
    fun savaBitmap2File(bitmap: Bitmap): File {
        val baseSDcard: String = getSDPath()
        val file = File(baseSDcard, "icon.png")
        try {
            // use closes the stream even when compress throws; an IOException is printed and
            // rethrown, so the caller's catch in onActivityResult receives it.
            BufferedOutputStream(FileOutputStream(file)).use { bos ->
                // 20 是图片质量，100 表示不压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos)
                bos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
        return file
    }

    /**
     * A BitmapDrawable returns its own bitmap object; any other drawable is painted onto a new
     * ARGB_8888 bitmap of its intrinsic size.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        var drawable = drawable
        var bitmap: Bitmap? = null
        if (drawable is BitmapDrawable) {
            // 转换BitmapDrawable为Bitmap
            val bitmapDrawable = drawable as BitmapDrawable?
            bitmap = bitmapDrawable!!.bitmap
        }
        if (bitmap != null) {
            return bitmap
        } else if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        //让图形显示到画布上，就是把图像画到画布上。
        drawable.draw(canvas)

        return bitmap
    }

    private val REQUEST_EXTERNAL_STORAGE = 1
    /**
     * 6.0以后的版本需要设置权限
     */
    private val PERMISSIONS_STORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * Only asks when write access is missing; requestPermissions returns immediately, so the
     * caller carries on before the user answers.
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

    /**
     * Builds a full-width bottom action sheet offering camera, gallery and three ways to close it;
     * each choice dismisses the sheet before acting.
     */
    private fun ShowPickDialog() {
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val inflate = LayoutInflater.from(this).inflate(R.layout.my_img_popule_xml, null)
        val camera = inflate.findViewById<LinearLayout>(R.id.ll_camera)!!
        camera.setOnClickListener { v ->
            if (dialog.isShowing)
                dialog.dismiss()
            val currentapiVersion = android.os.Build.VERSION.SDK_INT

            // With no mounted external storage the camera choice does nothing beyond closing the
            // sheet.
            if (hasSdcard()) {
                val file1: File
                // The pattern gives names of the form year_month_day_hour_minute_second.jpg, so
                // two shots within the same second use the same file name.
                val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                // Below API 24 a file Uri can be handed to the camera app; from 24 on, passing a
                // file Uri to another app throws FileUriExposedException, so a MediaStore row is
                // inserted for the path and its content Uri is passed instead.
                if (currentapiVersion < 24) {
                    val intent1 = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                    file1 = File(
                        Environment.getExternalStorageDirectory(),
                        sdf.format(Date()) + ".jpg"
                    )
                    imageUri = Uri.fromFile(file1)
                    // 指定拍照照片的保存路径, 即使onActivityResult的回调Intent data为null时，也是可以通过该路径拿到照片的
                    intent1.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        imageUri
                    )
                    startActivityForResult(intent1, RESULT_TAKE_PHOTO)
                } else {
                    val intent1 = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    file1 = File(
                        Environment.getExternalStorageDirectory(),
                        sdf.format(Date()) + ".jpg"
                    )

                    // This local ContentValues shadows the imageUri field, which is why the field
                    // is written through this@PersonalDataActivity.
                    val imageUri = ContentValues(1)
                    imageUri.put(MediaStore.Images.Media.DATA, file1.absolutePath)
                    this@PersonalDataActivity.imageUri = contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageUri
                    )
                    //指定拍照照片的保存路径,即使onActivityResult的回调Intent data为null时，也是可以通过该路径拿到照片的
                    intent1.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        this@PersonalDataActivity.imageUri
                    )
                    startActivityForResult(intent1, RESULT_TAKE_PHOTO)
                }
            }
        }

        val album = inflate.findViewById<LinearLayout>(R.id.ll_gallery)!!
        // The chosen image comes back under RESULT_LOAD_IMAGE, where it is sent on to cropping.
        album.setOnClickListener { v ->
            if (dialog.isShowing)
                dialog.dismiss()
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )

            startActivityForResult(intent, RESULT_LOAD_IMAGE)
        }

        val cancel = inflate.findViewById<Button>(R.id.ll_cancle)!!
        cancel.setOnClickListener { dialog.dismiss() }
        val leftBack = inflate.findViewById<ImageView>(R.id.iv_leftBack)!!
        leftBack.setOnClickListener { dialog.dismiss() }
        val rightClose = inflate.findViewById<ImageView>(R.id.iv_rightClose)!!
        rightClose.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(inflate)

        // Full width, transparent background and bottom gravity make the dialog sit as a sheet
        // along the bottom of the screen.
        val window = dialog.window
        val wl = window!!.attributes
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.BOTTOM)
        window.attributes = wl
        dialog.show()
    }

    fun hasSdcard(): Boolean {
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED
    }

    /**
     * resultCode is checked only for the crop result. A cancelled gallery pick leaves data null, so the !! below
     * throws into the catch, which logs and stops the chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Gallery result: the picked image is sent to a crop activity whose output Uri replaces
        // imageUri.
        if (requestCode == RESULT_LOAD_IMAGE) {
            Log.e("TAG", "RESULT_LOAD_IMAGE")
            val intent = Intent("com.android.camera.action.CROP")
            try {
                var img_path: String?
                verifyStoragePermissions(this)
                var uri1 =data!!.data

                /*处理小米相册返回的uri*/
                if (uri1.toString().contains("com.miui.gallery.open")){
                    img_path = getRealFilePath(this,uri1)
                    uri1 = getImageContentUri(this, File(img_path))
                }

                // The crop is written to a new file, not the picked Uri, and the
                // RESULT_CROP_PHOTO branch reads the result from imageUri.
                val cropFile = File(
                    Environment.getExternalStorageDirectory(),
                    SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date()) + "_crop.jpg"
                )
                imageUri = Uri.fromFile(cropFile)

                intent.setDataAndType(uri1, "image/*")
                intent.putExtra("type",RESULT_LOAD_IMAGE)
                intent.putExtra("scale", true)
                //输出文件
                intent.putExtra("output", imageUri)
                //截取后另存为
                startActivityForResult(intent, RESULT_CROP_PHOTO)
            } catch (e:Exception){
                Log.e("TAG", "相册---用户点击了返回键")
            }

        } else if (requestCode == RESULT_TAKE_PHOTO) {
            Log.e("TAG", "RESULT_TAKE_PHOTO")
            // 拍完照后在内存里的图片uri 也就是拍照powerUri之前设的 imguri
            val uri = imageUri
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("type", RESULT_TAKE_PHOTO)
            intent.putExtra("scale", true)

            //输出文件
            intent.putExtra("output", uri)
            //截取后另存为
            startActivityForResult(intent, RESULT_CROP_PHOTO)
        } else if (requestCode == RESULT_CROP_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                Log.e("TAG", "RESULT_CROP_PHOTO")
                verifyStoragePermissions(this)

                // The cropped image is decoded from imageUri; a null stream or a failed decode
                // makes the !! throw into the catch, so nothing is uploaded.
                val bitmap = contentResolver.openInputStream(imageUri!!)?.use { BitmapFactory.decodeStream(it) }!!
                // The decoded bitmap is compressed to icon.png and that file is passed to
                // upLoadPic.
                upLoadPic(savaBitmap2File(bitmap))

            }catch (e: Exception){
                Log.e("TAG", "相机---用户点击了返回键")
            }
        }
    }

    /**
     * This overload of initData, told apart by its Int parameter, returns a VersionInfo with fixed
     * title and content, a non-mandatory flag, and viewStyle taken from the argument.
     */
    private fun initData(dialogStyle: Int): VersionInfo {
        val vi = VersionInfo()
        vi.content = "版本更新内容\n1.aaaaaaaaaa\n2.bbbbbbbbb"
        vi.title = "版本更新"
        vi.isMustup = false
        vi.url = "https://download.dgstaticresources.net/fusion/android/app-c6-release.apk"
        vi.viewStyle = dialogStyle
        return vi
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_personalDataBack -> finish()
            R.id.rl_personalData_icon -> {// 更换头像
                // RxPermissions emits a single true only when both write-storage and camera access
                // are granted; otherwise the user sees an error toast and the sheet is not shown.
                RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe { granted ->
                        if (granted) {
                            ShowPickDialog()
                        } else {//用户拒绝了权限
                            this@PersonalDataActivity.errorToast(
                                "为了能为您提供更好的服务, 请打开权限."
                            )
                        }
                    }
            }
            R.id.rl_personalData_name -> {// 修改昵称
                var intent = Intent(this, ModifyNickActivity::class.java)
                // The nickname editor receives the name currently shown; the new value appears
                // when onResume fetches the details again.
                intent.putExtra("nick", tv_personalData_name.text.toString())
                startActivity(intent)
            }
            R.id.rl_personalData_sex -> {// 修改性别
                val modeList = arrayOf("男", "女")
                // Picking an item shows the gender at once, stores a UserEntity carrying iconId
                // through User.setUserInfo, and then sends the displayed name with the chosen
                // gender.
                AlertDialog.Builder(this).setItems(modeList, { dialogInterface, i ->
                    when (i) {
                        0 -> {
                            tv_personalData_sex.text = modeList[0]
                            var entity = UserEntity()
                            entity.iconResId = iconId
                            User.setUserInfo(entity)
                            modifyUserInfo(tv_personalData_name.text.toString(),tv_personalData_sex.text.toString())
                        }
                        1 -> {
                            tv_personalData_sex.text = modeList[1]
                            var entity = UserEntity()
                            entity.iconResId = iconId
                            User.setUserInfo(entity)
                            modifyUserInfo(tv_personalData_name.text.toString(),tv_personalData_sex.text.toString())
                        }
                    }
                }).create().show()
            }
            R.id.rl_personalData_qrcode -> {// 我的名片
                startActivity(Intent(this, MyQrcodeActivity::class.java))
            }
            R.id.rl_personalData_phone -> {// 修改手机号
                val intent = Intent()
                // The phone number is trimmed before it is handed to the old-phone verification
                // screen.
                intent.putExtra("phone", tv_personalData_phone.text.toString().trim())
                intent.setClass(this,VerifyOldPhoneActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {

        super.onResume()
        // Refetching on every resume brings edits made in the child activities into view on
        // return.
        getUserInfoDetails()
    }

    override fun onProvinceSelected(province: Province?) {
        // Picking a province requests its cities, which come back through cityLivaData into the
        // open selector; a null province throws on the !!.
        addressModel.getCityList(province!!.proId.toString())
    }

    override fun onCitySelected(city: City?) {
        addressModel.getCountyList(city!!.cityId.toString())
    }

    /**
     * Stores the selection, checks that all three levels have names, and only then sends the save
     * request; the selector is closed in every case.
     */
    override fun onCountySelected(province: Province?, city: City?, county: County?) {
        var provinceName =""
        var cityName =""
        province?.let {
            provinceData = it
            provinceName = provinceData.proName
        }
        city?.let {
            cityData = it
            cityName = cityData.cityName
        }
        if (county != null) {
            districtData = county
        } else {
            // A missing county is replaced with an empty County, so the countyName check below
            // rejects the selection.
            districtData = County()
        }

        if(provinceData.proName.isNullOrEmpty()) {
            errorToast("请选择完整的行政区域！")
        }else if(cityData.cityName.isNullOrEmpty()) {
            errorToast("请选择完整的行政区域！")
        }else if(districtData.countyName.isNullOrEmpty()) {
            errorToast("请选择完整的行政区域！")
        }else {
            // IDs are taken from the callback arguments, and the county ID is passed through
            // CommonUtil.judgmentCostValue before the request is made.
            var proId = province?.proId.toString()
            var cityId = city?.cityId.toString()
            var countyId = CommonUtil.judgmentCostValue(districtData.countyId.toString())
            var countyName = districtData.countyName
            addressModel.modifyUserInfo(proId,provinceName,cityId,cityName,countyId,countyName,user.identityId)
        }
        dialog.dismiss()
    }


    companion object {
        /**
         * These request codes, 3 for gallery, 4 for camera and 5 for crop, tell the results apart
         * in onActivityResult; the private setters keep them read-only outside the companion.
         */
        var RESULT_LOAD_IMAGE = 0x3//相册标志
            private set
        var RESULT_TAKE_PHOTO = 0x4//拍照标志
            private set
        var RESULT_CROP_PHOTO = 0x5//拍照后裁减图片的标志
            private set
    }

    fun getRealFilePath( context: Context, uri: Uri? ) : String? {
        if ( null == uri ) return null
        val scheme = uri.scheme
        var data: String? = null
        if ( scheme == null )
            data = uri.path
        else if ( ContentResolver.SCHEME_FILE == scheme ) {
            data = uri.path
        } else if ( ContentResolver.SCHEME_CONTENT == scheme ) {
            val cursor = context.contentResolver.query( uri, arrayOf( MediaStore.Images.ImageColumns.DATA ), null, null, null )
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    val index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA )
                    if ( index > -1 ) {
                        data = cursor.getString( index )
                    }
                }
                cursor.close()
            }
        }
        return data
    }

    /**
     * 根据图片地址转换为对应ContentProvider的Uri
     */
    fun getImageContentUri(context: Context, imageFile: File?): Uri? {
        val filePath = imageFile!!.absolutePath
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null
        )

        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            cursor.close()
            val baseUri = Uri.parse("content://media/external/images/media")
            return Uri.withAppendedPath(baseUri, "" + id)
        } else {
            cursor?.close()
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                return context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            } else {
                return null
            }
        }
    }
}
