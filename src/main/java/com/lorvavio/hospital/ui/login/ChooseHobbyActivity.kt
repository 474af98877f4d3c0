/*
 * Loads hobbies into a three-column grid and saves the adapter's selected ids through
 * HobbiesModel, then moves on to HomeActivity. A loading indicator is shown before each request
 * and dismissed by whichever of the three LiveData observers fires. Cancel skips saving and also
 * goes to HomeActivity.
 */
package com.lorvavio.hospital.ui.login

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_choose_hobby.*

import unnamed.errorToast
import unnamed.infoToast

/**
 * Desc:选择兴趣标签
 */
class ChooseHobbyActivity : BaseAct() {
    /**
     * Lazy, so the ViewModel is fetched only once the activity exists; ViewModelProviders keeps it
     * across configuration changes.
     */
    private val model by lazy { ViewModelProviders.of(this).get(HobbiesModel::class.java) }
    private val adapter by lazy { HobbiesAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_hobby)
    }

    override fun initData() {

        ivBack.onclick { finish() }
        btCancel.onclick {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
        recyclerView.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        // The request starts before the observers are registered, but LiveData still delivers a
        // value that was already set once the observer becomes active.
        model.getHobbies()
        showLoading()
        model.hobbiesLiveData.observe(this) {
            dismissLoading()
            adapter.update(it)
        }
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(this, it)
        }
        model.saveHobbiesLiveData.observe(this) {
            dismissLoading()
            infoToast(this, "\u5174\u8da3\u6807\u7b7e\u5df2\u9009\u62e9, \u5584\u8c0b\u6b22\u8fce\u60a8!")
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
        btCommit.onclick {
            // Saving needs at least one selection: a hobbyCount of 0 only shows a toast and sends
            // no request.
            if (adapter.hobbyCount < 1) {
                infoToast(this, "\u5174\u8da3\u6807\u7b7e\u6700\u5c11\u9700\u8981\u9009\u62e91\u4e2a\u4ee5\u4e0a")
            } else {
                showLoading()
                model.saveHobbies(adapter.ids)
            }
        }
    }
}
