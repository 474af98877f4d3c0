package com.lorvavio.hospital.tools

import android.content.Context
import android.content.Intent
import android.net.Uri

object CommonUtil {

    /** The server's text, or "" where it sent none (null, or the text "null"). */
    fun judgmentTxtValue(value: String?): String = if (value == null || value == "null") "" else value

    /** The server's number as text, or "0" where it sent none (null, "", or the text "null"). */
    fun judgmentCostValue(value: String?): String = if (value.isNullOrEmpty() || value == "null") "0" else value

    /** Opens the dialler with the number filled in. */
    fun callPhoneNumber(context: Context, phoneNumber: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
