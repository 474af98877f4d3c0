/*
 * Shows the password-entry layout and reacts to the PasswordView's callbacks: completed input and
 * the forgot-password action each show a short toast, while outfo closes the activity.
 */
package com.lorvavio.hospital.ui.mine

import android.os.Bundle
import android.widget.Toast
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.passwordview.OnPasswordInputFinish
import com.lorvavio.hospital.ui.mine.passwordview.PasswordView

class EntryPasswordActivity : BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entry_password)
    }

    override fun initData() {
        // The !! makes a layout without pwd_view throw an exception here rather than silently skip
        // attaching the listener.
        findViewById<PasswordView>(R.id.pwd_view)!!.setOnFinishInput(object : OnPasswordInputFinish{
            override fun inputFinish() {
                Toast.makeText(this@EntryPasswordActivity,"密码输入完成",Toast.LENGTH_SHORT).show()
            }

            override fun outfo() {
                finish()
            }

            override fun forgetPwd() {
                Toast.makeText(this@EntryPasswordActivity,"忘记密码",Toast.LENGTH_SHORT).show()
            }

        })
    }
}
