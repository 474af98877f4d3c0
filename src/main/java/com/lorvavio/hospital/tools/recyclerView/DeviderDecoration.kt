package com.lorvavio.hospital.tools.recyclerView

import android.content.Context
import android.support.v7.widget.DividerItemDecoration

/**
 * A thin divider between the rows of a list, vertical unless told otherwise.
 */
class DeviderDecoration(context: Context?, orientation: Int = DividerItemDecoration.VERTICAL) :
    DividerItemDecoration(context!!, orientation)
