/*
 * Fills each trade-record row from a TradeRecordEntity, turning the numeric pay mode and pay
 * status codes into Chinese labels through getPayMode and getPayStatus. Status 1 (paid) is drawn
 * in green and every other status in gray.
 */
package com.lorvavio.hospital.ui.mine.adapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.TradeRecordEntity
import com.pridanix.ktea.base.LiteAdapter
import kotlinx.android.synthetic.main.item_trade_record.view.*

/**
 *Describe: 交易记录列表Adapter
 */
class MyTradeRecordAdapter : LiteAdapter<TradeRecordEntity>(R.layout.item_trade_record) {


    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        holder.itemView.run {
            tv_title.text = entity.description
            tvTime.text = entity.payTime
            tvType.text = getPayMode(entity.payMode)
            tvOrder.text = entity.businessNo
            tv_price.text = "￥${entity.payMoney}"
            // The == 1 check also accepts a null status, which falls to the gray branch.
            if (entity.payStatus == 1) {
                tvPayStatus.setTextColor(resources.getColor(R.color.text_green))
            } else {
                tvPayStatus.setTextColor(resources.getColor(R.color.text_gray2))
            }
            // The !! throws NullPointerException when payStatus is null, so each row needs a
            // non-null status here.
            tvPayStatus.text = getPayStatus(entity.payStatus!!)
        }
    }

    // Codes 0–3 are in-app balances (balance, diamonds, points, vouchers), 10–13 are WeChat and
    // 20–21 are Alipay. For example, 21 gives the Alipay web label, and an unlisted code such as 4
    // gives 未知.
    fun getPayMode(payMode: Int): String {
        val payModeDesc: String
        payModeDesc = when (payMode) {
            0 -> "余额支付"
            1 -> "钻石支付"
            2 -> "积分支付"
            3 -> "代金券支付"
            20 -> "支付宝APP支付"
            21 -> "支付宝网页支付"
            10 -> "微信公众号支付"
            11 -> "微信APP支付"
            12 -> "微信Native支付"
            13 -> "微信H5支付"
            else -> "未知"
        }
        return payModeDesc
    }

    // 0 is unpaid, 1 is paid and 2 is refunded. Any other code gives 未知.
    fun getPayStatus(payStatus: Int): String {
        val payStatusDesc: String
        payStatusDesc = when (payStatus) {
            0 -> "未支付"
            1 -> "已支付"
            2 -> "已退款"
            else -> "未知"
        }
        return payStatusDesc
    }

}
