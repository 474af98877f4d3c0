/*
 * Hosts the same six reservation tabs as MyReserveActivity, but inside a fragment whose pages live
 * in its child fragment manager. It also owns a ModifyInfoDialogView. That dialog is closed when a
 * DialogShutDown event arrives on RxBus, when the fragment stops and when it is destroyed.
 * initData must run once the view exists, because every lookup goes through view!!.
 */
package com.lorvavio.hospital.ui.mine.myreserve

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.dialog.ModifyInfoDialogView
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.net.http.DialogShutDown
import com.pridanix.ktea.rxbus.RxBus

class MyReserveFragment: LoadingFragment() {

    /**
     * The dialog is lazy and is built with the host activity on first use; requireActivity throws
     * if that first use happens while the fragment is detached.
     */
    private val dialog by lazy { ModifyInfoDialogView(requireActivity()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_reserve, container, false)
    }

    override fun initData() {
        // The subscription is added to disposables, so it lasts as long as that collection does;
        // any DialogShutDown posted on the bus closes the dialog if it is open.
        disposables.add(RxBus.BUS.toObservable(DialogShutDown::class.java).subscribe {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        })

        // Calling setupWithViewPager before the adapter exists relies on TabLayout rebuilding its
        // tabs when the adapter is assigned below.
        view!!.findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(view!!.findViewById(R.id.viewPager))
        // The first child of the TabLayout is the strip holding the tab views
        val layout = view!!.findViewById<TabLayout>(R.id.tabLayout)!!.getChildAt(0) as LinearLayout
        layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        layout.dividerPadding = 40
        layout.dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_vertical)
        view!!.findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(view!!.findViewById(R.id.viewPager))
        // Five offscreen pages plus the visible one cover all six lists, so no list is torn down
        // while the user switches tabs.
        view!!.findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = 5

        // Pages are added to childFragmentManager, this fragment's child manager, not to the
        // manager that holds this fragment.
        view!!.findViewById<ViewPager>(R.id.viewPager)!!.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            // Titles and fragments pair by index; changing one array without the other mislabels
            // the tabs or runs past the end of the shorter array.
            val titles = arrayOf("全部", "未审核", "预约中", "已支付", "预约完成", "预约失败")

            val fragments = arrayOf(
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.ALL),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVE_NOT_AUDITED),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVEING),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVE_PAID),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVE_SUCCEED),
                MyReserveListFragment.create(MyReserveListFragment.ReserveType.RESERVE_FAIL))

            override fun getItem(position: Int): MyReserveListFragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence? = titles[position]

        }
    }

    override fun onStop() {
        super.onStop()
        // The isShowing check means a dialog that is already hidden is left alone when the
        // fragment stops.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onDestroy() {
        // Unlike onStop, there is no isShowing check here; reading dialog builds it if nothing
        // earlier did, so dismiss always has a dialog to act on.
        dialog.dismiss()
        super.onDestroy()
    }
}
