/*
 * Hosts a two-page wallet screen, balance and diamonds, in a ViewPager tied to a TabLayout. The
 * tabs get vertical dividers between them. The consumption-record button opens
 * IncomeExpenditureActivity for the account type that matches the selected tab. onCreate must run
 * setTab before setItem, because the tabs only exist once the pager is attached.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.mine.adapter.MyWalletFragmentAdapter
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_my_wallet.*

class MyWalletActivity : BaseAct(), TabLayout.OnTabSelectedListener {
    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {

    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
         // A null tab would throw here because of !!.
         viewPager.currentItem = p0.let { it!!.position }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wallet)
        setTab()
        setItem()
        // The TabLayout's first child is the strip that holds the tab views, so the dividers are
        // drawn between the tabs.
        var mLinearLayout = tabLayout.getChildAt(0) as LinearLayout
        mLinearLayout.apply {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerPadding = 40//分割线间隙
            dividerDrawable = ContextCompat.getDrawable(this@MyWalletActivity, R.drawable.divider_vertical)//自定义一个画分割线的shape文件
        }
        // Swiping the pager moves the tab selection to match.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

    }

    override fun initData() {
        ivBack.onclick {
            finish()
        }
        tvConsumeRecord.singleClick {
            var intent: Intent = Intent()
            intent.setClass(this@MyWalletActivity, IncomeExpenditureActivity::class.java)
            // Tab position 0 (balance) sends "1" and position 1 (diamonds) sends "2".
            intent.putExtra("acc_type",  (tabLayout.selectedTabPosition + 1).toString())
            startActivity(intent)
        }
    }

    private fun setTab() {
        val fragmentIds = listOf(
                MyWalletSumFragment(),
                MyWalletDiamondFragment()
        )
        viewPager.adapter = MyWalletFragmentAdapter(fragmentIds, supportFragmentManager)
        // This creates one tab per adapter page. setItem relies on it, since getTabAt returns null
        // for tabs that do not exist yet.
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * 设置item
     */
    fun setItem() {
        val titles = listOf<String>(
                "余额",
                "钻石"
        )
        // This overrides the tab titles the adapter supplied; titles are matched to tabs by index.
        tabLayout.getTabAt(0)?.text = titles[0]
        tabLayout.getTabAt(1)?.text = titles[1]
    }
}
