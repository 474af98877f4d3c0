/*
 * Holds its own list of coupons and shows one row per coupon in a RecyclerView. notifyData
 * replaces the whole list and redraws it, and each bound row reads the coupon at its position.
 */
package com.lorvavio.hospital

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvavio.hospital.entity.CouponListEntity

/** The rows of the coupon dialog (MyCouponListView): each coupon's name and face value. */
class DialogCouponAdapter(private val context: Context) : RecyclerView.Adapter<DialogCouponAdapter.Holder>() {
    /**
     * The adapter's own list. The caller's items are copied in, so later changes to the caller's
     * list do not show until notifyData runs again.
     */
    private val coupons = mutableListOf<CouponListEntity>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvCouponName)
        val money: TextView = view.findViewById(R.id.tvCouponMoney)
    }

    /**
     * A null list empties the dialog rather than failing, and duplicate coupons are kept as
     * separate rows.
     */
    fun notifyData(list: List<CouponListEntity>?) {
        coupons.clear()
        list?.let { coupons.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_dialog_coupon, parent, false))

    override fun getItemCount() = coupons.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = coupons[position].coupName
        holder.money.text = coupons[position].denomination
    }
}
