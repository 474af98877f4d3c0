/*
 * A generic RecyclerView adapter that keeps its rows in datas, inflates the one layoutRes for
 * every row, and records selection by position in a SparseBooleanArray. update and addAll change
 * the list, run the doExtra hook, then refresh every row. The selection methods add or remove
 * position keys and notify only the rows they touch.
 */
package com.pridanix.ktea.base

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * @Description RecyclerView的抽象Adapter
 *
 */
abstract class LiteAdapter<T>(private val layoutRes: Int) :
    RecyclerView.Adapter<LiteAdapter.VH>() {

    val datas: MutableList<T> by lazy {
        mutableListOf<T>()
    }

    private val selectedItems: SparseBooleanArray by lazy {
        SparseBooleanArray()
    }

    fun update(list: List<T>) {
        // The new data is in place before doExtra runs, so a subclass can adjust datas before the
        // rows are rebound.
        if (!datas.isEmpty()) datas.clear()
        datas.addAll(list)
        doExtra()
        notifyDataSetChanged()
    }

    fun addItem(item: T) {
        datas.add(item)
        // The new item's index: with 3 items, adding one notifies position 3.
        notifyItemInserted(datas.size - 1)
    }

    fun addAll(list: List<T>) {
        datas.addAll(list)
        doExtra()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }


    override fun getItemCount() = datas.size

    /**
     * Each position reports its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int) = position

    /**
     * 需要处理的特殊逻辑，例如对部分数据加工　
     */
    open fun doExtra() {}


    /**
     * 判断某一项的选择状态
     * @param position 需要判断的项的下标
     */
    fun isSelected(position: Int) = getSelectedItemPosition().contains(position)

    /**
     * 切换某项的选择状态
     * @param position 需要选择的项的下标
     */
    fun switchSelectedState(position: Int) {
        // A selected position is removed rather than set to false, so the array holds only
        // selected keys and its size is the selection count.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position)
        } else {
            selectedItems.put(position, true)
        }
        notifyItemChanged(position)
    }

    /**
     * 清除所有选择状态
     */
    fun clearSelectedState() {
        // The positions are copied first, because after clear() no keys remain to notify.
        val selectedItems = getSelectedItemPosition()
        this.selectedItems.clear()
        selectedItems.forEach {
            notifyItemChanged(it)
        }
    }

    /**
     * 选择所有项
     */
    fun selectAllItems() {
        // Clearing first refreshes the rows that were already selected; then 4 items give keys 0
        // to 3 and a count of 4.
        clearSelectedState()
        val size = getItemCount()
        (0 until size).forEach {
            selectedItems.put(it, true)
            Log.i("tag", "---i=$it")
            notifyItemChanged(it)
        }
    }

    /**
     * 获取被选中项数量
     */
    fun getSelectedItemCount(): Int = selectedItems.size()

    /**
     * 获取被选中项的位置集合
     */
    fun getSelectedItemPosition(): List<Int> =
        mutableListOf<Int>().apply {
            (0 until selectedItems.size()).forEach {
                // SparseBooleanArray keeps its keys sorted, so the positions come back in
                // ascending order.
                add(selectedItems.keyAt(it))
            }
        }

    /**
     * 获取被选中项的数据集合
     */
    fun getSelectedItemList(): List<T> = mutableListOf<T>().apply {
        (0 until selectedItems.size()).forEach {
            // Selection is keyed by position and is not reset by update or addAll; a key at or
            // beyond datas.size is skipped here.
            val position = selectedItems.keyAt(it)
            if (position < datas.size) add(datas[position])
        }
    }


    class VH(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Serializes any object with fastjson into an OkHttp body of type application/json.
     */
    fun toJsonString(any: Any): RequestBody {
        return RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(any))
    }

}
