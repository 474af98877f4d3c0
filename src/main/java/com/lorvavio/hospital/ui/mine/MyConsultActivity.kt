/*
 * Shows the user's consultation list from MyConsultModel, toggling between the RecyclerView and
 * emptyLayout. initData binds the back button and calls getData. getData attaches the adapter,
 * shows the loading indicator, requests the list and observes the data and error LiveData, either
 * of which hides the indicator. The list is fetched once, with no refresh path.
 */
package com.lorvavio.hospital.ui.mine

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.adapter.ConsultListAdapter
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_my_consult.*
import unnamed.errorToast

class MyConsultActivity : BaseAct() {

    /**
     * Resolved lazily through ViewModelProviders, so the same model instance survives
     * configuration changes.
     */
    private val model: MyConsultModel by lazy {
        ViewModelProviders.of(this).get(MyConsultModel::class.java)
    }
    private val adapter by lazy {
        ConsultListAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_consult)
    }

    override fun initData() {

        ivCsonsultBack onclick {
            finish()
        }

        getData()
    }

    private fun getData() {
        fastConsultBtn singleClick {

        }

        rvConsult.layoutManager = LinearLayoutManager(this)
        rvConsult.adapter = adapter
        showLoading()
        model.getConsultList()

        // Non-empty results replace the adapter contents; an empty list shows emptyLayout and
        // leaves the adapter as it was.
        model.consultLiveData.observe(this) {

            dismissLoading()
            if (it.isEmpty()) {
                rvConsult.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
            } else {
                rvConsult.visibility = View.VISIBLE
                emptyLayout.visibility  = View.GONE
                adapter.update(it)
            }

        }

        model.errorLiveData.observe(this) {
            when {
                // An error text of exactly "null" means no data and shows the empty layout instead
                // of a toast.
                it == "null" -> {

                    emptyLayout.visibility = View.VISIBLE
                    rvConsult.visibility = View.GONE

                }
                else -> errorToast(it)
            }
            dismissLoading()
        }
    }

}
