package com.lorvavio.hospital.tools

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.lorvavio.hospital.R

/**
 * Asks for the payment password: PayPswDialog(context).builder().setOnOkClick { … } shows it; OK
 * hands the typed password to the listener and closes it, Cancel only closes it.
 */
class PayPswDialog(private val context: Context) {
    private var dialog: Dialog? = null
    private lateinit var etPayPsw: EditText
    private var onOkClick: OnOkClick? = null

    fun builder(): PayPswDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_psw, null)
        etPayPsw = view.findViewById<EditText>(R.id.etPayPsw)!!
        view.findViewById<TextView>(R.id.tvPayPswCancel)!!.setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvPayPswOk)!!.setOnClickListener {
            val payPwd = etPayPsw.text.toString()
            dismiss()
            onOkClick?.onOkClick(payPwd)
        }
        dialog = Dialog(context, R.style.MyDialog).apply { setContentView(view) }
        return this
    }

    /** Keeps the listener and shows the dialog. */
    fun setOnOkClick(onOkClick: OnOkClick): PayPswDialog {
        this.onOkClick = onOkClick
        dialog?.show()
        return this
    }

    /** Closes the dialog if it is showing; a dialog never built has nothing to close. */
    fun dismiss() {
        dialog?.dismiss()
    }

    fun interface OnOkClick {
        fun onOkClick(payPwd: String)
    }
}
