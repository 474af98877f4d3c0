/*
 * Lets a user add a bank card. The supported banks are loaded into a spinner, and the chosen
 * bank's name and code are written into one shared AddBankCardParam. btNext checks the fields in
 * this order: holder name, bank, branch and card number. It stops at the first failure with an
 * error toast; otherwise it sends the param through SelectBankCardModel. Replies come back through
 * LiveData: success closes the screen, and an error message is shown as a toast.
 */
package com.lorvavio.hospital.ui.mine.bankcard.addbankcard

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.tools.SpinnerUtil
import com.lorvavio.hospital.ui.mine.bankcard.selectbankcard.SelectBankCardModel
import com.pridanix.ktea.ktExtends.onclick
import java.util.Collections
import kotlinx.android.synthetic.main.activity_add_bankcard.*
import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

class AddBankcardActivity : BaseAct() {
    /**
     * One parameter object, created on first use, is filled in stages: uid in initData, bank name
     * and code by the spinner listener, and the rest on a valid submit. Later taps reuse it and
     * overwrite its fields.
     */
    private val addBankCardParam by lazy {
        AddBankCardParam()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bankcard)
    }


    private val model: SelectBankCardModel by lazy {
        ViewModelProviders.of(this).get(SelectBankCardModel::class.java)
    }

    override fun initData() {
        val uid = PreManager.instance().getString("uid")
        PreManager.instance().getString("userId")
        addBankCardParam.apply {
            this.uid = uid
        }

        // The request starts before the observer is attached. LiveData still delivers a value that
        // was set earlier once the observer becomes active.
        model.getSupportBank()
        model.supportBankLiveData.observe(this, Observer {
            // Put the placeholder entry first and drop the non-bank payment channels
            Collections.reverse(it)
            // Worked example: [A, B, 微信, 支付宝] reverses to [支付宝, 微信, B, A] and gains the
            // placeholder at the end. It then loses both channels and reverses back to [请选择, A,
            // B]. Removal uses data-class equality, so both name and code must match.
            it?.add(BankInfo("请选择", ""))
            it?.remove(BankInfo("微信", "201"))
            it?.remove(BankInfo("支付宝", "202"))
            Collections.reverse(it)
            SpinnerUtil.initObjectSpinnerAdapter(spnBankName, it, this)
        })

        spnBankName.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Choosing the placeholder sets bank_code to an empty string, which the submit
                // check below rejects.
                val info = parent?.getItemAtPosition(position) as BankInfo
                addBankCardParam.bank_name = info.BankName
                addBankCardParam.bank_code = info.BankCode
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }




        // Returning true consumes the down and up events, so pressing and releasing the view each
        // show a toast and the events go no further.
        ivInfo.setOnTouchListener { _, event ->

            if (event?.action == MotionEvent.ACTION_DOWN){

                infoToast(this,"按下去了")
                return@setOnTouchListener true
            }

             if (event?.action == MotionEvent.ACTION_UP){
                 infoToast(this,"抬起来了")
                return@setOnTouchListener true
            }

            return@setOnTouchListener false
        }


        iv_back.onclick{
            finish()
        }

        btNext.onclick {
            if (etName.text.toString().isEmpty()) {
                errorToast(this, "持卡人不能为空!")
                return@onclick
            }

            // The spinner's text comes from BankInfo.toString, which is the bank name.
            val bankName = spnBankName.selectedItem.toString()

            if (addBankCardParam.bank_code == ""){
                errorToast(this,"请选择银行名称!")
                return@onclick
            }

             if (etBranchName.text.toString().isEmpty()) {
                 errorToast(this,"开户行不能为空!")
                 return@onclick
             }

              if (etBankAccount.text.toString().isEmpty()) {
                  errorToast(this,"银行卡号不能为空!")
                  return@onclick
              }else if (etBankAccount.length() < 15) {
                  errorToast(this,"银行卡号不能低于15位!")
                  return@onclick
              } else {

                  addBankCardParam.bank_account = etBankAccount.text.toString()
                  addBankCardParam.branch_name = etBranchName.text.toString()
                  addBankCardParam.bank_name = bankName
                  addBankCardParam.account_name = etName.text.toString()

                  model.addBankCard(addBankCardParam)
                  // The observers are attached after the first request starts, once, so a later
                  // tap neither replays the last reply nor handles a reply twice; a success
                  // result closes this screen.
                  if (!model.addBankCardLiveData.hasObservers())
                  model.addBankCardLiveData.observe(this, Observer {
                      successToast(this, "添加银行卡成功！")
                      finish()
                  })

                  if (!model.errorLiveData.hasObservers())
                  model.errorLiveData.observe(this, Observer {
                      errorToast(this,it.toString())
                  })
              }
        }
    }
}
