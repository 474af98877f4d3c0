/*
 * Activity that lists bill details: initData looks up views by id, so it needs the layout that
 * onCreate sets. It then wires the back button and list, asks the view model for data, and passes
 * each list the model emits to the adapter.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.adapter.MyBillDetailsAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class BillDetailsActivity: BaseAct() {
    /**
     * Lazy, so the view model is fetched on first use; ViewModelProviders keeps it tied to this
     * activity.
     */
    private val model by lazy { ViewModelProviders.of(this).get(MyBillDetailsModel::class.java) }
    private val adapter by lazy { MyBillDetailsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_details)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivBack)!!.onclick { finish() }
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        model.getMyBillDetailsList(1, 10, 1)
        // Observation follows this activity's lifecycle; each emission stops the refresh
        // indicator, then hands the list to adapter.update.
        model.billDetailsLiveData.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
            adapter.update(it)
        }
    }
}
