/*
 * Lets the user change either the login password or the payment password, chosen by the "type"
 * extra. onCreate sets the heading and, for payment, limits all three fields to six masked digits.
 * The confirm button checks the input on the device, shows loading and calls changePass or
 * changePay on the ViewModel. The reply comes back through changePassLiveData, where its "code"
 * field decides success and "msg" is shown to the user, while errorLiveData reports failures. Both
 * observers hide the loading indicator.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.login.LoginActivity
import com.pridanix.ktea.common.isOnlyNumbers
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

class ChangePassActivity : BaseAct() {

    // "1" = login password, "2" = payment password
    private var type: String? = null
    /**
     * Scoped to this activity through ViewModelProviders and created on first access, which in
     * this code is inside initData.
     */
    private val model: ChangePassModel by lazy {
        ViewModelProviders.of(this)[ChangePassModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pass)
        type = intent.getStringExtra("type")
        // A missing or unknown type keeps the layout's default heading and input settings, yet
        // initData treats every type other than "1" as the payment case.
        if (type == "1") {
            findViewById<TextView>(R.id.tvTitle)!!.text = "修改密码"
        } else if (type == "2") {
            findViewById<TextView>(R.id.tvTitle)!!.text = "修改支付密码"
            findViewById<EditText>(R.id.ed_original_pass)!!.let {
                it.inputType = InputType.TYPE_CLASS_NUMBER
                // LengthFilter only caps typed input at six characters; the minimum length is
                // checked in the confirm handler.
                it.filters = arrayOf<InputFilter>(LengthFilter(6))
                it.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            findViewById<EditText>(R.id.ed_new_pass)!!.let {
                it.inputType = InputType.TYPE_CLASS_NUMBER
                it.filters = arrayOf<InputFilter>(LengthFilter(6))
                it.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            findViewById<EditText>(R.id.ed_new_pass_confirm)!!.let {
                it.inputType = InputType.TYPE_CLASS_NUMBER
                it.filters = arrayOf<InputFilter>(LengthFilter(6))
                it.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_changePassBack)!!.onclick {
            finish()
        }
        findViewById<Button>(R.id.btn_new_pass_confirm)!!.singleClick {
            val originalPass = findViewById<EditText>(R.id.ed_original_pass)!!.text.toString()
            if (originalPass.isEmpty()) {
                errorToast("原始密码不能为空!")
                return@singleClick
            }
            val newPass = findViewById<EditText>(R.id.ed_new_pass)!!.text.toString()
            if (newPass.isEmpty()) {
                errorToast("新密码不能为空!")
                return@singleClick
            }
            // The login password must not make isOnlyNumbers return true and must be 8 to 20
            // characters long, bounds included, so 7 or 21 characters are rejected.
            if (type == "1") {
                if (newPass.isOnlyNumbers()) {
                    errorToast("密码不能为全数字,必须包含一个大写或小写字母")
                    return@singleClick
                }
                if (newPass.length < 8) {
                    errorToast("密码不能少于8位")
                    return@singleClick
                }
                if (newPass.length > 20) {
                    errorToast("密码不能多于20位")
                    return@singleClick
                }
            } else {
                // With the six-character cap from onCreate, this check means only exactly six
                // characters get through for a payment password.
                if (newPass.length < 6) {
                    errorToast("密码必须为6位数字")
                    return@singleClick
                }
            }
            val passConfirm =
                findViewById<EditText>(R.id.ed_new_pass_confirm)!!.text.toString()
            if (passConfirm.isEmpty()) {
                errorToast("请再次输入新密码!")
                return@singleClick
            }
            // The confirmation is compared only after the new password has passed its own checks,
            // so a mismatch is reported last.
            if (passConfirm != newPass) {
                errorToast("两次密码不一致，请确认再试!")
                return@singleClick
            }

            // Loading stays visible until one of the two observers below dismisses it.
            showLoading()
            if (type == "1") {
                model.changePass(originalPass, newPass)
            } else {
                model.changePay(originalPass, newPass)
            }
        }

        model.changePassLiveData.observe(this) {
            dismissLoading()
            // On code 1, a login password change opens LoginActivity before this screen finishes,
            // while a payment change only finishes. Any other code leaves the screen open and
            // shows msg as an info toast.
            if (it.getInt("code") == 1) {
                if (type == "1"){
                    startActivity(Intent(this,LoginActivity::class.java))
                }
                successToast(it.getString("msg"))
                finish()
            }else {
                infoToast(it.getString("msg"))
            }
        }
        // Errors reported by the ViewModel end the loading state and show the message, leaving the
        // form as it is for another try.
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }

    }
}
