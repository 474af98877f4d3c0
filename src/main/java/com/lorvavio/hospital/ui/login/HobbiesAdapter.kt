/*
 * Binds each hobby to a row with an image, a name and a selectable status icon, tracking how many
 * hobbies are chosen and which ids. The server's checked flag is read only the first time an
 * entity object is bound. After that, isCheck alone holds the state. The click listener toggles
 * isCheck, and ids reads it.
 */
package com.lorvavio.hospital.ui.login

import android.widget.ImageView
import android.widget.TextView
import java.util.Collections
import java.util.IdentityHashMap

import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.HobbyEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.cropCenter

class HobbiesAdapter : LiteAdapter<HobbyEntity>(R.layout.hobby_item) {

    //选择的爱好个数
    var hobbyCount = 0

    //已按服务端状态初始化过的条目
    private val seeded: MutableSet<HobbyEntity> =
        Collections.newSetFromMap(IdentityHashMap<HobbyEntity, Boolean>())

    /**
     * Every bind recounts hobbyCount over all datas, so it agrees with the isCheck flags after
     * each bind.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.let { iv ->
            val item = datas[position]
            Glide.with(holder.itemView.context).load(item.img).cropCenter()
                .into(iv.findViewById<ImageView>(R.id.ivIcon))
            // On first bind only the string "1" marks a hobby as chosen. Any other value shows it
            // unselected; later binds keep the current selection.
            if (if (seeded.add(item)) item.checked == "1" else item.isCheck) {
                iv.findViewById<ImageView>(R.id.ivStatus).isSelected = true
                datas[position].isCheck = true
            } else {
                iv.findViewById<ImageView>(R.id.ivStatus).isSelected = false
                datas[position].isCheck = false
            }
            hobbyCount = datas.count { it.isCheck }
            iv.findViewById<TextView>(R.id.tvName).text = item.name
            // With the status icon not clickable, taps on it reach the row's listener below.
            iv.findViewById<ImageView>(R.id.ivStatus).isClickable = false
            // Toggles from the icon's selected state and changes the count by one instead of
            // recounting.
            holder.itemView.setOnClickListener {
                if (iv.findViewById<ImageView>(R.id.ivStatus).isSelected) {
                    iv.findViewById<ImageView>(R.id.ivStatus).isSelected = false
                    item.isCheck = false
                    hobbyCount -= 1
                } else {
                    iv.findViewById<ImageView>(R.id.ivStatus).isSelected = true
                    item.isCheck = true
                    hobbyCount += 1
                }
            }
        }
    }

    /**
     * Joins the ids of checked items in datas order, comma-separated. For example, with ids 3 and
     * 7 checked the result is "3,7", and with none checked it is an empty string.
     */
    val ids: String
        get() {
            val ss = StringBuilder()
            for (item in datas) {
                if (item.isCheck) {
                    if (ss.isNotEmpty()) {
                        ss.append(",")
                    }
                    ss.append(item.id)
                }
            }
            return ss.toString()
        }
}
