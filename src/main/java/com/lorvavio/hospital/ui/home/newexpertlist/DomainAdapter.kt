package com.lorvavio.hospital.ui.home.newexpertlist

import android.widget.TextView
import com.lorvavio.hospital.R
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick

/**
 * Items are label/number pairs; the label is shown and the whole pair goes to the listener on
 * click.
 */
class DomainAdapter : LiteAdapter<Pair<String, Int>>(R.layout.item_domain_text) {

    var listener: ((Pair<String, Int>) -> Unit)? = null

    /**
     * Only one item shows as selected; this holds that view so the next selection can clear it.
     */
    private var lastSelectView: TextView? = null

    fun clearSelect() {
        lastSelectView?.also {
            it.isSelected = false
        }
        // Forgetting the view keeps a later click from touching a recycled row.
        lastSelectView = null
    }

    fun setSelect(position: Int) {
        lastSelectView?.isSelected = true
        listener?.invoke(datas[position])
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = datas[position]
        holder.itemView.apply {
            val tv = findViewById<TextView>(R.id.tv)!!
            // Binding position 0 marks it as selected by default and clears any earlier selection.
            if (position == 0) {
                lastSelectView?.isSelected = false
                tv.isSelected = true
                lastSelectView = tv
            }
            tv.text = item.first
            tv.singleClick {
                lastSelectView?.isSelected = false
                tv.isSelected = true
                lastSelectView = tv
                listener?.invoke(item)

            }
        }
    }
}
