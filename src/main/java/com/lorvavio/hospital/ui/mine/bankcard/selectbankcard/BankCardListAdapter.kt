/*
 * Binds each bank card entity to a list row, showing a fixed placeholder bank icon, the bank name
 * and a masked account number. Taps on the row and on its delete button are passed to the
 * itemListener and deleteListener callbacks, which callers assign. While a callback is unset, its
 * tap does nothing.
 */
package com.lorvavio.hospital.ui.mine.bankcard.selectbankcard

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.BankCardEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenter
import com.pridanix.ktea.ktExtends.onclick

class BankCardListAdapter : LiteAdapter<BankCardEntity>(R.layout.item_bank_card_list) {
    var itemListener: ((BankCardEntity) -> Unit)? = null
    var deleteListener: ((BankCardEntity) -> Unit)? = null
    override fun onBindViewHolder(holder: VH, position: Int) {
        val itemData = datas[position]
        holder.itemView.apply {

            Glide.with(holder.itemView.context).load(R.mipmap.icon_bank_placeholder)
                .cropCenter()
                .into(findViewById<ImageView>(R.id.bank_icon)!!)

            // The account length bounds the substring, so a 16-character account is cut from index
            // 12 to 16 and shows only its last four characters.
            val length = itemData.bankAccount?.length
            findViewById<TextView>(R.id.bank_name)!!.text = itemData.bankName
            // Masked card number: only the last four digits are shown
            findViewById<TextView>(R.id.bank_num)!!.text =
                "  ****  ****  ****  " + itemData.bankAccount?.substring(
                    length!! - 4,
                    length
                )
            this.findViewById<RelativeLayout>(R.id.bank_root_view)!!.onclick {
                itemListener?.invoke(itemData)
            }
            this.findViewById<Button>(R.id.bank_card_delete)!!.onclick {
                deleteListener?.invoke(itemData)
            }
        }
    }
}
