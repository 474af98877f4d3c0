/*
 * Shows the outcome of a payment, described by a PayStatusEntity passed as the "status" extra. On
 * success it posts PaySuccessEvent on RxBus once the data is set up. The entity's flags then
 * decide which views and buttons are shown.
 */
package com.lorvavio.hospital.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.entity.PayStatusEntity
import com.lorvavio.hospital.ui.mine.myreserve.MyReserveDetailActivity
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.android.synthetic.main.activity_pay_status.*

/** 支付状况  */
class PayStatusActivity : BaseAct() {
    private lateinit var entity:PayStatusEntity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_status)
    }

    override fun initData() {
        // The extra must be present, since the click handlers below read the lateinit entity.
        entity=intent.getParcelableExtra("status")
        if (!entity.isError){
            RxBus.BUS.post(PaySuccessEvent())
        }
        ivBack.onclick {
            finish()
        }
        tvSuccessBackHome.onclick {
            // Both home buttons open HomeActivity without finishing this screen.
            startActivity(Intent(this, HomeActivity::class.java))
        }
        tvOrderDetails.onclick {
            val detailIntent = Intent(this, MyReserveDetailActivity::class.java)
            // The order number goes to the reservation detail screen as the "id" extra, and this
            // screen then closes.
            detailIntent.putExtra("id", entity.orderNumber)
            startActivity(detailIntent)
            finish()
        }
        tvErrorBackHome.onclick {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        if (entity.isError){
            tvTitle.text="支付失败"
            // The status image's selected state marks a failed payment.
            ivStatus.isSelected=true
            tvFailed.visibility= View.VISIBLE
            tvFailed2.visibility= View.VISIBLE
            tvFailed2.text=entity.statusText
            tvErrorBackHome.visibility= View.VISIBLE
            tvSuccessBackHome.visibility= View.GONE
        }else{
            tvTitle.text="支付成功"
            ivStatus.isSelected=false
            tvSuccess.visibility= View.VISIBLE
            tvSuccess2.visibility= View.VISIBLE
            // Only type "2" shows order details and the success home button. Other types show the
            // error-style home button, even after a successful payment.
            if ("2"!=entity.type){
                tvOrderDetails.visibility= View.GONE
                tvSuccessBackHome.visibility= View.GONE
                tvErrorBackHome.visibility= View.VISIBLE
            }else{
                tvSuccessBackHome.visibility= View.VISIBLE
                tvOrderDetails.visibility= View.VISIBLE
            }

        }

    }
}
