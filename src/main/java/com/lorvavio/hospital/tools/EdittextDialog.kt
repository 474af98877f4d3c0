package com.lorvavio.hospital.tools

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.lorvavio.hospital.R

/**
 * Asks for an amount: EdittextDialog(context).builder().setOnOkClick { … } shows it; OK hands the
 * typed text ("" when nothing was typed) to the listener and closes it, Cancel only closes it.
 */
class EdittextDialog(private val context: Context) {
    private var dialog: Dialog? = null
    private lateinit var etInput: EditText
    private var onOkClick: OnOkClick? = null

    fun builder(): EdittextDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null)
        etInput = view.findViewById<EditText>(R.id.etDialogInput)!!
        view.findViewById<TextView>(R.id.tvDialogCancel)!!.setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvDialogOk)!!.setOnClickListener {
            val text = etInput.text.toString().trim()
            dismiss()
            onOkClick?.onOkClick(text)
        }
        dialog = Dialog(context, R.style.MyDialog).apply { setContentView(view) }
        return this
    }

    /** Keeps the listener and shows the dialog. */
    fun setOnOkClick(onOkClick: OnOkClick): EdittextDialog {
        this.onOkClick = onOkClick
        dialog?.show()
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun interface OnOkClick {
        fun onOkClick(payPwd: String)
    }
}
