package com.lorvavio.hospital.tools.recyclerView

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

/** The theme's list divider between rows (orientation VERTICAL by default). */
class DeviderDecoration(context: Context?, orientation: Int = LinearLayoutManager.VERTICAL) :
        DividerItemDecoration(context!!, orientation)
