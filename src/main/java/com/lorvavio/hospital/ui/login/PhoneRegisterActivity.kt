/*
 * Runs a phone-number registration screen: it gathers mobile, SMS code, password, name, invite
 * code and a province/city/county address, checks them locally, then hands them to
 * PhoneRegisterModel. The address is chosen in a bottom dialog. Picking a province or city asks
 * AddressModel for the next level's list, and the LiveData observers push each list back into the
 * dialog. A reply with code 1 stores the token and opens ChooseHobbyActivity or HomeActivity
 * depending on needField. The send-code button starts a countdown coroutine kept in jobs, and
 * onDestroy cancels those jobs.
 */
package com.lorvavio.hospital.ui.login

import com.pridanix.ktea.common.getInt
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle

import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.address.AddressModel
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.tools.StatusBarUtil
import com.pridanix.ktea.common.isMobileNumber
import com.pridanix.ktea.common.isOnlyNumbers
import com.pridanix.ktea.common.launchUI
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import com.vise.log.ViseLog
import com.zr.addressselector.BottomSelectorDialog
import com.zr.addressselector.listener.OnAddressSelectedListener
import com.zr.addressselector.model.City
import com.zr.addressselector.model.County
import com.zr.addressselector.model.Province

import kotlinx.android.synthetic.main.activity_phone_register.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast
import unnamed.warningToast

/**
 * Implements OnAddressSelectedListener so the bottom dialog can report each province, city and
 * county choice back to this screen.
 */
class PhoneRegisterActivity : BaseAct(), OnAddressSelectedListener {

    /* 选择省市区 */
    lateinit var provinceData: Province

    /**
     * These selection fields are assigned only in onCountySelected and are read again by the
     * completeness check before registering.
     */
    lateinit var cityData: City

    lateinit var districtData: County

    /**
     * Rebuilt on every tap of tvAddress, so the observers below only touch it after checking that
     * it has been initialized.
     */
    internal lateinit var dialog: BottomSelectorDialog

    /**
     * Fetched lazily from the activity-scoped provider; later lookups on this activity return the
     * same model.
     */
    private val addressModel: AddressModel by lazy { ViewModelProviders.of(this).get(AddressModel::class.java) }

    override fun onProvinceSelected(province: Province?) {
        // Asks for the cities of the chosen province id; the list comes back through cityLivaData
        // and is fed into the dialog.
        addressModel.getCityList(province!!.proId.toString())
    }

    override fun onCitySelected(city: City?) {
        // Asks for the counties of the chosen city id; the result arrives through
        // districtLiveData.
        addressModel.getCountyList(city!!.cityId.toString())
    }

    override fun onCountySelected(province: Province?, city: City?, county: County?) {
        var proName: String? = null
        var cityName: String? = null
        if (province != null) {
            provinceData = province
            proName = province.proName
        }
        if (city != null) {
            cityData = city
            cityName = city.cityName
        }
        if (county != null) {
            districtData = county
        } else {
            // A missing county becomes an empty County, so its countyName is empty and the check
            // below reports an incomplete region.
            districtData = County()
        }

        // Checks the stored fields rather than the arguments. For example, a county whose name is
        // empty fails here and leaves tvAddress showing only the hint.
        if (provinceData.proName.isNullOrEmpty() || cityData.cityName.isNullOrEmpty() || districtData.countyName.isNullOrEmpty()) {
            dismissLoading()
            tvAddress.hint = "选择所在地区"
            errorToast("请选择完整的行政区域！")
        } else {
            tvAddress.text = "$proName  $cityName  ${districtData.countyName}"
        }
        // The dialog closes in both branches, so an incomplete choice means tapping tvAddress
        // again and starting over.
        dialog.dismiss()
    }

    private val model: PhoneRegisterModel by lazy { ViewModelProviders.of(this).get(PhoneRegisterModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusColor(this, false, true, R.color.white)
        setContentView(R.layout.activity_phone_register)
    }

    override fun initData() {
        tvAddress.singleClick {
            dialog = BottomSelectorDialog(this@PhoneRegisterActivity)
            dialog.setOnAddressSelectedListener(this@PhoneRegisterActivity)
            dialog.show()
            // Starts the cascade by asking for the top-level province list, passing an empty
            // argument; provinceLiveData delivers it into the new dialog.
            addressModel.getProvinceList("")
        }
        /* 请求省市区 */
        addressModel.errorLiveData.observe(this, Observer {
            errorToast(it.toString())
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

        ivBack.onclick { finish() }
        addSendCodeListener()

        // Checks run in a fixed order, and the first failure shows a toast and stops the submit.
        btCommit.onclick {
            val mobile = etMobile.text.toString().trim()
            if (mobile.isEmpty()) {
                warningToast("请输入手机号码")
                return@onclick
            }
            if (!isMobileNumber(mobile)) {
                warningToast("请输入正确的11位手机号码")
                return@onclick
            }

            val verifyCode = etVerifyCode.text.toString().trim()
            if (verifyCode.isEmpty()) {
                warningToast("请输入短信验证码")
                return@onclick
            }

            val password = etPassword.text.toString().trim()
            if (password.isEmpty()) {
                warningToast("请输入密码")
                return@onclick
            }
            // A 5-character password is rejected here, while a 6-character one passes on to the
            // all-digits check. For example, "123456" is then refused for containing no letter.
            if (password.length < 6) {
                warningToast("密码个数必须大于6位")
                return@onclick
            }

            val isOnlyNumbers = isOnlyNumbers(password)
            if (isOnlyNumbers) {
                warningToast("密码不能为全数字,必须包含一个大写或小写字母")
                return@onclick
            }

            val name = etUserName.text.toString().trim()
            if (name.isEmpty()) {
                warningToast("姓名不能为空")
                return@onclick
            }
            // Names of 1 to 6 characters after trimming are accepted.
            if (name.length > 6) {
                warningToast("姓名不能大于6位")
                return@onclick
            }

            val inviteCode = tvInviteCode.text.toString().trim()
            if (inviteCode.isEmpty()) {
                warningToast("邀请码不能为空")
                return@onclick
            }

            if (tvAddress.text.toString().isEmpty()) {
                warningToast("请选择省市区地址")
                return@onclick
            }

            showLoading()
            ViseLog.d(intent.getStringExtra("weixin"))
            // Non-empty address text alone does not prove that all three stored parts have names,
            // so they are checked again before sending.
            if (provinceData.proName.isNullOrEmpty() || cityData.cityName.isNullOrEmpty() || districtData.countyName.isNullOrEmpty()) {
                dismissLoading()
                tvAddress.hint = "选择所在地区"
                errorToast("请选择完整的行政区域！")
            } else {
                // The county id goes through CommonUtil.judgmentCostValue before it is sent, while
                // the other ids are sent as plain strings. The "weixin" extra comes from the
                // launching intent.
                model.phoneRegister(
                    mobile,
                    verifyCode,
                    password,
                    intent.getStringExtra("weixin"),
                    provinceData.ProId.toString(),
                    provinceData.ProName,
                    cityData.cityId.toString(),
                    cityData.cityName,
                    CommonUtil.judgmentCostValue(districtData.countyId.toString()),
                    districtData.countyName,
                    inviteCode,
                    name
                )
            }
        }

        model.verifyCodeLiveData.observe(this) {
            infoToast(it)
        }
        model.phoneRegisterLiveData.observe(this) {
            dismissLoading()
            ViseLog.d(it.getString("msg"))

            // Only code 1 counts as success; any other code just shows the server's msg.
            if (it.getInt("code") == 1) {
                val data = it.getJSONObject("data")
                Token.setToken(data.getString("token"))
                successToast(it.getString("msg"))
                // needField equal to 1 sends the new user to pick hobbies first, and any other
                // value goes straight to the home screen.
                if (data.getInt("needField") == 1) {
                    startActivity(Intent(this, ChooseHobbyActivity::class.java))
                } else {
                    startActivity(Intent(this, HomeActivity::class.java))
                }
                // Finishing means Back from the next screen does not return to this form.
                finish()
            } else {
                infoToast(it.getString("msg"))
            }
        }
        // Errors from the model clear the loading indicator that the submit showed.
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }
    }

    /** 获取验证码 */
    private fun addSendCodeListener() {
        // The mobile number is checked the same way as on submit, but failures here use error
        // toasts.
        tvSendMsg.onclick {
            val mobile = etMobile.text.toString().trim()
            if (mobile.isEmpty()) {
                errorToast("请输入手机号码")
                return@onclick
            }
            if (!isMobileNumber(mobile)) {
                errorToast("请输入正确的11位手机号码")
                return@onclick
            }

            model.getVerifyCode(mobile)
            // countdown before the code can be requested again
            jobs += launchUI {
                // Disables the button and counts down from 59 to 1, one step per second, so a new
                // code can be requested after about 59 seconds. isActive ends the loop early once
                // the job is cancelled.
                tvSendMsg.isEnabled = false
                var result = 59
                while (result > 0 && isActive) {
                    tvSendMsg.text = result.toString()
                    delay(1000L)
                    result--
                }
                tvSendMsg.isEnabled = true
                tvSendMsg.text = "短信验证"
            }
        }
    }

    /**
     * Cancelling every stored countdown job stops it from updating tvSendMsg after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        for (job in jobs) {
            job.cancel()
        }
        super.onDestroy()
    }
}
