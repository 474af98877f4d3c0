/*
 * Base activity that reacts to a lost login token by wiping saved user state, detaching the push
 * alias and stopping push, then asking the user to log in; it also wraps the soft keyboard. The
 * prompt is one lazily built dialog reused for every token loss, so repeated calls never stack
 * copies. It cannot be dismissed by back or outside taps, so the user must pick a button.
 */
package com.lorvavio.hospital.base

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.ui.login.LoginActivity
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.net.http.RequestData

abstract class BaseAct : BaseActivity() {
    protected val imm: InputMethodManager by lazy {
        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    val alertDialog: AlertDialog by lazy {
        // The positive button opens the login screen; the dialog closes itself on the click.
        AlertDialog.Builder(this).setMessage("为了能为您提供更好的服务, 请前往登录.").setPositiveButton("去登录") { dialog, which ->
            val intent = Intent()
            intent.setClass(this, LoginActivity::class.java)
            startActivity(intent)
        }.setNegativeButton("取消") { dialog, which ->
            dismissLoading()
            alertDialog?.cancel()
        }.setCancelable(false).create()
    }

    /**
     * Clears every stored credential before showing the prompt.
     */
    override fun tokenLoseDoing() {
        PreManager.instance().saveString("userId", "")
        PreManager.instance().saveString("uid", "")
        PreManager.instance().saveBool("isRealPop", false)
        RequestData.setToken("")
        Token.setToken("")
        Token.quit()
        SharedPreferencesUser.getInstance().clearUser(this)
        JPushInterface.setAlias(this, 1, "")
        JPushInterface.stopPush(this)
        // Guards against showing the dialog again while it is already up.
        if(!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here builds the dialog even if no token loss happened.
        alertDialog.dismiss()
    }

    fun showSoftInput(et: EditText) {
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(et: EditText){
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0)
    }
}
