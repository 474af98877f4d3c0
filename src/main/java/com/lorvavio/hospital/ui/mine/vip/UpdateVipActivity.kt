/*
 * Runs the membership upgrade screen, which shows a grid of grades and a grid of privileges for
 * the chosen grade. The pay button then either opens a support screen or asks the view model to
 * create an upgrade order, and the returned order number opens the payment list. Choosing a grade
 * sets the shared fields selectedVipId, description, privilegeIds and checkMoney, and restyles
 * btn_pay. This happens both for the first loaded grade and for an adapter callback. The pay click
 * reads only those fields. In initData every observer is registered before getFindVipGradeList
 * starts the grade list, privileges chain.
 */
package com.lorvavio.hospital.ui.mine.vip

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.base.Config
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.UpdateVipEntity
import com.lorvavio.hospital.entity.UpdateVipPrivilegeEntity
import com.lorvavio.hospital.ui.mine.SuggestionActivity
import com.lorvavio.hospital.ui.mine.adapter.UpdateVipAdapter
import com.lorvavio.hospital.ui.mine.adapter.UpdateVipadPrivilegeAdapter
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.lorvavio.hospital.ui.mine.vip.commonproblem.CommonProblemActivity
import com.lorvavio.hospital.ui.order.PayListActivity
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_update_status.*

import unnamed.errorToast
import unnamed.infoToast
import unnamed.warningToast

class UpdateVipActivity : BaseAct() {
    /**
     * Stays null until some grade has been chosen; the pay click treats null as "nothing
     * selected".
     */
    var checkMoney: String? = null
    /**
     * Compared against the user's vipGradeId: only an id strictly below it counts as an upgrade.
     * With a current grade of 3, id 2 passes, while ids 3 or 4 are refused.
     */
    private var selectedVipId = 0
    var updateVipEntity: UpdateVipEntity? = null
    var updateVipPrivilegeEntity: UpdateVipPrivilegeEntity? = null
    var description: String? = null
    var privilegeIds: String? = null
    private val model by lazy {
        ViewModelProviders.of(this).get(UpdateVipModel::class.java)
    }

    /**
     * Read once, on first use, so this screen does not see later changes to the stored user.
     */
    private val user by lazy {
        SharedPreferencesUser.getInstance().getUser(this)
    }

    private val adapter by lazy {
        // Mirrors the first-item handling in the updateLiveData observer; a change to one belongs
        // in both.
        UpdateVipAdapter().apply {
            listener = {
                updateVipEntity = it
                selectedVipId = updateVipEntity!!.id
                description = updateVipEntity!!.description
                privilegeIds = updateVipEntity!!.privilegeIds
                findViewById<TextView>(R.id.tvStatusLabel)!!.text = it?.description
                tvVipPrice.text = if (it!!.isOnlinePay == 0) "****" else "￥" + it.money
                checkMoney = it.money
                model.getVipPrivilegeByIds(updateVipEntity!!.privilegeIds)
                if (it.isOnlinePay==0){
                    // An isOnlinePay of 0 marks a grade that is bought through customer service:
                    // the price is masked and the button invites contact instead of payment. Both
                    // branches set the same red.
                    this@UpdateVipActivity.btn_pay.setBackgroundColor(this@UpdateVipActivity.resources.getColor(R.color.text_red))
                    this@UpdateVipActivity.btn_pay.text =  "联系客服"
                }else{
                    this@UpdateVipActivity.btn_pay.setBackgroundColor(this@UpdateVipActivity.resources.getColor(R.color.text_red))
                    this@UpdateVipActivity.btn_pay.text =  "确认支付"
                }
                if (it.id>=user.vipGradeId.toInt()){
                    // Greying is only visual; the button stays clickable and the pay click repeats
                    // this comparison.
                    this@UpdateVipActivity.btn_pay.setBackgroundColor(this@UpdateVipActivity.resources.getColor(R.color.text_gray1))
                }
            }
        }
    }
    private val adapterPrivilege by lazy {
        UpdateVipadPrivilegeAdapter().apply {
            // Opens PrivilegeActivity with the whole privilegeIds list of the selected grade, not
            // just the tapped privilege, plus that privilege's description.
            listener = {
                updateVipPrivilegeEntity = it
                startActivity(Intent(this@UpdateVipActivity, PrivilegeActivity::class.java).apply {
                    putExtra("privilegeIds", privilegeIds)
                    putExtra("description", updateVipPrivilegeEntity?.description)
                    putExtra("description", updateVipPrivilegeEntity?.description)
                    putExtra("description", updateVipPrivilegeEntity?.description)
                })

            }
        }
    }
    /**
     * Agreement gate for paying; while false, the pay click only shows an info toast.
     */
    private var isCheck = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_status)
    }
    override fun initData() {
        rvUpdateVip.apply {
            layoutManager = GridLayoutManager(this@UpdateVipActivity, 3, GridLayoutManager.VERTICAL, false)
            adapter = this@UpdateVipActivity.adapter
        }

        rvUpdatePrivilege.apply {
            layoutManager = GridLayoutManager(this@UpdateVipActivity, 4, GridLayoutManager.VERTICAL, false)
            adapter = this@UpdateVipActivity.adapterPrivilege
        }

        // Dismissed by the privilege observer or the error observer, not by the grade list
        // observer.
        showLoading()
        model.updateLiveData.observe(this@UpdateVipActivity) {
            // Only a non-empty list is handled. The first grade is marked isSelected before it
            // reaches the adapter, so it is drawn as chosen.
            if (it.isNotEmpty() && it.size > 0) {
                it[0].isSelected = true
                updateVipEntity = it[0]
                selectedVipId = updateVipEntity!!.id
                description = updateVipEntity!!.description
                privilegeIds = updateVipEntity!!.privilegeIds
                adapter.update(it)
                // Chains the privilege request; its answer is what ends the loading state.
                model.getVipPrivilegeByIds(it[0].privilegeIds)
                tvStatusLabel.text = description
                tvVipPrice.text = if (it[0].isOnlinePay == 0) "****" else "￥" + it[0]?.money
                checkMoney = it[0]?.money
                if (it[0].isOnlinePay==0){
                    this@UpdateVipActivity.btn_pay.setBackgroundColor(this@UpdateVipActivity.resources.getColor(R.color.text_red))
                    this@UpdateVipActivity.btn_pay.text =  "联系客服"
                }else{
                    this@UpdateVipActivity.btn_pay.setBackgroundColor(this@UpdateVipActivity.resources.getColor(R.color.text_red))
                    this@UpdateVipActivity.btn_pay.text =  "确认支付"
                }
                if (it[0].id>=user.vipGradeId.toInt()){
                    this@UpdateVipActivity.btn_pay.setBackgroundColor(this@UpdateVipActivity.resources.getColor(R.color.text_gray1))
                }
            }
        }
        model.vipPrivilegeByIdsLiveData.observe(this@UpdateVipActivity) {
            adapterPrivilege.update(it)
            dismissLoading()
        }
        // Receives the order number from payVip; the grade's money goes along as the order amount.
        model.orderLiveData.observe(this@UpdateVipActivity) {
            dismissLoading()
            startActivity(Intent(this, PayListActivity::class.java).apply {
                putExtra("orderNumber", it)
                putExtra("type", "3")
                putExtra("orderMoney", updateVipEntity?.money)
                putExtra("isPay", 2)
            })
        }
        // Any failed request ends the loading state and shows its message.
        model.errorLiveData.observe(this@UpdateVipActivity) {
            dismissLoading()
            errorToast(this@UpdateVipActivity,it)
        }
        // Starts the chain: grades first, then privileges for the first grade.
        model.getFindVipGradeList()
        ivBack.singleClick {
            finish()
        }
        relativeLayout9.singleClick {
            val intent = Intent()
            intent.setClass(this, AnotherWebActivity::class.java)
            intent.putExtra("type","agreement")
            intent.putExtra("id", Config.VIP_AGREEMENT)
            startActivity(intent)
        }
        rlQuesstion.singleClick {
            startActivity(Intent(this@UpdateVipActivity, CommonProblemActivity::class.java))
        }
        // Checks run in order: missing selection, then contact-only grade (sent to
        // SuggestionActivity whatever its level), then the agreement flag, then the level
        // comparison, and only then the order request.
        btn_pay.singleClick {
            if (checkMoney==null) {
                warningToast(this,"请选择要升级的会员级别！")
                return@singleClick
            }
            if (updateVipEntity!=null&&updateVipEntity!!.isOnlinePay==0){
                val intent = Intent()
                intent.setClass(this, SuggestionActivity::class.java)
                intent.putExtra("type", 6)
                startActivity(intent) //联系客服跳转到意见反馈界面
                return@singleClick
            }
            //点击确认支付
            if (isCheck) {
                //选择要升级的会员等级
                Log.d("打印Id","---------vipGradeId是："+user.vipGradeId+"--------Id是："+selectedVipId)
                // Example: with vipGradeId "2", selectedVipId 2 is refused here and selectedVipId
                // 1 goes on to payVip.
                if (selectedVipId>=user.vipGradeId.toInt()){
                    infoToast(this,"该会员级别小于等于当前级别,请重新选择!")
                    return@singleClick
                }
                // Ended by the orderLiveData or errorLiveData observer.
                showLoading()
                model.payVip(selectedVipId)
            } else {
                infoToast(this,"请阅读并同意<<会员升级服务协议>>")
            }
        }
    }
}
