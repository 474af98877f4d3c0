/*
 * Runs the sign-up screen: it checks phone, SMS code, password, name, invite code, region and the
 * agreement box, then sends them to RegisterModel.register. The region comes from a
 * BottomSelectorDialog, which AddressModel fills one level at a time. Each pick fetches the next
 * level, and the observers in initData push the results into whichever dialog is current. The
 * final pick is stored in provinceData, cityData and districtData, which the submit handler reads.
 * The send-code button runs a countdown coroutine kept in jobs, and onDestroy cancels it.
 */
package com.lorvavio.hospital.ui.login

import com.pridanix.ktea.common.getInt
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.address.AddressModel
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.Config
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.tools.StatusBarUtil
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.isOnlyNumbers
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import com.zr.addressselector.BottomSelectorDialog
import com.zr.addressselector.listener.OnAddressSelectedListener
import com.zr.addressselector.model.City
import com.zr.addressselector.model.County
import com.zr.addressselector.model.Province
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import unnamed.errorToast
import unnamed.successToast
import unnamed.warningToast

class RegisterActivity:BaseAct(),OnAddressSelectedListener{
    /**
     * ViewModelProviders.of(this) scopes the model to this activity, so the same instance and its
     * LiveData survive configuration changes.
     */
    private val addressModel by lazy { ViewModelProviders.of(this).get(AddressModel::class.java) }

    //需要保存用户选择的省 市 区
    lateinit var provinceData: Province
    /**
     * Like provinceData, these are assigned only in onCountySelected, and reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cityData: City
    lateinit var districtData: County

    /**
     * The city list loads asynchronously and reaches the dialog through the cityLivaData observer
     * in initData; a null province throws here.
     */
    override fun onProvinceSelected(province: Province?) {
        addressModel.getCityList(province!!.proId.toString())
    }

    override fun onCitySelected(city: City?) {
        addressModel.getCountyList(city!!.cityId.toString())
    }

    /**
     * Null arguments become empty model objects, so the name checks below reject them instead of
     * leaving the lateinit fields unassigned.
     */
    override fun onCountySelected(province: Province?, city: City?, county: County?) {
        if (province!=null) {
            provinceData=province
        }
        else{
            provinceData=Province()
        }
        if (city!=null) {
            cityData=city
        }
        else{
            cityData=City()
        }
        if (county!=null) {
            districtData=county
        }
        else{
            districtData=County()
        }
        // Any missing level clears the loading state, resets the hint and shows an error, but
        // leaves tvAddress text as it was.
        if (provinceData.proName.isNullOrEmpty()){
            dismissLoading()
            findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
            errorToast("请选择完整的行政区域！")
        }
        else if (cityData.cityName.isNullOrEmpty()){
            dismissLoading()
            findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
            errorToast("请选择完整的行政区域！")
        }
        else if (districtData.countyName.isNullOrEmpty()){
            dismissLoading()
            findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
            errorToast("请选择完整的行政区域！")
        }
        else{
            // This is the only place in this class that writes tvAddress text, and the submit
            // handler relies on that text to know a region was picked.
            findViewById<TextView>(R.id.tvAddress).text=province?.proName+"  "+city?.cityName+"  "+districtData.countyName
        }
        // The dialog closes whether or not the selection was complete.
        dialog.dismiss()
    }

    val model:RegisterModel by lazy { ViewModelProviders.of(this).get(RegisterModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this, false, true, R.color.white)
        setContentView(R.layout.activity_register)
    }

    override fun initData() {
        // Each tap builds a fresh dialog and assigns it to dialog, so the LiveData observers
        // always feed the newest one.
        findViewById<TextView>(R.id.tvAddress).singleClick{

            dialog= BottomSelectorDialog(this@RegisterActivity)
            dialog.setOnAddressSelectedListener(this@RegisterActivity)
            dialog.show()
            //开始拉取省份列表
            addressModel.getProvinceList("")
        }

        // Address lookup failures show as a warning toast and leave the dialog open.
        addressModel.errorLiveData.observe(this, Observer { warningToast(it.toString()) })

        // Registered once, before any dialog exists. A value kept from an earlier instance may
        // arrive before any dialog is assigned, and is then skipped.
        addressModel.provinceLiveData.observe(this, Observer { if (::dialog.isInitialized) dialog.selector.setProvinces(it) })
        addressModel.cityLivaData.observe(this, Observer { if (::dialog.isInitialized) dialog.selector.setCities(it) })
        addressModel.districtLiveData.observe(this, Observer { if (::dialog.isInitialized) dialog.selector.setCountries(it) })

        findViewById<ImageView>(R.id.ivBack).onclick { finish() }
        addSendCodeListener()
        // Opens the agreement page in AnotherWebActivity with type "agreement" and
        // Config.USER_AGREEMENT as its id.
        findViewById<TextView>(R.id.tvAgreement).onclick {
            val intent=Intent().apply {
                setClass(this@RegisterActivity,AnotherWebActivity::class.java)
                putExtra("type","agreement")
                putExtra("id", Config.USER_AGREEMENT)
            }
            startActivity(intent)
        }
        // Checks run in a fixed order; the first that fails shows a warning and returns before
        // showLoading, so no loading state needs undoing.
        findViewById<Button>(R.id.btCommit).onclick{
            // 点击提交 进行本地验证
            val mobile = findViewById<EditText>(R.id.etMobile).text.toString().trim()
            if (mobile.isEmpty()) {
                warningToast("请输入手机号码")
                return@onclick
            }
            if (!mobile.isMobileNumber())
            {
                warningToast("请输入正确的11位手机号码")
                return@onclick
            }
            val verifyCode = findViewById<EditText>(R.id.etVerifyCode).text.toString().trim()
            if (verifyCode.isEmpty()) {
                warningToast("请输入短信验证码")
                return@onclick
            }
            val passWord = findViewById<EditText>(R.id.etPassword).text.toString().trim()
            if (passWord.isEmpty()) {
                warningToast("请输入密码")
                return@onclick
            }
            // Together with the next check, the accepted length is 6 to 20 characters inclusive: 5
            // is rejected, 6 and 20 pass, 21 is rejected.
            if (passWord.length<6){
                warningToast("密码个数必须大于6位")
                return@onclick
            }
            if (passWord.length>20){
                warningToast("密码个数必须小于20位")
                return@onclick
            }
            // A password such as "123456" is rejected; "12345a" passes.
            if (passWord.isOnlyNumbers()){
                warningToast("密码不能为全数字,必须包含一个大写或小写字母")
                return@onclick
            }
            val userName = findViewById<EditText>(R.id.etUserName).text.toString().trim() //姓名
            if (userName.isEmpty()) {
                warningToast("姓名不能为空")
                return@onclick
            }
            // Names are limited to 6 characters after trimming.
            if (userName.length > 6) {
                warningToast("姓名不能大于6位")
                return@onclick
            }
            val invitationCode = findViewById<EditText>(R.id.etInviteCode).text.toString() //邀请码信息
            if (invitationCode.trim().isEmpty()) {
                warningToast("邀请码不能为空")
                return@onclick
            }
            // 用户地址是必选项，和其他数据一合并一起传上来
            val area = findViewById<TextView>(R.id.tvAddress)
            // Only the text counts, and a hint alone leaves it empty, so this passes only after a
            // complete region has been shown.
            if (area.text.toString().isEmpty()) {
                warningToast("请选择省市区地址")
                return@onclick
            }

            val agreementView=findViewById<CheckBox>(R.id.cbxAgreement)
            if (!agreementView.isChecked){
                warningToast("请先阅读并同意用户协议!")
                return@onclick
            }

            //所有的数据都合适之后 开始进行注册
            showLoading()

            val inviteCode = findViewById<EditText>(R.id.etInviteCode).text.toString().trim()
            if (inviteCode.isEmpty()) {
                if (!provinceData.proName.isNullOrEmpty()){
                    if (!cityData.cityName.isNullOrEmpty()){
                        if (!districtData.countyName.isNullOrEmpty()){
                            model.register(mobile,verifyCode,passWord,provinceData.proId.toString(),provinceData.proName,
                                    cityData.cityId.toString(),cityData.cityName, CommonUtil.judgmentCostValue(districtData.countyId.toString()),districtData.countyName,userName)
                        }
                        else{
                            findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
                            warningToast("请选择完整的行政区域！")
                            dismissLoading()
                        }
                    }
                    else{
                        findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
                        warningToast("请选择完整的行政区域！")
                        dismissLoading()
                    }

                }
                else{
                    findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
                    warningToast("请选择完整的行政区域！")
                    dismissLoading()
                }


            }
            else{
                // For example, "0123" becomes 123, while "12a" or a value beyond Int range gives
                // null and stops the submission.
                val inviteNumber = inviteCode.toIntOrNull()
                if (inviteNumber == null) {
                    warningToast("邀请码格式不正确")
                    dismissLoading()
                    return@onclick
                }
                if (!provinceData.proName.isNullOrEmpty()){
                    if (!cityData.cityName.isNullOrEmpty()){
                        if (!districtData.countyName.isNullOrEmpty()){
                            // This overload takes the invite code as an Int, placed after the
                            // password and before the province fields.
                            model.register(mobile,verifyCode,passWord,inviteNumber,provinceData.proId.toString(),
                                    provinceData.proName,cityData.cityId.toString(),cityData.cityName,
                                    CommonUtil.judgmentCostValue(districtData.countyId.toString()),districtData.countyName,userName)
                        }
                        else{
                            findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
                            warningToast("请选择完整的行政区域！")
                            dismissLoading()
                        }
                    }
                    else{
                        findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
                        warningToast("请选择完整的行政区域！")
                        dismissLoading()
                    }

                }
                else{
                    findViewById<TextView>(R.id.tvAddress).hint="选择所在地区"
                    warningToast("请选择完整的行政区域！")
                    dismissLoading()
                }


            }
        }

        // The SMS send result is shown as a success toast; the countdown started in
        // addSendCodeListener runs regardless.
        model.verifyCodeLiveData.observe(this) { successToast(it) }
        // A "code" of 1 means success and closes the screen; any other value shows the response's
        // "msg" as an error.
        model.registerLiveData.observe(this) {
            dismissLoading()
            if (it.getInt("code")==1){
                successToast("注册成功")
                finish()
            }
            else{
                errorToast(it.getString("msg"))
            }
        }
        // Model errors also end the loading state so the form can be submitted again.
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }

    }


    /**
     * Checks the phone number the same way as submit, requests a code, then disables the button
     * for a countdown.
     */
    private fun addSendCodeListener() {
        val tvSendMsg=findViewById<TextView>(R.id.tvSendMsg)
        tvSendMsg.onclick {
            val mobile = findViewById<EditText>(R.id.etMobile).text.toString().trim()
            if (mobile.isEmpty()) {
                warningToast("请输入手机号码")
                return@onclick
            }
            if (!mobile.isMobileNumber())
            {
                warningToast("请输入正确的11位手机号码")
                return@onclick
            }
            model.getVerifyCode(mobile)
            // The job goes into jobs so onDestroy can cancel it before the activity's views are
            // gone.
            jobs+=launchUI {
                tvSendMsg.isEnabled=false
                var downNumber=59
                // The label shows 59 down to 1 at one-second steps, about 59 seconds in all; a
                // cancelled job leaves the loop early through isActive.
                while (downNumber>0 && isActive){
                    tvSendMsg.text=downNumber.toString()
                    delay(1000)
                    downNumber--
                }
                // Re-enabling runs after the loop ends on its own or on cancellation; delay throws
                // on cancellation, so a cancelled job skips this.
                tvSendMsg.isEnabled=true
                tvSendMsg.text="短信验证"
            }
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops countdowns from touching views after
        // destruction.
        jobs.forEach {
            it.cancel()
        }
        super.onDestroy()
    }

    /**
     * Set on each tvAddress tap; the observers check isInitialized because data can arrive before
     * the first tap.
     */
    internal lateinit var dialog: BottomSelectorDialog

}
