/*
 * Lets the user request a withdrawal of wallet money to a bank card. A card is picked in
 * SelectBankCardActivity and comes back through onActivityResult, which fills the shared
 * ApplyWithdrawParam and shows the card. A text watcher keeps the amount field a plain decimal
 * with at most two fractional digits. Pressing pay checks the card and the amount, formats the
 * amount, then asks PayListModel whether a pay password exists. The LiveData answer either opens
 * the password dialog or sends the user to set a password, and the password from the dialog
 * triggers WithdrawModel.withdrawApply.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.PayPswDialog
import com.lorvavio.hospital.ui.mine.PayPswActivity
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.BankCardEntity
import com.lorvavio.hospital.ui.mine.bankcard.selectbankcard.SelectBankCardActivity
import com.lorvavio.hospital.ui.order.PayListModel
import com.pridanix.ktea.common.MD5
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick

import java.math.BigDecimal
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_cashwithdrawal.*

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast
import unnamed.warningToast

class CashwithdrawalActivity : BaseAct() {

    private val model by lazy {
        ViewModelProviders.of(this).get(PayListModel::class.java)
    }

    private val withdrawModel:WithdrawModel by lazy {
        ViewModelProviders.of(this).get(WithdrawModel::class.java)
    }

    /**
     * One request object is filled from two places: card fields in onActivityResult, and amount
     * and password in the pay flow.
     */
    private val param by lazy {
        ApplyWithdrawParam()
    }

    /**
     * Assigned only when a card comes back from the picker, so reading it before that would throw.
     */
    private lateinit var bankCardEntity: BankCardEntity

    /**
     * Kept so the success observer can dismiss the dialog that started the request.
     */
    private var payPswDialog: PayPswDialog? = null

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private var SELECT_BANK_CARD = 999
    private val DECIMAL_DIGITS = 2//小数的位数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashwithdrawal)

    }

    override fun initData() {
        // Both card rows open the same picker, so a card can be chosen or changed whichever row is
        // visible.
        rl_bankcard_select.onclick {
            val intent =  Intent()
            intent.setClass(this, SelectBankCardActivity::class.java)
            startActivityForResult(intent,SELECT_BANK_CARD)
        }
        rl_bankcard_unSelect.onclick {
            val intent =  Intent()
            intent.setClass(this, SelectBankCardActivity::class.java)
            startActivityForResult(intent,SELECT_BANK_CARD)
        }

        ivBack.onclick {
            finish()
        }
        //设置输入框小数位数
        cleEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each setText below re-enters this method, so every branch leaves text that no longer
            // matches its own condition.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                var s = text.toString()
                // A leading zero is dropped unless a dot follows, so "05" becomes "5" while "0.5"
                // stays.
                if (s.startsWith("0")
                        && s.length >= 2) {
                    if ("." != s.get(1).toString()) {
                        s = s.substring(1, s.length)
                        cleEditText.setText(s)
                        cleEditText.setSelection(s.length)
                    }
                }
                if (s.contains(".")) {
                    // For "1.234" the dot is at 1, so 5-1-1=3 is more than 2, and the text is cut
                    // at index 4 to "1.23".
                    if (s.length - 1 - text.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.subSequence(0, s.indexOf(".") + DECIMAL_DIGITS + 1).toString()
                        cleEditText.setText(s)
                        cleEditText.setSelection(s.length)
                    }
                }
                // ".5" becomes "0.5", with the cursor placed at index 2, just after the dot.
                if (s.startsWith(".")) {
                    s = "0$s"
                    cleEditText.setText(s)
                    cleEditText.setSelection(2)
                }
            }
        })

        btnPay.singleClick {
            param.acc_type ="1"
            param.withdraw_type ="0"
            // bank_account is filled only by onActivityResult, so empty means no card has been
            // picked yet.
            if(param.bank_account.length==0){
                warningToast(this,"请先选择银行卡！")
                return@singleClick
            }
            if(cleEditText.text.toString().length==0){
                warningToast(this,"请输入提现金额！")
                return@singleClick
            }
            // These are the zero forms the watcher still lets through; "0.01" passes.
            if(cleEditText.text.toString()=="0."
                    || cleEditText.text.toString()=="0"
                    || cleEditText.text.toString()=="0.0"
                    || cleEditText.text.toString()=="0.00"){
                infoToast(this,"请输入正确金额！")
                return@singleClick
            }

        // The amount is sent with exactly two decimals: "12.5" becomes "12.50" and "7" becomes
        // "7.00".
        val  a  = BigDecimal(cleEditText.text.toString())
            val df = DecimalFormat("0.00")

            param.draw_money = df.format(a).toString()

            // The answer arrives in hasPayPasswordLiveData, observed below, not as a return value.
            model.getHasPayPassword()
        }

        model.hasPayPasswordLiveData.observe(this) {
            t ->
            if(t.equals("1")){
                val dialog = PayPswDialog(this)
                payPswDialog = dialog
                dialog.builder().setOnOkClick(object :PayPswDialog.OnOkClick{
                    override fun onOkClick(payPwd: String) {
                        //请求提现接口
                        showLoading()
                        // The entered password passes through the MD5 extension three times before
                        // it goes into the request.
                        param.pay_pwd = payPwd.MD5().MD5().MD5()
                        withdrawModel.withdrawApply(param)
                    }
                })
            }else{
                //跳转到设置密码页
                val intent = Intent(this, PayPswActivity::class.java)
                intent.putExtra("type", "1")  //1是设置密码
                startActivity(intent)
            }
        }

        // On success the dialog, the loading view and the screen are all closed.
        withdrawModel.withdrawApplyLiveData.observe(this, Observer {
            t ->
            payPswDialog?.dismiss()
            this.dismissLoading()
            this.successToast("提现申请成功！")
            finish()
        })

        // Errors from either model only hide loading and show a toast. The password dialog stays
        // open, so the user can retry from it.
        model.errorLiveData.observe(this, Observer {
            this.dismissLoading()
            this.errorToast(it.toString())
        })

        withdrawModel.errorLiveData.observe(this, Observer {
            this.dismissLoading()
            this.errorToast(it.toString())
        })

    }

    //选择银行卡
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or unmatched result leaves the earlier card and param unchanged.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                SELECT_BANK_CARD -> data?.let { intent ->
                    intent.extras?.let {
                        // The picker must put the entity under the class's own name as key for
                        // this read to find it.
                        bankCardEntity = intent.getSerializableExtra(BankCardEntity::class.java.name) as BankCardEntity
                        param.acc_type ="1"  //提现到银行卡
                        param.account_name =bankCardEntity.accountName.toString()
                        param.bank_account =bankCardEntity.bankAccount.toString()
                        param.bank_name =bankCardEntity.bankName.toString()
                        param.branch_name =bankCardEntity.branchName.toString()
                        param.uid = SharedPreferencesUser.getInstance().getUser(this).guuid
                        param.withdraw_type ="0"

                        rl_bankcard_unSelect.visibility = View.GONE
                        rl_bankcard_select.visibility =View.VISIBLE
                        bank_name.text = bankCardEntity.bankName
                        val num:Int? = bankCardEntity.bankAccount?.length
                        // Shows the last four characters of the account between a fixed prefix and
                        // suffix, so an account ending in 1234 reads "尾号1234储蓄卡".
                        bank_num.text = "尾号"+num?.let { bankCardEntity.bankAccount?.substring(it-4,it) }+"储蓄卡"
                    }
                }
            }
        }
    }

}
