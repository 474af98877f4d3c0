/*
 * Shows a single-choice list of text labels built from (label, Int) pairs, where the chosen row is
 * shown through the TextView's isSelected state. The adapter remembers the chosen position and the
 * view that currently shows it. Binding marks the chosen row again after views are recycled. A tap
 * moves the mark and passes the pair to listener.
 */
package com.lorvavio.hospital.ui.home.newexpertlist

import android.widget.TextView
import com.lorvavio.hospital.R
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick

class DomainAdapter : LiteAdapter<Pair<String, Int>>(R.layout.item_domain_text) {

    var listener: ((Pair<String, Int>) -> Unit)? = null

    /**
     * Lets a tap or clearSelect remove the old highlight straight away, without rebinding the
     * list.
     */
    private var lastSelectView: TextView? = null

    private var selectedPosition = 0

    fun clearSelect() {
        lastSelectView?.also {
            it.isSelected = false
        }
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
            // The selected position (position 0 by default) is marked on bind; other rows are cleared.
            tv.isSelected = position == selectedPosition
            if (tv.isSelected) {
                lastSelectView = tv
            } else if (lastSelectView === tv) {
                lastSelectView = null
            }
            tv.text = item.first
            tv.singleClick {
                lastSelectView?.isSelected = false
                tv.isSelected = true
                lastSelectView = tv
                // Saved so the highlight comes back when this row is bound again later.
                selectedPosition = position
                listener?.invoke(item)

            }
        }
    }
}
