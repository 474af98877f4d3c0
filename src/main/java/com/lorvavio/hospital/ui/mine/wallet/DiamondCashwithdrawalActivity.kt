/*
 * Lets the user withdraw money to a bank card. Picking a card in SelectBankCardActivity fills a
 * shared ApplyWithdrawParam and switches the card views. A text watcher keeps the typed amount to
 * at most two decimals. The pay button checks the card and amount, formats draw_money, and asks
 * PayListModel whether a payment password exists. That answer either opens a PayPswDialog whose OK
 * submits the request through WithdrawModel, or sends the user to PayPswActivity; success closes
 * the screen, and errors from either model clear loading and show a toast.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.ClearableEditText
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

import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast
import unnamed.warningToast

class DiamondCashwithdrawalActivity : BaseAct() {
    /**
     * Assigned only in onActivityResult, once a card comes back, and read only there.
     */
    private lateinit var bankCardEntity: BankCardEntity
    /**
     * Request code for the card picker; onActivityResult only acts on results carrying this code.
     */
    private var SELECT_BANK_CARD = 998
    private val model: PayListModel by lazy { ViewModelProviders.of(this).get(PayListModel::class.java) }
    private val withdrawModel: WithdrawModel by lazy { ViewModelProviders.of(this).get(WithdrawModel::class.java) }
    /**
     * Single request object built up in steps: card fields and uid from onActivityResult,
     * draw_money from the pay button, pay_pwd from the dialog. It is then sent as is.
     */
    private val param: ApplyWithdrawParam by lazy { ApplyWithdrawParam() }
    /**
     * Maximum fraction digits the watcher keeps.
     */
    private val digits = 2
    /**
     * Kept so the success observer can close the dialog opened in the password observer.
     */
    private var payPswDialog: PayPswDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diamond_cashwithdrawal)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivBack)!!.onclick { finish() }

        findViewById<RelativeLayout>(R.id.rl_bankcard_select)!!.onclick {
            val intent = Intent()
            intent.setClass(this, SelectBankCardActivity::class.java)
            startActivityForResult(intent, SELECT_BANK_CARD)
        }
        findViewById<RelativeLayout>(R.id.rl_bankcard_unSelect)!!.onclick {
            val intent = Intent()
            intent.setClass(this, SelectBankCardActivity::class.java)
            startActivityForResult(intent, SELECT_BANK_CARD)
        }
        findViewById<ClearableEditText>(R.id.cleEditText)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var str = s.toString()
                // Drops a leading zero unless a dot follows, so "05" becomes "5" while "0.5"
                // stays. The setText call fires this watcher again on the new text.
                if (str.startsWith("0") && str.length >= 2 && str[1].toString() != ".") {
                    str = str.substring(1, str.length)
                    findViewById<ClearableEditText>(R.id.cleEditText)!!.setText(str)
                    findViewById<ClearableEditText>(R.id.cleEditText)!!.setSelection(str.length)
                }
                // The decimal position is taken from the unmodified input text
                if (str.contains(".") && str.length - 1 - s.toString().indexOf(".") > digits) {
                    // Cuts extra fraction digits: for "3.456" the dot is at 1, so the end is 1 + 2
                    // + 1 = 4, giving "3.45".
                    str = str.subSequence(0, str.indexOf(".") + digits + 1) as String
                    findViewById<ClearableEditText>(R.id.cleEditText)!!.setText(str)
                    findViewById<ClearableEditText>(R.id.cleEditText)!!.setSelection(str.length) //光标移动到末尾
                }
                // A leading dot gets a zero in front, so ".5" becomes "0.5" and the cursor goes to
                // index 2, just after the dot.
                if (str.startsWith(".")) {
                    val zeroPrefixed = "0$str"
                    findViewById<ClearableEditText>(R.id.cleEditText)!!.setText(zeroPrefixed)
                    findViewById<ClearableEditText>(R.id.cleEditText)!!.setSelection(2)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<Button>(R.id.btnPay)!!.singleClick {
            hideSoftInput(findViewById<ClearableEditText>(R.id.cleEditText)!!)
            param.acc_type = "2"
            param.withdraw_type = "0"
            // bank_account is only set in onActivityResult, so an empty value here means no card
            // has been picked yet.
            if (param.bank_account.isEmpty()) {
                warningToast("请先选择银行卡！")
                return@singleClick
            }
            if (findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString().isEmpty()) {
                warningToast("请输入提现金额！")
                return@singleClick
            }

            // Rejects the zero spellings "0", "0.", "0.0" and "0.00"; any other text is parsed by
            // BigDecimal.
            if (findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString() != "0." && findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString() != "0" && findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString() != "0.0" && findViewById<ClearableEditText>(R.id.cleEditText)!!.text.toString() != "0.00") {
                val editText = findViewById<ClearableEditText>(R.id.cleEditText)!!
                var num = BigDecimal(editText.text.toString())
                // Pattern "0.00" always writes two decimals, so "12.5" is sent as "12.50".
                var df = DecimalFormat("0.00")
                val result = df.format(num)
                param.draw_money = result
                // The flow continues in the hasPayPasswordLiveData observer below, not here.
                model.getHasPayPassword()
            } else {
                infoToast("请输入正确金额！")
            }
        }
        model.hasPayPasswordLiveData.observe(this) {
            // "1" means a payment password exists, so it is asked for before submitting.
            if (it == "1") {
                val dialog = PayPswDialog(this)
                payPswDialog = dialog
                dialog.builder().setOnOkClick(object : PayPswDialog.OnOkClick {
                    override fun onOkClick(payPwd: String) {
                        showLoading()
                        param.acc_type = "2"
                        // The typed password is MD5-digested three times in a row, and only that
                        // result goes into the request.
                        val payPsw = payPwd.MD5().MD5().MD5()
                        param.pay_pwd = payPsw
                        withdrawModel.withdrawApply(param)
                    }
                })

            } else {
                // Without a password nothing is submitted; the user sets one in PayPswActivity and
                // must tap pay again.
                val intent = Intent(this, PayPswActivity::class.java)
                intent.putExtra("type", "1")
                startActivity(intent)
            }
        }
        withdrawModel.withdrawApplyLiveData.observe(this, Observer {
            // payPswDialog is null unless the password dialog was opened.
            payPswDialog?.dismiss()
            dismissLoading()
            successToast("提现申请成功！")
            finish()
        })
        // Both error observers dismiss the loading indicator started in onOkClick before showing
        // the message.
        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            errorToast(it.toString())
        })
        withdrawModel.errorLiveData.observe(this, Observer {
            dismissLoading()
            errorToast(it.toString())
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for SELECT_BANK_CARD with extras present is handled; a cancelled pick
        // leaves param and the views unchanged.
        when (resultCode) {
            (Activity.RESULT_OK) -> when (requestCode) {
                (SELECT_BANK_CARD) -> if (data?.getExtras() != null) {
                    // The card is read from the extra keyed by BankCardEntity's class name.
                    bankCardEntity = data.getSerializableExtra(BankCardEntity::class.java.name) as BankCardEntity
                    param.acc_type = "2"
                    param.account_name = bankCardEntity.accountName.toString()
                    param.bank_account = bankCardEntity.bankAccount.toString()
                    param.bank_name = bankCardEntity.bankName.toString()
                    param.branch_name = bankCardEntity.branchName.toString()
                    // The uid comes from the locally stored user, not from the card.
                    param.uid = SharedPreferencesUser.getInstance().getUser(this).guuid
                    param.withdraw_type = "0"
                    // Hides the empty-card row and shows the row with the chosen card.
                    findViewById<RelativeLayout>(R.id.rl_bankcard_unSelect)!!.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_bankcard_select)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bank_name)!!.text = bankCardEntity.bankName
                    val length = bankCardEntity.bankAccount?.length
                    // Shows the last four digits: for "1234567890" the length is 10, so
                    // substring(6, 10) gives "7890". This expects an account of at least four
                    // characters.
                    findViewById<TextView>(R.id.bank_num)!!.text = "尾号" + bankCardEntity.bankAccount?.substring(length!! - 4, length) + "储蓄卡"
                }
            }
        }
    }
}
