package com.lorvavio.hospital.tools.recyclerView

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Leaves space (px) below each item, and half of it on each side when the list has several columns. */
class SpaceItemDecoration(private val space: Int, private val spanCount: Int = 1) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
        if (spanCount > 1) {
            outRect.left = space / 2
            outRect.right = space / 2
        }
    }
}
