/*
 * Shows the fans of one person over three tabs, using the id and name from the intent. initData
 * reads both extras and puts the name in the title. It then styles the tab strip with vertical
 * dividers and links the TabLayout to a ViewPager. The pager's adapter holds three list fragments,
 * one per FansType, each given the same id. Titles and fragments are matched by index, so the two
 * arrays must keep the same order.
 */
package com.lorvavio.hospital.ui.mine.fans.childfans

import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_my_fans.*

class ChildFansActivity : BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans)
    }

    var id = -1
    var name:String = ""

    override fun initData() {
        id = intent.getIntExtra("id", -1)
        // The !! throws if the name extra is absent.
        name = intent.getStringExtra("name")!!
        tvTitle.text = name+"的粉丝"
        ivBack.onclick { finish() }
        tabLayout.setupWithViewPager(viewPager)
        // The TabLayout's first child is cast to the LinearLayout that holds the tabs, and
        // dividers are drawn between them with 40 px padding.
        val linearLayout = tabLayout.getChildAt(0) as LinearLayout //获取线性layout控件
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linearLayout.dividerPadding = 40
        linearLayout.dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider_vertical)
        tabLayout.setupWithViewPager(viewPager)
        // With three pages, a limit of 2 keeps every fragment alive whichever page is shown.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            val titles = arrayOf("已推荐", "未购买", "已购买")
            // The fragments are built once, when the adapter is created, so they read id after it
            // has been set from the intent.
            val fragments = arrayOf(
                    CilldFansListFragment.create(CilldFansListFragment.FansType.RECOMMENDED,id),
                    CilldFansListFragment.create(CilldFansListFragment.FansType.NOTPURCHASED,id),
                    CilldFansListFragment.create(CilldFansListFragment.FansType.PURCHASED,id)
            )

            override fun getItem(position: Int): CilldFansListFragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): String {
                return titles[position]
            }
        }
    }
}
