/*
 * Shows an expert's avatar and name with a grid of gifts, and turns the chosen gift into an order
 * that is handed to ConfirmOrderActivity. Picking a tile in GiftListAdapter stores it in
 * sendGiftEntity and fills etMessage. One tile with a specific content label opens a dialog that
 * sets its money. The confirm button checks the selection and passes it with the expert id to
 * SendGiftModel. Each model LiveData clears the loading indicator; a published order number
 * becomes a TakeOrderEntity carried to the confirm screen, and a PaySuccessEvent closes this
 * screen.
 */
package com.lorvavio.hospital.ui.order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.SendGiftEntity
import com.lorvavio.hospital.entity.TakeOrderEntity
import com.lorvavio.hospital.entity.ExpertSimpleEntity
import com.lorvavio.hospital.tools.EdittextDialog
import com.lorvavio.hospital.ui.order.adapter.GiftListAdapter
import com.pridanix.ktea.common.cropCenterToRound
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.rxbus.RxBus
import com.vise.log.ViseLog
import kotlinx.android.synthetic.main.activity_send_gift.*
import unnamed.errorToast
import unnamed.infoToast
import unnamed.warningToast
import android.arch.lifecycle.ViewModelProviders

class SendGiftActivity : BaseAct() {
    /**
     * Fetched through ViewModelProviders, so the model and its LiveData stay with this activity's
     * ViewModel store across configuration changes.
     */
    private val model by lazy { ViewModelProviders.of(this).get(SendGiftModel::class.java) }

    private val adapter by lazy {
        GiftListAdapter().also {
            // Each selection replaces sendGiftEntity and rewrites the message box, falling back to
            // a default text when the gift has no content. The cursor goes to the end and the box
            // is made editable.
            it.listener = { entity: SendGiftEntity? ->
                sendGiftEntity = entity
                etMessage.setText(entity?.content ?: "我的心意")
                etMessage.setSelection(etMessage.text.toString().length)
                etMessage.setFocusable(true)
                etMessage.setFocusableInTouchMode(true)
                if (entity?.content.equals("妙手回春")) {
                    // Only the tile whose content equals that label opens the amount dialog. Other
                    // tiles keep the money the adapter supplied.
                    EdittextDialog(this@SendGiftActivity)
                        .builder()
                        .setOnOkClick(object : EdittextDialog.OnOkClick {
                            override fun onOkClick(payPwd: String) {
                                sendGiftEntity?.let {
                                    ViseLog.d("isSelected------>   2")
                                    // custom amount is kept within 36..288
                                    val amount = payPwd.toDoubleOrNull()
                                    if (amount != null) {
                                        // An empty or non-numeric entry leaves the gift's money
                                        // unchanged. For example, "300" (or a number too long
                                        // for an Int) becomes "288" and "20" becomes "36".
                                        if (amount > 288) {
                                            this@SendGiftActivity.warningToast("输入金额不能大于288元")
                                            it.money = "288"
                                        } else if (amount < 36) {
                                            this@SendGiftActivity.warningToast("输入金额不能小于36元")
                                            it.money = "36"
                                        } else {
                                            it.money = payPwd
                                        }
                                    }
                                }

                                // Here `it` is the GiftListAdapter from the enclosing `also`, not
                                // the gift. Refreshing it shows the clamped amount on the tile.
                                it.notifyDataSetChanged()
                            }

                        })
                }
            }
        }


    }

    /**
     * Null until a tile is picked; both the confirm button and the order-number observer read it.
     */
    var sendGiftEntity: SendGiftEntity? = null;

    private var guuid: String? = ""
    private var userId: String = ""
    private var isFree: Int = 1
    /**
     * Stays -1 when the extra is missing, and is then sent to the model as "-1".
     */
    private var id: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_gift)
    }

    override fun initData() {
        guuid = intent.getStringExtra("guuid")
        userId = intent.getStringExtra("userId")
        isFree = intent.getIntExtra("isFree", 1)
        id = intent.getIntExtra("id", -1)
        ivBack.singleClick { finish() }
        // The subscription goes into the base class's disposables, and any payment-success event
        // closes this screen.
        disposables.add(RxBus.BUS.toObservable(PaySuccessEvent::class.java).subscribe {
            finish()
        })

        val entity = intent.getParcelableExtra<ExpertSimpleEntity>("entity")
        Glide.with(this)
            .load(entity.img)
            .cropCenterToRound()
            .into(ivIcon)
        tvName.text = entity.name
        // Five gift tiles per row, scrolling vertically.
        recyclerView.layoutManager = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        // Errors from any model request end the loading indicator shown at startup or on confirm.
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }
        // The spinner stays until either the gift list or an error arrives.
        showLoading()
        model.getGiftList()
        model.sendGiftLiveData.observe(this) {
            dismissLoading()
            adapter.update(it)
        }
        // The order amount comes from the selected gift's money, as a Double in the entity and as
        // the raw string in the "orderMoney" extra. The order number is passed on unchanged.
        model.orderNumberLiveData.observe(this) {
            dismissLoading()
            val user =
                SharedPreferencesUser.getInstance().getUser(this)
            val entity = TakeOrderEntity()
            entity.expert_userid = userId
            entity.expert_uid = guuid
            entity.user_uid = user.guuid
            entity.user_userid = user.id
            entity.order_money = sendGiftEntity?.money!!.toDouble()
            val intent = Intent(this, ConfirmOrderActivity::class.java)
            intent.putExtra("orderNumber", it)
            intent.putExtra("orderEntity", entity)
            intent.putExtra("orderMoney", sendGiftEntity?.money)
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        // Checks run in order: first that a gift is selected, then that its money parses as a
        // number. Only then is the request sent.
        tvConfirm.singleClick {
            when {
                sendGiftEntity == null -> infoToast("请选择要送出的心意")
                // The custom tile holds its label, not an amount, until one is entered.
                sendGiftEntity?.money?.toDoubleOrNull() == null -> infoToast("请输入金额")

                else -> {
                    sendGiftEntity?.let {
                        showLoading()
                        model.sendGift(id.toString(), it)
                    }
                }
            }
        }
    }

}
