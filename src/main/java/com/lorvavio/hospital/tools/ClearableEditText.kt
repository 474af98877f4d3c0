/*
 * A text field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. init picks the icon, hides it and registers the view as
 * its own focus and text listener. Focus changes and text edits then toggle the icon, and
 * onTouchEvent clears the text when a release lands on it.
 */
package com.lorvavio.hospital.tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.lorvavio.hospital.R

class ClearableEditText : EditText, View.OnFocusChangeListener, TextWatcher {

    private var drawable: Drawable? = null
    private var focusListener: View.OnFocusChangeListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // Index 2 is the right-hand compound drawable. A drawable set there in XML becomes the
        // icon; otherwise the built-in resource is used.
        drawable = compoundDrawables[2]
        if (drawable == null) {
            drawable = resources.getDrawable(R.drawable.edit_delect)
        }
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds.
        drawable!!.setBounds(0, 0, drawable!!.intrinsicWidth, drawable!!.intrinsicHeight)

        setClearIconVisible(false)
        // This goes through super because the override below only stores outside listeners.
        // onFocusChange then forwards to that stored listener, so both run.
        super.setOnFocusChangeListener(this)
        addTextChangedListener(this)
    }

    override fun setOnFocusChangeListener(listener: View.OnFocusChangeListener) {
        focusListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The icon slot is null while the icon is hidden, so taps at the right edge do nothing
        // then.
        if (compoundDrawables[2] != null) {
            if (event.action == MotionEvent.ACTION_UP) {
                // For example, with width 500, right padding 20 and icon width 40, a release past
                // x 440 counts as a tap on the icon.
                if (event.x > width - paddingRight - drawable!!.intrinsicWidth) {
                    setText("")
                    // Turning the release into a cancel keeps the superclass from handling it as
                    // an ordinary tap.
                    event.action = MotionEvent.ACTION_CANCEL
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            setClearIconVisible(text.isNotEmpty())
        } else {
            setClearIconVisible(false)
        }
        focusListener?.onFocusChange(v, hasFocus)
    }

    protected fun setClearIconVisible(visible: Boolean) {
        val drawable = if (visible) this.drawable else null
        setCompoundDrawables(
                compoundDrawables[0], compoundDrawables[1], drawable, compoundDrawables[3]
        )
    }

    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        setClearIconVisible(hasFocus() && s.isNotEmpty())
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
}
