package com.lorvavio.hospital.tools

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Spinner

object SpinnerUtil {

    /** Fills the spinner with the objects, each shown by its toString(). */
    @JvmStatic
    fun initObjectSpinnerAdapter(spinner: Spinner, list: List<Any>?, context: Context) {
        val adapter = ArrayAdapter<Any>(context, android.R.layout.simple_spinner_item, list ?: emptyList())
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }
}
