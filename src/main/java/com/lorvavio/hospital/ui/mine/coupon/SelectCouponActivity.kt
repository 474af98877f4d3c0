/*
 * Coupon picker. It asks CouponFragModel once, in initData, for the coupons usable at the given
 * price, and shows them. The model's list and error LiveData both hide the loading indicator.
 */
package com.lorvavio.hospital.ui.mine.coupon

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.adapter.MyCouponListAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.rxbus.RxBus
import kotlinx.android.synthetic.main.activity_select_coupon.*
import unnamed.errorToast

/**
 * Lists the user's coupons usable for the "price" extra; "type" is 1 for gift coupons, 2 for
 * discount coupons. A tap posts CouponEvent(type, coupon) on the bus and closes the screen.
 */
class SelectCouponActivity : BaseAct() {

    private val model by lazy { ViewModelProviders.of(this).get(CouponFragModel::class.java) }
    private val adapter by lazy { MyCouponListAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_coupon)
    }

    override fun initData() {
        // Without a type extra the screen asks for discount coupons (2). Without a price it asks
        // with "0".
        val type = intent.getIntExtra("type", 2)
        val price = intent.getStringExtra("price") ?: "0"
        ivBack.onclick { finish() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The pick goes out on RxBus rather than as a result Intent, so the receiver must already
        // be subscribed to CouponEvent.
        adapter.listener = {
            RxBus.BUS.post(CouponEvent(type, it))
            finish()
        }
        model.couponLiveData.observe(this) {
            dismissLoading()
            adapter.update(it)
        }
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }
        showLoading()
        model.getUseCouponList(type, price)
    }
}
