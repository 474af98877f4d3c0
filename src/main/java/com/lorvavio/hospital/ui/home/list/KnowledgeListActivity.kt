/*
 * Builds a tabbed pager of KnowledgeListFragment pages from the titles that KnowledgeListFragModel
 * loads. initData shows loading, links the tabs to the pager, asks the model for titles and
 * observes two streams. A title list builds the fragments and the pager adapter and then hides
 * loading. An error hides loading and shows a toast.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentStatePagerAdapter

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_knowledge_list.*
import unnamed.errorToast

class KnowledgeListActivity : BaseAct() {

    val model by lazy {
        ViewModelProviders.of(this).get(KnowledgeListFragModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knowledge_list)
    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }
        showLoading()
        // Tabs are linked before any adapter exists. The TabLayout picks up the pager's adapter
        // once it is set below.
        tabLayout.setupWithViewPager(viewPager)

        // The request goes out before observe, but LiveData hands its latest value to a new
        // observer, so an early result is not lost.
        model.getTitle()
        observe(model.titleListLiveData, this) {
            if (it != null) {
                val fragments = mutableListOf<KnowledgeListFragment>()
                // first page covers all fields, then one page per domain
                for (i in 0..it.size) {
                    if (i == 0) {
                        fragments.add(KnowledgeListFragment.instance("全领域"))
                    } else {
                        var field = it[i - 1].name
                        fragments.add(KnowledgeListFragment.instance(field))
                    }
                }
                // getItem returns the prebuilt instances, so a page the adapter destroys and asks
                // for again gets the same fragment.
                viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): KnowledgeListFragment {
                        return fragments[position]
                    }

                    override fun getCount(): Int {
                        return fragments.size
                    }

                    override fun getPageTitle(position: Int): String? {
                        // Each tab label is the fragment's field, the string passed to instance.
                        return fragments[position].field
                    }
                }
                dismissLoading()
            }
        }

        observe(model.errorLiveData, this) {
            dismissLoading()
            errorToast(it)
        }
    }
}
