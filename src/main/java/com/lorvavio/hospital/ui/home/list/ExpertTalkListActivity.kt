/*
 * Shows a tabbed list whose pages are built once the view model delivers its title list, with
 * loading shown until then. The first page is the "全部" tab and each received domain adds one page
 * after it, so page indices match the fragment list. Search input, its submit and the clear button
 * all act on the fragment of the currently selected page. Errors end loading and show a toast.
 */
package com.lorvavio.hospital.ui.home.list

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.home.adapter.ExpertTalkFragPageAdapter
import com.pridanix.ktea.ktExtends.changed
import com.pridanix.ktea.ktExtends.done
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_expert_talk_list.*

import unnamed.errorToast

class ExpertTalkListActivity : BaseAct() {
    private val model by lazy {
        ViewModelProviders.of(this@ExpertTalkListActivity)[ExpertTalkListModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expert_talk_list)
    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }
        (tabLayout.getChildAt(0) as LinearLayout).apply {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerPadding = 40
            dividerDrawable = ContextCompat.getDrawable(
                this@ExpertTalkListActivity,
                R.drawable.divider_vertical
            )
        }
        tabLayout.setupWithViewPager(viewPager)
        viewPager.offscreenPageLimit = 3
        showLoading()
        model.apply {
            title
            titleListLiveData.observe(this@ExpertTalkListActivity) {
                // A null title list is ignored, which leaves the loading view shown.
                it?.let { titles ->
                    val fragList = ArrayList<ExpertTalkListFragment>()
                    // 第一个tab为全部
                    fragList.add(ExpertTalkListFragment.instance("全部"))
                    titles.forEach { domain -> fragList.add(ExpertTalkListFragment.instance(domain.name)) }
                    viewPager.apply {
                        adapter = ExpertTalkFragPageAdapter(fragList, supportFragmentManager)
                    }
                    // This is called again so the tabs are rebuilt from the new adapter's pages.
                    tabLayout.setupWithViewPager(viewPager)
                    dismissLoading()
                    // 搜索
                    etSearch.changed(milliSeconds = 1200L) {
                        // With three domains, index 0 is the 全部 page and index 3 is the third
                        // domain.
                        fragList[viewPager.currentItem].searchChanged(it)
                    }
                    etSearch.done { it ->
                        fragList[viewPager.currentItem].searching(it)
                    }
                    ivClearSearch.singleClick {
                        etSearch.setText("")
                        fragList[viewPager.currentItem].clearSearch()
                    }
                }
            }
            // Loading is dismissed here as well, so a failed load does not leave it shown.
            errorLiveData.observe(this@ExpertTalkListActivity) {
                dismissLoading()
                this@ExpertTalkListActivity.errorToast(it)
            }
        }
    }
}
