/*
 * A vertical LinearLayout built in code: a close text, a numeric password field capped at LENGTH
 * characters, and a forgot-password text. Their events go to one OnPasswordInputFinish listener,
 * set through setOnFinishInput. Until a listener is set, every event is dropped, since each call
 * goes through listener?.
 */
package com.lorvavio.hospital.ui.mine.passwordview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A six-digit password entry: a close link, the digit field and a "forgot" link. Six digits call
 * inputFinish, the links call outfo and forgetPwd.
 */
class PasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: OnPasswordInputFinish? = null

    private val close = TextView(context).apply {
        text = "×"
        textSize = 20f
        setOnClickListener { listener?.outfo() }
    }

    private val input = EditText(context).apply {
        // Combining the number class with the password variation gives a digit keypad and masks
        // the digits.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The length filter stops input at six characters, so afterTextChanged never sees a longer
        // text.
        filters = arrayOf(InputFilter.LengthFilter(LENGTH))
        gravity = Gravity.CENTER
        letterSpacing = 0.5f
    }

    private val forget = TextView(context).apply {
        text = "忘记密码？"
        gravity = Gravity.END
        setOnClickListener { listener?.forgetPwd() }
    }

    init {
        orientation = VERTICAL
        addView(close)
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(forget, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires each time the text becomes exactly six characters long. Deleting the sixth
                // digit and typing it again calls the listener a second time.
                if (s != null && s.length == LENGTH) listener?.inputFinish()
            }
        })
    }

    /**
     * A later call replaces the earlier listener, since only one is kept.
     */
    fun setOnFinishInput(listener: OnPasswordInputFinish) {
        this.listener = listener
    }

    /** The digits entered so far. */
    fun getStrPassword(): String = input.text.toString()

    companion object {
        private const val LENGTH = 6
    }
}
