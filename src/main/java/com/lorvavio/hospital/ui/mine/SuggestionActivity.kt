/*
 * Lets the user send feedback: pick a category row, type text, optionally attach one photo from
 * the gallery or the camera, and submit it through SuggestionModel. The chosen category lives in
 * `type`, the attachment in `file` and the camera target in `imageUri`, and onClick,
 * ShowPickDialog, onRequestPermissionsResult and onActivityResult read or write them. A camera
 * shot goes capture, then crop, then decode; each step is started with startActivityForResult and
 * continued by the matching onActivityResult branch. A picked or cropped image is re-encoded by
 * savaBitmap2File, and that returned file is what gets uploaded. Server replies arrive through the
 * model's LiveData, observed once per activity.
 */
package com.lorvavio.hospital.ui.mine

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.kefu.LeaveMsgListActivity
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_suggestion.*

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast
import unnamed.toast

class SuggestionActivity : BaseAct(), View.OnClickListener{
    /**
     * The attachment to upload. Null means text-only. onActivityResult sets it after a successful
     * save and clears it when a completed pick or crop fails, so a later submit falls back to the
     * text-only overload.
     */
    private var file: File? = null
    private var imageUri: Uri? = null
    /**
     * Created lazily on first use. ViewModelProviders hands back the same instance for this
     * activity, so the LiveData that commitData observes is shared by both overloads.
     */
    private val model: SuggestionModel by lazy { ViewModelProviders.of(this).get(SuggestionModel::class.java) }

    /**
     * Category code sent with the feedback, 1 by default. Rows map as linearLayout1..4 to 1..4,
     * linearLayout5 to 6 and linearLayout6 to 5.
     */
    private var type =1
    companion object {
        var RESULT_LOAD_IMAGE = 3
            private set

        var RESULT_TAKE_PHOTO = 4
            private set

        var RESULT_CROP_PHOTO = 5
            private set
    }
    /**
     * The "type" extra from the launching intent, or -1 when absent.
     */
    private var intentType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggestion)

    }
    override fun initData() {
        intentType = intent.getIntExtra("type",-1)
        // Only 6 changes the starting selection. It checks imageView5, the same state that tapping
        // linearLayout5 produces. Any other value leaves type at 1.
        if(intentType == 6)
        {
            type = 6
            imageView6.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
            imageView5.background = resources.getDrawable(R.drawable.suggest_right_check)
            imageView1.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
            imageView2.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
            imageView3.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
            imageView4.background = resources.getDrawable(R.drawable.suggest_right_uncheck)


        }
        iv_suggeBack.setOnClickListener(this)
        linearLayout1.setOnClickListener(this)
        linearLayout2.setOnClickListener(this)
        linearLayout3.setOnClickListener(this)
        linearLayout4.setOnClickListener(this)
        linearLayout5.setOnClickListener(this)
        linearLayout6.setOnClickListener(this)
        uploadPic.setOnClickListener(this)
        btn_sugg_commit.setOnClickListener(this)
        tvRight.singleClick {
            startActivity(Intent(this@SuggestionActivity, LeaveMsgListActivity::class.java))
        }

        // The watcher only warns once the length reaches 500; the text itself is not cut here, so
        // a 520-character entry still shows the toast and stays as typed.
        et_thanks.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().length>=500){
                    this@SuggestionActivity.toast("最多输入500字", 1)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }
    /**
     * Upload with an attachment. Observers are attached only when the LiveData has none, so a
     * second submit reuses the first set instead of adding duplicates that would toast and finish
     * twice. A reply with code 1 shows its msg as success and closes the screen. Any other code
     * shows msg as info and keeps the screen open. errorLiveData shows an error toast. Every path
     * hides the loading indicator.
     */
    private fun commitData(type: Int, content: String, file: File){
        showLoading()
        model.commitData(type, content, file)
        if (!model.suggestionLiveData.hasObservers()) {
            model.suggestionLiveData.observe(this) {
                dismissLoading()
                if (it.getInt("code") == 1) {
                    this@SuggestionActivity.successToast(it.getString("msg"))
                    this@SuggestionActivity.finish()
                }else {
                    this@SuggestionActivity.infoToast(it.getString("msg"))
                }
            }
            model.errorLiveData.observe(this) {
                dismissLoading()
                this@SuggestionActivity.errorToast(it)
            }
        }
    }
    /**
     * Text-only upload. It shares the same LiveData as the file overload, so whichever overload
     * runs first installs the observers for both.
     */
    private fun commitData(type: Int, content: String){
        showLoading()
        model.commitData(type, content)
        if (!model.suggestionLiveData.hasObservers()) {
            model.suggestionLiveData.observe(this) {
                dismissLoading()

                if (it.getInt("code") == 1) {
                    this@SuggestionActivity.successToast(it.getString("msg"))
                    this@SuggestionActivity.finish()
                }else {
                    this@SuggestionActivity.infoToast(it.getString("msg"))
                }
            }
            model.errorLiveData.observe(this) {
                dismissLoading()

                this@SuggestionActivity.errorToast(it)
            }
        }
    }
    /**
     * Handles the back arrow, the attach area, the six category rows and submit. Each row handler
     * stores its code in `type` and swaps the check drawable so exactly one of the six images
     * shows as checked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_suggeBack-> finish()
            R.id.uploadPic-> ShowPickDialog()
            R.id.linearLayout1-> {
                type = 1
                imageView1.background = resources.getDrawable(R.drawable.suggest_right_check)
                imageView2.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView3.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView4.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView5.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView6.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
            }
            R.id.linearLayout2-> {
                type = 2
                imageView2.background = resources.getDrawable(R.drawable.suggest_right_check)
                imageView1.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView3.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView4.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView5.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView6.background = resources.getDrawable(R.drawable.suggest_right_uncheck)

            }
            R.id.linearLayout3-> {
                type = 3
                imageView3.background = resources.getDrawable(R.drawable.suggest_right_check)
                imageView1.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView2.background = resources.getDrawable(R.drawable.suggest_right_uncheck)

                imageView4.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView5.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView6.background = resources.getDrawable(R.drawable.suggest_right_uncheck)

            }
            R.id.linearLayout4-> {
                type = 4
                imageView4.background = resources.getDrawable(R.drawable.suggest_right_check)
                imageView1.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView2.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView3.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView5.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView6.background = resources.getDrawable(R.drawable.suggest_right_uncheck)

            }
            // This row stores 6, not 5, and checks imageView5. That pairing matches the
            // preselection initData applies for intent type 6.
            R.id.linearLayout5-> {
                type = 6
                imageView6.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView5.background = resources.getDrawable(R.drawable.suggest_right_check)
                imageView1.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView2.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView3.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView4.background = resources.getDrawable(R.drawable.suggest_right_uncheck)

            }
            // This row stores 5 and checks imageView6.
            R.id.linearLayout6-> {
                type = 5
                imageView6.background = resources.getDrawable(R.drawable.suggest_right_check)
                imageView5.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView1.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView2.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView3.background = resources.getDrawable(R.drawable.suggest_right_uncheck)
                imageView4.background = resources.getDrawable(R.drawable.suggest_right_uncheck)

            }
            R.id.btn_sugg_commit-> {

                // Only an empty string is rejected. Text made of spaces passes through to the
                // upload.
                if (et_thanks.text.toString().length == 0)
                    this.errorToast("反馈内容不能为空！")
                else {
                    // `file` is non-null only after a pick or crop was decoded and saved.
                    if (file == null)
                        commitData(type, et_thanks.text.toString())
                    else
                        commitData(type, et_thanks.text.toString(), file!!)
                }
            }

        }
    }

    /**
     * Returns the external storage root as a path string, used by savaBitmap2File as the folder
     * for the upload copy.
     */
    fun getSDPath(): String {
        var sdDir: File? = null
        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
//判断sd卡是否存在
        if (sdCardExist)
        //获取根目录
        {
            sdDir = Environment.getExternalStorageDirectory()
        }
        return sdDir.toString()
    }

    /**
     * Writes to the fixed name test.png in that root, so every call overwrites the previous copy.
     * The content is JPEG at quality 20 whatever the name says, which shrinks the upload. The
     * returned File is the same object built from the path.
     */
    fun savaBitmap2File(bitmap: Bitmap): File {
        val Path = getSDPath()
        val filename = File(Path, "test.png")

        try {

            /* 图像文件输出流 */

            val stream = BufferedOutputStream(FileOutputStream(filename))
            /* 采用压缩转档方法 */
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
            /* 调用flush()方法，更新BufferStream */
            stream.flush()

            /* 结束OutputStream */

            stream.close()

        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
        // A failed write is passed on to the caller, so no path is returned for it.
        return filename
    }

    /**
     * Turns any drawable into a bitmap. A BitmapDrawable with a bitmap is returned as is, with no
     * copy. Otherwise the drawable is painted onto a new ARGB_8888 bitmap of its intrinsic size: a
     * 200x100 drawable gets a 200x100 bitmap and bounds 0,0,200,100.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            if ((drawable).bitmap != null) {
                return (drawable).bitmap
            }
        }
        val bitmap: Bitmap
        // Drawables without a natural size report -1. The 1x1 fallback keeps createBitmap from
        // being called with zero or negative dimensions.
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            bitmap = Bitmap.createBitmap(1, 1,
                    Bitmap.Config.ARGB_8888)
        } else {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth,
                    drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(bitmap)
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before instead of filling the canvas.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Request code for the storage prompt. onRequestPermissionsResult has an empty branch for it,
     * so answering this prompt starts nothing.
     */
    private val REQUEST_EXTERNAL_STORAGE = 2
    private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Checks if the app has permission to write to device storage
     *
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    fun verifyStoragePermissions(activity: Activity) {
// Check if we have write permission
        val permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only write access is checked, but both read and write are requested together.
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
     * Builds the bottom sheet offering camera or gallery. Both choices close the sheet first and
     * then start an activity for result, whose answer is handled in onActivityResult.
     */
    private fun ShowPickDialog() {
        val dlg = Dialog(this, R.style.ActionSheetDialogStyle)
        //加载布局文件
        val layout = LayoutInflater.from(this).inflate(R.layout.my_img_popule_xml, null)


        //为了修饰dialog，得到dialog的Window,这时注意：得到的是代表Dialog的window不是Activity的window
        val window = dlg.window!!
        //拍照入口
        val cmaeraBT = layout.findViewById<View>(R.id.ll_camera) as LinearLayout
        cmaeraBT.setOnClickListener {
            //先关闭对话框
            if (dlg.isShowing()) {
                dlg.dismiss()
            }
            /**
             * 进入相机拍照
             */
            val sdkVersion = Build.VERSION.SDK_INT
            // When storage is not mounted, tapping camera only closes the dialog.
            if (hasSdcard()) {
                // File names follow year_month_day_hour_minute_second and end in .jpg.
                val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                if (sdkVersion < 24) {
                    val intec = Intent("android.media.action.IMAGE_CAPTURE")
                    val file = File(Environment.getExternalStorageDirectory(), format.format(Date()) + ".jpg")
                    //把文件地址转换成Uri格式
                    imageUri = Uri.fromFile(file)
                    //设置系统相机拍摄照片完成后图片文件的存放地址
                    intec.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    startActivityForResult(intec, PersonalDataActivity.RESULT_TAKE_PHOTO)
                } else {
                    // Permissions are chained: storage is asked for with code 0, then camera with
                    // code 1. onRequestPermissionsResult resumes from each code, so the capture
                    // starts only once both are granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                        this.infoToast("请开启存储权限")
                    } else {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            //提示用户开户权限
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
                            this.infoToast("请开启相机权限")
                        } else {
                            val intec = Intent("android.media.action.IMAGE_CAPTURE")
                            val file = File(Environment.getExternalStorageDirectory(), format.format(Date()) + ".jpg")

                            val contentValues = ContentValues(1)

                            contentValues.put(MediaStore.Images.Media.DATA, file.absolutePath)
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                            intec.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                            startActivityForResult(intec, PersonalDataActivity.RESULT_TAKE_PHOTO)// 采用ForResult打开
                        }
                    }
                }
            }
        }
        val imgBT = layout.findViewById<View>(R.id.ll_gallery) as LinearLayout
        /**
         * 去到相册选择照片并做处理
         */
        imgBT.setOnClickListener {
            //先关闭对话框
            if (dlg.isShowing()) {
                dlg.dismiss()
            }
            // The picker is launched straight away, without waiting for the answer to this prompt.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //提示用户开户权限
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_EXTERNAL_STORAGE)
            }
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, PersonalDataActivity.RESULT_LOAD_IMAGE)
        }

        // Cancel, the back arrow and the close icon all just dismiss the dialog.
        val button1 = layout.findViewById<View>(R.id.ll_cancle) as Button
        button1.setOnClickListener { dlg.dismiss() }
        val lefBack = layout.findViewById<View>(R.id.iv_leftBack) as ImageView
        lefBack.setOnClickListener { dlg.dismiss() }
        val rightClose = layout.findViewById<View>(R.id.iv_rightClose) as ImageView
        rightClose.setOnClickListener { dlg.dismiss() }


        //将布局设置给dialog
        dlg.setContentView(layout)
        //设置Dialog从窗体底部弹出
        //获得窗体的属性
        val lp = window.attributes
        // Full width, anchored to the bottom, on a transparent window background so only the
        // inflated layout is visible. The attributes are applied after setContentView and before
        // show.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        //将属性设置给窗体
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.BOTTOM)
        window.setAttributes(lp)
        //显示对话框
        dlg.show()
    }

    /**
     * 判断是否存在SDCard
     *
     * @return 真：存在/假：不存在
     */
    fun hasSdcard(): Boolean {
        // True only for MEDIA_MOUNTED; read-only or removed storage counts as absent.
        val state = Environment.getExternalStorageState()
        return if (state == Environment.MEDIA_MOUNTED) {
            true
        } else {
            false
        }
    }

    /**
     * Each branch is chosen only by the request code, and resultCode marks a cancel. The codes are the
     * same PersonalDataActivity constants used when starting the activities, so the two sides must
     * stay in step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Gallery result. When the user backs out, data is null and `data!!` throws into the
        // catch. Since resultCode is then not RESULT_OK, no toast appears and any earlier
        // attachment is kept.
        if (requestCode == PersonalDataActivity.RESULT_LOAD_IMAGE) {
            try {
                verifyStoragePermissions(this)
                val selectedImage = data!!.data
                val filePathColumns = arrayOf(MediaStore.Images.Media.DATA)
                //查询我们需要的数据
                val c = contentResolver.query(selectedImage!!, filePathColumns, null, null, null)
                val imagePath = try {
                    c!!.moveToFirst()
                    val columnIndex = c.getColumnIndex(filePathColumns[0])
                    c.getString(columnIndex)
                } finally {
                    c?.close()
                }

                // createFromPath returns null when the path cannot be decoded. The `!!` then
                // throws into the catch, which with RESULT_OK clears `file` and shows the failure
                // toast.
                val drawable = Drawable.createFromPath(imagePath)
                val bitmap = drawableToBitmap(drawable!!)
                // The preview shows the original drawable, while the upload is the re-encoded copy
                // written just below.
                ivPic.setImageDrawable(drawable)
                file = savaBitmap2File(bitmap)
            } catch (e: Exception) {
                Log.e("TAG", "相册---用户点击了返回键")
                if (resultCode == Activity.RESULT_OK) {
                    file = null
                    this.errorToast("图片处理失败")
                }
            }

        } else if (requestCode == PersonalDataActivity.RESULT_TAKE_PHOTO) {
            Log.e("TAG", "RESULT_TAKE_PHOTO" )
            if (resultCode != Activity.RESULT_OK) {
                if (imageUri?.scheme == ContentResolver.SCHEME_CONTENT) contentResolver.delete(imageUri!!, null, null)
                return
            }

            val uri = imageUri
            // The crop uses imageUri as both input and output, so the cropped image replaces the
            // photo at the same location, where the crop branch reads it back.
            val intent2 = Intent("com.android.camera.action.CROP")
            intent2.setDataAndType(uri, "image/*")
            intent2.putExtra("scale", true)
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            this.startActivityForResult(intent2, PersonalDataActivity.RESULT_CROP_PHOTO)//这是进行裁剪

        } //启动裁剪
        else if (requestCode == PersonalDataActivity.RESULT_CROP_PHOTO) {
            //在这里获得了裁剪后的imageUri->它的是原来拍摄时的地址。
            //还需要转化成bitmap来获得缩略图显示到ImageView中。
            try {
                Log.e("TAG", "RESULT_CROP_PHOTO"  )
                verifyStoragePermissions(this)
                val uri = imageUri
                // The cropped result is decoded from imageUri. Any failure, including a missing
                // image, is caught; a failed completed crop clears `file` and shows a toast.
                val bitmap = contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
                ivPic.setImageBitmap(bitmap)
                // Replaces any earlier attachment with the cropped image.
                file = savaBitmap2File(bitmap)
            } catch (e: Exception) {
                Log.e("TAG", "相机---用户点击了返回键")
                if (resultCode == Activity.RESULT_OK) {
                    file = null
                    this.errorToast("图片处理失败")
                }
            }

        }
    }


    /**
     * Continues the camera chain after each prompt. Code 0 is the storage prompt and code 1 the
     * camera prompt. If either is denied, nothing is launched.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // After storage is granted, camera permission is checked next. If it is missing, a
            // code 1 prompt follows; if it is present, capture starts the same way as the API 24+
            // branch of ShowPickDialog.
            0 -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                //相机拍照
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //提示用户开户权限
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
                    this.infoToast("请开启相机权限")
                } else {
                    //对系统进行调用
                    val intec = Intent("android.media.action.IMAGE_CAPTURE")
                    //设置相片的名称和地址
                    val file = File(Environment.getExternalStorageDirectory(), format.format(Date()) + ".jpg")

                    val contentValues = ContentValues(1)

                    contentValues.put(MediaStore.Images.Media.DATA, file.absolutePath)
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    intec.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    startActivityForResult(intec, PersonalDataActivity.RESULT_TAKE_PHOTO)// 采用ForResult打开
                }
            }
            // After the camera grant, the check below passes and the capture intent is built with
            // a fresh timestamped MediaStore target.
            1 -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //提示用户开户权限
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
                    this.infoToast("请开启相机权限")
                } else {

                    val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                    //对系统进行调用
                    val intec = Intent("android.media.action.IMAGE_CAPTURE")
                    //设置相片的名称和地址
                    val file = File(Environment.getExternalStorageDirectory(), format.format(Date()) + ".jpg")

                    val contentValues = ContentValues(1)

                    contentValues.put(MediaStore.Images.Media.DATA, file.absolutePath)
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                    intec.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

                    startActivityForResult(intec, PersonalDataActivity.RESULT_TAKE_PHOTO)// 采用ForResult打开
                }
            }
            // Code 2 comes from the gallery tap and from verifyStoragePermissions. Both carry on
            // without waiting, so nothing is resumed here.
            REQUEST_EXTERNAL_STORAGE -> {
            }
            else
            -> {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 0)
            }
        }
    }
}
