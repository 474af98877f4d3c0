/*
 * Edits the user's nickname: the field is seeded from the intent's nick, and submitting checks
 * that it is non-empty and free of 星禾 before asking ModifyUserInfoModel to save it with the
 * unchanged gender. Replies come back through the model's modifyLiveData and errorLiveData, which
 * this screen observes to show a toast, update the stored user and close.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.entity.UserDetailEntity
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.net.http.DialogShutDown
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.android.synthetic.main.activity_modify_nick.*
import unnamed.errorToast
import unnamed.infoToast

class ModifyNickActivity : BaseAct(), View.OnClickListener {

    /**
     * Obtained through ViewModelProviders, so the model is scoped to this activity and keeps its
     * LiveData across configuration changes.
     */
    private val model: ModifyUserInfoModel by lazy {
        ViewModelProviders.of(this).get(ModifyUserInfoModel::class.java)
    }
    private val user: UserDetailEntity by lazy { SharedPreferencesUser.getInstance().getUser(this) }

    private var nick: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_nick)
        // The launching intent must carry a non-null "nick" extra; otherwise the !! throws and the
        // activity fails in onCreate.
        nick = intent.getStringExtra("nick")!!
    }

    override fun initData() {
        iv_ModifyNickBack.setOnClickListener(this)
        btn_modify_nick.setOnClickListener(this)

        //设置当前用户昵称
        et_modify_nick.text = Editable.Factory.getInstance().newEditable(nick)

    }

    //修改用户信息
    private fun modifyUserInfo(userName: String, gender: String = user.gender) {
        // Loading is shown before the request and hidden by whichever observer receives the reply.
        showLoading()
        model.modifyUserInfo(userName, gender)
        //修改用户信息成功返回
        // Registered once, as a failure keeps the screen open for another try.
        if (!model.modifyLiveData.hasObservers())
        model.modifyLiveData.observe(this) {
            // Only code 1 counts as success; any other code shows the server's msg and leaves the
            // field open for editing.
            if (it.getInt("code") == 1) {
                RxBus.BUS.post(DialogShutDown())
                val msg = it.getString("msg")
                infoToast(this, msg)
                // Keeps the stored user in step with the server, using the field's text as it
                // stands when the reply is handled.
                SharedPreferencesUser.getInstance().updateUserName(this, et_modify_nick.text.toString())
                finish()
            } else {
                val msg = it.getString("msg")
                infoToast(this, msg)
            }
            dismissLoading()
        }
        //修改用户信息失败
        if (!model.errorLiveData.hasObservers())
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(this, it)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_ModifyNickBack -> finish()
            R.id.btn_modify_nick -> {
                if (et_modify_nick.text.toString().isNotEmpty()) {
                    if (et_modify_nick.text.toString().contains("星禾")) {
                        infoToast(this, "昵称不能包含星禾！")
                    } else {
                        modifyUserInfo(et_modify_nick.text.toString())
                        // The screen closes once the success reply has been handled; a failure
                        // keeps it open with its message.
                    }
                } else {
                    infoToast(this, "昵称不能为空！")
                }
            }
        }
    }

}
