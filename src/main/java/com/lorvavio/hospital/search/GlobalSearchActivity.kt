/*
 * Runs a search screen that takes its starting text from the "content" intent extra, puts it in
 * keyword and the edit field, and lets tvRight close the screen. initData and onResume set keyword
 * by the same rule, so keyword tracks the extra each time the screen returns to the front.
 * initData also fills viewPager with five pages: one all-results page and four single-type pages,
 * each labelled in tabLayout.
 */
package com.lorvavio.hospital.search

import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.tools.StatusBarUtil
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_global_search.*

class GlobalSearchActivity : BaseAct() {

    // After either initData or onResume it is non-null: it holds the extra's text, or "" when the
    // extra is missing or empty.
    var keyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusColor(this, false, true,R.color.status_gray)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_search)
    }

    override fun onResume() {
        super.onResume()
        // The "content" extra is read again on every resume; a missing or empty value sets keyword
        // to "" and leaves edit as it was.
        if (intent.getStringExtra("content") != null) {
            val s = intent.getStringExtra("content")
            if (s.isNotEmpty()) {
                keyword = intent.getStringExtra("content")
                edit.text = intent.getStringExtra("content")
            }else {
                keyword = ""
            }
        }else {
        keyword = ""
    }
    }


    override fun initData() {
        // Same rule as onResume: a non-empty extra fills both keyword and edit, while a missing or
        // empty one sets keyword to "" and leaves edit unchanged.
        if (intent.getStringExtra("content") != null) {
            val s = intent.getStringExtra("content")
            if (s.isNotEmpty()) {
                keyword = intent.getStringExtra("content")
                edit.text = intent.getStringExtra("content")
            }else {
                keyword = ""
            }
        }else {
            keyword = ""
        }



        tvRight.singleClick { finish() }
        //绑定tablayout
        tabLayout.setupWithViewPager(viewPager)
        val mTabLayout = tabLayout.getChildAt(0) as LinearLayout
        //绑定tablayout
        tabLayout.setupWithViewPager(viewPager)
        // There are five pages, so a limit of 5 keeps every page alive. Switching tabs then never
        // destroys and rebuilds a fragment.
        viewPager.offscreenPageLimit = 5
        // titles and fragments are parallel arrays: position 1 gives the EXPERT fragment and the
        // second title. getCount uses fragments.size, so both arrays must keep the same length or
        // getPageTitle indexes past the end.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            val titles = arrayOf<String>("全部", "专家", "商机", "活动", "服务")
            // Each fragment is built once with the adapter, and getItem returns that same instance
            // for its position.
            val fragments: Array<LoadingFragment> = arrayOf(
                    SearchAllResultFragment(),
                    SearchSingleResultFragment.create(SearchSingleResultFragment.SearchType.EXPERT),
                    SearchSingleResultFragment.create(SearchSingleResultFragment.SearchType.BUSINESS),
                    SearchSingleResultFragment.create(SearchSingleResultFragment.SearchType.ACTIVITY),
                    SearchSingleResultFragment.create(SearchSingleResultFragment.SearchType.SERVICE)
            )

            override fun getItem(position: Int): LoadingFragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): String? {
                return titles[position]
            }
        }

    }

}
