/*
 * Shows time slots as single TextViews with time, price and a status word, and lets the user pick
 * slots through the selection helpers inherited from LiteAdapter. When selectCount is 1, a click
 * replaces any earlier pick and reports the entity to listener. In any other mode up to two slots
 * may be held, and listener then gets null. The second slot must have a TimeValue exactly 1 away
 * from the first and the same ProductNo. Every click on an enabled row ends by rebinding the whole
 * list.
 */
package com.lorvavio.hospital.ui.order.adapter

import android.widget.TextView
import android.widget.Toast
import com.lorvavio.hospital.R
import com.lorvavio.hospital.entity.ProduceTimeEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.views.FancyToast
import com.vise.log.ViseLog
import kotlin.math.abs

class AppointmentTimeAdapter : LiteAdapter<ProduceTimeEntity>(R.layout.appointment_time_item) {

    //选择的数量，默认不选
    var selectCount = -1
    /**
     * Set only in single-pick mode and never reset to null here, so it keeps the last pick even
     * after that slot is deselected.
     */
    var selectEntity: ProduceTimeEntity? = null // 选中的
    /**
     * Gets the entity in single-pick mode when the clicked slot ends up selected; otherwise it
     * gets null with the position.
     */
    var listener: ((ProduceTimeEntity?, Int) -> Unit)? = null

    override fun onBindViewHolder(vh: VH, position: Int) {
        vh.setIsRecyclable(true)
        val itemView = vh.itemView
        val textView = itemView as TextView
        val entity = datas[position]
        // Only IsBookable 1 enables the view, and click handling and highlighting are set up only
        // for enabled rows.
        val enable = entity.IsBookable == 1
        textView.isEnabled = enable
        if (textView.isEnabled) {
            textView.isSelected = false
        }
        // IsBookable 0 and 1 each get their own status word; any other value falls to the last
        // label.
        var isBookable = ""
        if (entity.IsBookable == 0) {
            isBookable = "已预约"
        } else if (entity.IsBookable == 1) {
            isBookable = "可预约"
        } else {
            isBookable = "已过期"
        }
        // For example, UnitPrice 12.5 shows as ￥12.50 between the time and the status, with four
        // spaces between each part; the number follows the default locale format.
        textView.text =
            "${entity.TimeDisplay}    ￥${
                "%.2f".format(entity.UnitPrice)
            }    $isBookable"
        if (textView.isEnabled) {
            textView.isSelected = isSelected(position)
            //要实现多选的效果，有一点需要注意：就是先点击选择的时候，先判断被选择的有多少个
            //状态一：=0（从未选择过）；状态二：=1；状态三：=2；
            textView.singleClick {
                // With nothing selected, the clicked slot becomes the first pick in either mode.
                if (getSelectedItemCount() == 0) { //如果被选择的item的数量是0（状态一）
                    switchSelectedState(position) //标记这个被选择的item的位置
                    textView.isSelected = isSelected(position) //设为选中的状态
                    when (selectCount) {
                        1 ->
                            if (textView.isSelected) { //设置点击高亮
                                selectEntity = entity
                                listener?.invoke(entity, position)
                            } else {
                                listener?.invoke(null, position)
                            }
                        else -> listener?.invoke(null, position)
                    }
                } else if (getSelectedItemCount() == 1) { //如果被选择的item的数量是1（状态二）
                    // Single-pick mode clears every earlier pick before marking this one, so only
                    // the newest position stays selected.
                    if (selectCount == 1) { //选择一个的时候，前一个值和现在这个值不相等的时候，则需要取消前面这个，在选上这个
                        clearSelectedState()
                        switchSelectedState(position)
                        textView.isSelected = isSelected(position)
                        if (textView.isSelected) {
                            ViseLog.d("isSelected------>   " + 1)
                            selectEntity = entity
                            listener?.invoke(entity, position)
                        } else {
                            listener?.invoke(null, position)
                            ViseLog.d("isSelected------>   " + 3)
                        }
                    } else {
                        // This is the distance from the one held slot. For example, held 5 and
                        // clicked 6 gives 1, which may be added, while held 5 and clicked 7 gives
                        // 2, which is refused.
                        val gap = abs(entity.TimeValue - getSelectedItemList()[0].TimeValue)
                        when {
                            gap != 1 -> {
                                // A gap other than 1 is accepted only to deselect the held slot
                                // itself; any other slot shows the consecutive-time toast.
                                if (isSelected(position)) {
                                    switchSelectedState(position) //标记这个被选择的item的位置
                                    textView.isSelected = isSelected(position) //设为选中的状态
                                    listener?.invoke(null, position)
                                } else {
                                    FancyToast.makeText(
                                        textView.context,
                                        "请选择连续的时间!",
                                        Toast.LENGTH_SHORT,
                                        FancyToast.ERROR
                                    ).show()
                                }
                            }
                            // Adjacent slots must also share the held slot's ProductNo before the
                            // second pick is marked.
                            entity.ProductNo != getSelectedItemList()[0].ProductNo -> {
                                FancyToast.makeText(
                                    textView.context,
                                    "产品编号不一致，请重新选择!",
                                    Toast.LENGTH_SHORT,
                                    FancyToast.ERROR
                                ).show()
                            }
                            else -> {
                                switchSelectedState(position) //标记这个被选择的item的位置
                                textView.isSelected = isSelected(position) //设为选中的状态
                                listener?.invoke(null, position)
                            }
                        }
                    }
                } else if (getSelectedItemCount() == 2) { //如果被选择的item的数量是2（状态三）
                    // With two slots held, a click can only release one of them; a third pick is
                    // refused with a toast.
                    if (isSelected(position)) { //如果未被选择的item已有2条记录了，如果再次点击有被选择的记录，则取消被选择的状态
                        switchSelectedState(position)
                        textView.isSelected = isSelected(position)
                        listener?.invoke(null, position)
                    } else {
                        FancyToast.makeText(
                            textView.context,
                            "时间已选择满,请先取消一个!",
                            Toast.LENGTH_SHORT,
                            FancyToast.ERROR
                        ).show()
                    }
                }
                // Rebinds all rows because only this row's view was updated directly, and other
                // rows may have lost their selection.
                notifyDataSetChanged()
            }
        }
    }
}
