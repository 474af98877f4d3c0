/*
 * Shows an editable form of identity-card fields, prefilled from an OcrResultEntity passed as a
 * serializable intent extra keyed by that class's name, and submits the edited values through
 * UserIdentificationViewModel. initData builds the two date pickers before attaching the click
 * handlers that show them. The submit handler copies every field back into param and validates it
 * with checkParams; only a passing check calls saveIdCardInfo. Results come back through the view
 * model's LiveData. On success a toast is shown, the user is marked real with 1 in shared
 * preferences, and every activity registered with FinishActivityManager is finished, which
 * includes this one since onCreate registers it. On error only a toast is shown.
 */
package com.lorvavio.hospital.ocr

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.DateTimeHelper
import com.lorvavio.hospital.tools.FinishActivityManager
import com.lorvavio.hospital.tools.GsonUtil
import com.lorvavio.hospital.tools.StatusBarUtil
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick

import java.util.Calendar

import me.jessyan.autosize.utils.LogUtils

import unnamed.errorToast
import unnamed.successToast
import unnamed.warningToast

class SaveUserInfoActivity : BaseAct() {

    /**
     * Built once by initStartTimePicker and null until then, so the click handler reaches it with
     * a safe call.
     */
    private var mStartDatePickerView: TimePickerView? = null
    private var mEndDatePickerView: TimePickerView? = null
    /**
     * Created lazily on first access and scoped to this activity by ViewModelProviders, so both
     * observers and the submit handler share one instance.
     */
    private val model: UserIdentificationViewModel by lazy {
        ViewModelProviders.of(this)
            .get(UserIdentificationViewModel::class.java)
    }
    /**
     * Assigned at the start of initData, so it must not be read before that; the submit handler
     * overwrites its fields in place rather than building a new entity.
     */
    lateinit var param: OcrResultEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.status_gray)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_user_info)
        // Registering here is what lets the success observer close this screen together with the
        // others through finishAllActivity.
        FinishActivityManager.getManager().addActivity(this)
    }

    override fun initData() {
        // The empty default keeps param usable for submit when no extra was passed; the form then
        // starts with whatever the layout holds.
        param = OcrResultEntity()
        if (intent.hasExtra(OcrResultEntity::class.java.name)) {
            param = intent.getSerializableExtra(OcrResultEntity::class.java.name) as OcrResultEntity
            val etUserName = findViewById<EditText>(R.id.etUserName)
            etUserName.setText(param.name ?: "")
            // Any sex value other than that exact string, including null, checks the woman button,
            // so one of the two buttons is checked after a prefill.
            val rb = if (param.sex == "男") {
                findViewById<RadioButton>(R.id.rbMan)
            } else {
                findViewById<RadioButton>(R.id.rbWoman)
            }
            rb.isChecked = true
            val etMinzu = findViewById<EditText>(R.id.etMinzu)
            etMinzu.setText(param.nationality ?: "")
            val etBirthDay = findViewById<EditText>(R.id.etBirthDay)
            etBirthDay.setText(param.birth ?: "")
            val etAddress = findViewById<EditText>(R.id.etAddress)
            etAddress.setText(param.address ?: "")
            val etIdCardNum = findViewById<EditText>(R.id.etIdCardNum)
            // Null OCR fields become empty text here, which checkParams rejects on submit unless
            // the user types a value.
            etIdCardNum.setText(param.num ?: "")
            val tvStartTime = findViewById<TextView>(R.id.tvStartTime)
            tvStartTime.setText(param.start_date ?: "")
            val tvEndTime = findViewById<TextView>(R.id.tvEndTime)
            tvEndTime.setText(param.end_date ?: "")
        }
        initStartTimePicker()
        initEndTimePicker()
        //关闭
        findViewById<ImageView>(R.id.ivBack).singleClick {
            finish()
        }
        findViewById<Button>(R.id.btnNextStep).singleClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvStartTime).singleClick {
            mStartDatePickerView?.show()

        }
        findViewById<TextView>(R.id.tvEndTime).singleClick {
            mEndDatePickerView?.show()
        }
        findViewById<Button>(R.id.btnSubmit).singleClick {
            val etUserName = findViewById<EditText>(R.id.etUserName)
            param.name = etUserName.text.toString()

            // Only rbMan is read: if it is not checked, including when neither button is checked,
            // the other sex value is saved.
            val rb = findViewById<RadioButton>(R.id.rbMan)
            param.sex = if (rb.isChecked) {
                "男"
            } else {
                "女"
            }

            val etMinzu = findViewById<EditText>(R.id.etMinzu)
            param.nationality = etMinzu.text.toString()

            val etBirthDay = findViewById<EditText>(R.id.etBirthDay)
            param.birth = etBirthDay.text.toString()
            val etAddress = findViewById<EditText>(R.id.etAddress)
            param.address = etAddress.text.toString()
            val etIdCardNum = findViewById<EditText>(R.id.etIdCardNum)
            param.num = etIdCardNum.text.toString()
            val tvStartTime = findViewById<TextView>(R.id.tvStartTime)
            param.start_date = tvStartTime.text.toString()
            val tvEndTime = findViewById<TextView>(R.id.tvEndTime)
            param.end_date = tvEndTime.text.toString()
            // On the first empty field a warning is shown and nothing is sent or logged; the form
            // stays as typed.
            if (checkParams(param)) {
                model.saveIdCardInfo(param)
                LogUtils.d("param" + GsonUtil.GsonString(param))
            }
        }
        model.saveResultLiveData.observe(this) {
            successToast(it.toString())
            // The preference is written before finishAllActivity runs, while this activity is
            // still alive to serve as the context.
            SharedPreferencesUser.getInstance().updateIsReal(this, 1)
            FinishActivityManager.getManager().finishAllActivity()
        }
        model.errorLiveData.observe(this) {
            // Errors leave the form open, so the user can edit and submit again.
            errorToast(it.toString())
        }
    }

    /**
     * Fields are checked in a fixed order (name, nationality, birth, address, start date, number,
     * end date), and only the first null or empty one is warned about. For example, if both name
     * and address are empty, only the name warning appears. Whitespace-only values pass, because
     * isNullOrEmpty does not trim.
     */
    private fun checkParams(param: OcrResultEntity): Boolean {
        when {
            param.name.isNullOrEmpty() -> {
                warningToast("姓名不能为空")
                return false
            }
            param.nationality.isNullOrEmpty() -> {
                warningToast("民族不能为空")
                return false
            }
            param.birth.isNullOrEmpty() -> {
                warningToast("出生日期不能为空")
                return false
            }
            param.address.isNullOrEmpty() -> {
                warningToast("住址不能为空")
                return false
            }
            param.start_date.isNullOrEmpty() -> {
                warningToast("起始日期不能为空")
                return false
            }
            param.num.isNullOrEmpty() -> {
                warningToast("身份证号不能为空")
                return false
            }
            param.end_date.isNullOrEmpty() -> {
                warningToast("结束日期不能为空")
                return false
            }
            else -> return true
        }
    }

    /**
     *  功能：初始化起始日期选择器
     */
    private fun initStartTimePicker() {
        //默认选中当前日期
        val calendar = Calendar.getInstance()
        //时间选择器
        mStartDatePickerView = TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->
                //选中事件回调
                val tvStartTime = findViewById<TextView>(R.id.tvStartTime)
                // The picked date is written as year-month-day text, and the submit handler later
                // reads that text back into start_date.
                tvStartTime.text = DateTimeHelper.formatToString(date, "yyyy-MM-dd")
            })
            .setDecorView(findViewById<RelativeLayout>(R.id.activity_rootview))
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false) //是否显示为对称排列,当label为null或""时生效,为false时,每项item有自己的label
            .setTitleText("日期选择")
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.pickerview_title_text_color))
            .setCancelText("取消")
            .setCancelColor(resources.getColor(R.color.pickerview_cancel_text_color))
            .setSubmitText("确定")
            .setSubmitColor(resources.getColor(R.color.pickerview_submit_text_color))
            .setContentTextSize(20)
            .setTextColorCenter(resources.getColor(R.color.pickerview_center_text_color))
            .setLineSpacingMultiplier(1.8f)
            .setDividerColor(resources.getColor(R.color.pickerview_divider_color))
            .setDate(calendar)
            .build()
    }

    /**
     * Same configuration as initStartTimePicker, writing into tvEndTime instead. Each picker's
     * initial selection is the current date at build time, not any date prefilled from the intent.
     */
    private fun initEndTimePicker() {
        //默认选中当前日期
        val calendar = Calendar.getInstance()
        //时间选择器
        mEndDatePickerView = TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->
                //选中事件回调
                val tvEndTime = findViewById<TextView>(R.id.tvEndTime)
                // Replaces any end date prefilled from the OCR entity; submit copies this text
                // into end_date.
                tvEndTime.text = DateTimeHelper.formatToString(date, "yyyy-MM-dd")
            })
            .setDecorView(findViewById<RelativeLayout>(R.id.activity_rootview))
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false) //是否显示为对称排列,当label为null或""时生效,为false时,每项item有自己的label
            .setTitleText("日期选择")
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.pickerview_title_text_color))
            .setCancelText("取消")
            .setCancelColor(resources.getColor(R.color.pickerview_cancel_text_color))
            .setSubmitText("确定")
            .setSubmitColor(resources.getColor(R.color.pickerview_submit_text_color))
            .setContentTextSize(20)
            .setTextColorCenter(resources.getColor(R.color.pickerview_center_text_color))
            .setLineSpacingMultiplier(1.8f)
            .setDividerColor(resources.getColor(R.color.pickerview_divider_color))
            .setDate(calendar)
            .build()
    }
}
