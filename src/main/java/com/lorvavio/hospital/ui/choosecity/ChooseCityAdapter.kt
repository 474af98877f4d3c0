/*
 * Shows a city list grouped by initial letter. Each row shows its city name, and the tag header
 * appears only on the first row of each run of rows that share an upper-cased initial. A section
 * is the character code of that initial, and getPositionForSection scans from the top for the
 * first row with a matching code, so headers group correctly only if the rows are sorted by
 * letters. A click listener set through setOnItemClickListener is attached to each row as it is
 * bound.
 */
package com.lorvavio.hospital.ui.choosecity

import android.view.View
import android.widget.TextView

import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.chooseCity.ChooseCityEntity
import com.pridanix.ktea.base.LiteAdapter
import com.vise.log.ViseLog

class ChooseCityAdapter: LiteAdapter<ChooseCityEntity>(R.layout.choose_city_item) {

    override fun onBindViewHolder(holder: VH, position: Int) {
        val itemView = holder.itemView
        val entity = datas[position]
        // A row shows its tag only if it is the first row of its section. For example, letters
        // "a", "A", "B" give sections 65, 65 and 66; position 1 maps back to position 0, so only
        // rows 0 and 2 show a tag.
        if(position == getPositionForSection(getSectionForPosition(position))) {
            itemView.findViewById<TextView>(R.id.tvTag)!!.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvTag)!!.text = entity.letters
        }else {
            itemView.findViewById<TextView>(R.id.tvTag)!!.visibility = View.GONE
        }
        // The listener is read at bind time, so a listener set after rows are bound reaches only
        // rows bound later.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener { mOnItemClickListener!!.onItemClick(holder.itemView, position) }
        }

        itemView.findViewById<TextView>(R.id.tvName)!!.text = entity.cityName
        ViseLog.d(entity.cityName)
    }

    // First position whose upper-cased letters start with the given section character, or -1
    fun getPositionForSection(section: Int): Int {
        (0 until itemCount).forEach {
            val letters = datas[it].letters
            val firstChar = letters.toUpperCase()
            // This compares against an upper-cased character code, as produced by
            // getSectionForPosition.
            if (firstChar[0].toInt() == section) {
                return it
            }
        }
        return -1
    }

    fun getSectionForPosition(position: Int): Int {
        // The section is the character code of the row's upper-cased first letter.
        return datas[position].letters.toUpperCase()[0].toInt()
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }
}
