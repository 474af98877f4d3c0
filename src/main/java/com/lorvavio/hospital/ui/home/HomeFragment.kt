/*
 * Builds the home screen from fragment-scoped HomeModel, MineModel and ExampleListModel. Each
 * section's RecyclerView is tied to a LiveData stream, and getAPIs sends every section request in
 * one batch. initData wires handlers and most section observers, then starts the first load behind
 * a loading overlay; onResume and pull-to-refresh call getAPIs again. The isFirst flag links these
 * steps: it blocks onResume reloads and keeps the overlay up until the first response or error
 * reaches finishRefresh. Token.city and the left label come from the location permission, a
 * one-shot AMap fix, the includeCity reply, or a fallback to "全国".
 */
package com.lorvavio.hospital.ui.home

import android.Manifest
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.HomeExtraEntity
import com.lorvavio.hospital.search.historysearch.HistorySearchActivity
import com.lorvavio.hospital.tools.NetworkUtil
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.tools.dialog.ModifyInfoDialogView
import com.lorvavio.hospital.ui.choosecity.ChooseCityActivity
import com.lorvavio.hospital.ui.home.adapter.ActiveAdapter
import com.lorvavio.hospital.ui.home.adapter.BusinessAdapter
import com.lorvavio.hospital.ui.home.adapter.ExpertAdapter
import com.lorvavio.hospital.ui.home.adapter.FreeExpertAdapter
import com.lorvavio.hospital.ui.home.adapter.ServiceAdapter
import com.lorvavio.hospital.ui.home.example.ExampleListActivity
import com.lorvavio.hospital.ui.home.example.ExampleListAdapter
import com.lorvavio.hospital.ui.home.example.ExampleListModel
import com.lorvavio.hospital.ui.home.list.NewsListActivity
import com.lorvavio.hospital.ui.home.newexpertlist.FreeExpertListActivity
import com.lorvavio.hospital.ui.message.MessageListActivity
import com.lorvavio.hospital.ui.mine.MineModel
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.lorvavio.hospital.ui.mine.mall.ThinkTankHallActivity
import com.lorvavio.hospital.ui.singin.luckysign.LuckySinginActivity
import com.lorvavio.hospital.ui.singin.signcenter.SignInCenterActivity
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.net.http.DialogShutDown
import com.pridanix.ktea.net.http.TokenLose
import com.pridanix.ktea.rxbus.RxBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.ArrayList

import me.jessyan.autosize.AutoSize

import unnamed.errorToast

class HomeFragment : LoadingFragment() {
    private var isRefresh = false
    private val colorList: MutableList<ColorInfo> = ArrayList()
    private var isInit = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Closes the info dialog when the fragment stops, so it is not left open over another screen.
     * The isShowing check skips the call when it is already closed.
     */
    override fun onStop() {
        super.onStop()
        if (!dialog.isShowing) {
            return
        }
        dialog.dismiss()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen. With no network it only shows a toast and skips the
        // reload.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            activity?.errorToast("网络异常请重试！")
            return
        }
        // While isFirst is true, the initial load from initData has not reached finishRefresh yet,
        // so no second batch is started. Only finishRefresh or a pull-to-refresh clears it.
        if (isFirst) {
            return
        }
        // Refreshes the label from Token.city; an empty city is shown as 全国.
        view!!.findViewById<TextView>(R.id.tvLeft)!!.text =
            if (Token.city.isEmpty()) "全国" else Token.city
        isRefresh = false
        getAPIs()
    }

    private fun initBanner() {
        model.bannerLiveData.observe(this, bannerAction(this))
    }

    private fun initNews() {

        model.newsLiveData.observe(this, newsAction(this))
    }


    /**
     * Four entries, each an icon, a title and a type key. initExtra builds its own five-entry list
     * and does not read this one, so changes here do not reach that grid.
     */
    val homeExtras: MutableList<HomeExtraEntity> = mutableListOf(
                HomeExtraEntity(
                    R.mipmap.home_business_square,
                    "商机广场", "business"
                ),
                HomeExtraEntity(
                    R.mipmap.home_service_square,
                    "服务广场",
                    "service"
                ),
                HomeExtraEntity(
                    R.mipmap.home_activity_square,
                    "活动广场", "activity"
                ),
                HomeExtraEntity(
                    R.mipmap.home_sign_in,
                    "签到中心", ""
                )
    )

    private fun initExtra() {
        val rv = view!!.findViewById<RecyclerView>(R.id.rvExtra)!!.apply {
            isNestedScrollingEnabled = false
        }
        // List given to extraSettingObserver, in display order. The shop and sign-in entries carry
        // an empty type key.
        val titles: MutableList<HomeExtraEntity> = mutableListOf(
            HomeExtraEntity(
                R.mipmap.home_business_square,
                "商机广场", "business"
            ),
            HomeExtraEntity(
                R.mipmap.home_service_square,
                "服务广场",
                "service"
            ),
            HomeExtraEntity(
                R.mipmap.home_share_mall,
                "共享商城", ""
            ),
            HomeExtraEntity(
                R.mipmap.home_activity_square,
                "活动广场", "activity"
            ),
            HomeExtraEntity(
                R.mipmap.home_sign_in,
                "签到中心", ""
            )
        )

        model.settingLiveData.observe(this, extraSettingObserver(this, titles))
        // Any value on prizeStatusLiveData opens LuckySinginActivity without checking the status,
        // and any prize error opens SignInCenterActivity instead.
        mineModel.prizeStatusLiveData.observe(this, Observer { status ->
            activity?.startActivity(Intent(activity, LuckySinginActivity::class.java))
        })
        mineModel.prizeErrorLiveData.observe(this, Observer {
            activity?.startActivity(Intent(activity, SignInCenterActivity::class.java))
        })
    }

    private fun initService() {
        val rv = view!!.findViewById<RecyclerView>(R.id.rvService)!!

        // Three columns. Nested scrolling is off so the grid does not scroll by itself inside the
        // page.
        rv.layoutManager = GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
        rv.isNestedScrollingEnabled = false
        val adapter = ServiceAdapter()

        rv.adapter = adapter
        // An empty reply keeps the previous items instead of clearing them, but finishRefresh
        // still runs so the loading or refresh state ends either way.
        model.serviceLiveData.observe(this) {
            if (it.isNotEmpty()) {
                adapter.update(it)
            }
            finishRefresh()
        }
    }

    private fun initActive() {
        val rv = view!!.findViewById<RecyclerView>(R.id.rvActive)!!

        rv.layoutManager = GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
        rv.isNestedScrollingEnabled = false
        val adapter = ActiveAdapter()

        rv.adapter = adapter
        // Same rule as services: an empty list keeps the old items, and every reply ends the
        // refresh.
        model.activeLiveData.observe(this) {
            if (it.isNotEmpty()) {
                adapter.update(it)
            }
            finishRefresh()
        }
    }

    /**
     * Two-column setup for rvBusiness whose observer only ends the refresh. initData sets up
     * rvBusiness through initBusinessTop instead.
     */
    private fun initBusiness() {
        val rv = view!!.findViewById<RecyclerView>(R.id.rvBusiness)!!
        val gridLayoutManager = GridLayoutManager(
            activity,
            2,
            RecyclerView.VERTICAL,
            false
        )
        rv.layoutManager = gridLayoutManager

        val adapter = BusinessAdapter()
        rv.adapter = adapter
        rv.isNestedScrollingEnabled = false

        model.businessLiveData.observe(this) {
            finishRefresh()
        }
    }

    private fun initBusinessTop() {
        val adapter = BusinessAdapter()
        val rv = view!!.findViewById<RecyclerView>(R.id.rvBusiness)!!
        val gridLayoutManager = GridLayoutManager(
            context,
            6,
            RecyclerView.VERTICAL,
            false
        )
        // Six spans let businessTopSpanSizeLookup give items different widths. For example, an
        // item that spans 3 takes half a row and one that spans 2 takes a third.
        gridLayoutManager.spanSizeLookup = businessTopSpanSizeLookup(adapter)
        rv.adapter = adapter
        rv.layoutManager = gridLayoutManager
        rv.isNestedScrollingEnabled = false
        // Each reply is sorted with HomeBusinessTopComparator before binding. Unlike services and
        // activities, an empty reply does replace the current items.
        model.homeBusinessLiveData.observe(this) { listEntity ->
            val data = listEntity.sortedWith(
                HomeBusinessTopComparator()
            )
            adapter.update(data)
            finishRefresh()
        }
    }


    private fun initExpert() {
        val adapter = ExpertAdapter()

        val rv = view!!.findViewById<RecyclerView>(R.id.rvExperts)!!
        rv.adapter = adapter

        // Requests six non-free experts right away; getAPIs sends the same request on every load.
        model.getExperts(false, 6)
        rv.layoutManager = GridLayoutManager(
            activity,
            3
        )
        rv.isNestedScrollingEnabled = false
        // Runs AutoSize density conversion with 667 and height-based scaling (false) before
        // binding, so item views are inflated under that density.
        model.expertLiveData.observe(this) { list ->
            AutoSize.autoConvertDensity(activity, 667f, false)
            adapter.update(list)
            finishRefresh()
        }

        // Opens ThinkTankHallActivity with isFree=false. Nothing happens if the fragment is
        // detached and activity is null.
        view!!.findViewById<TextView>(R.id.tvMoreExpert)!!.singleClick {
            activity?.let {
                val intent =
                    Intent(it, ThinkTankHallActivity::class.java)
                intent.putExtra("isFree", false)
                it.startActivity(intent)
            }
        }

    }

    private fun initFreeExpert() {
        val adapter = FreeExpertAdapter()
        val rv = view!!.findViewById<RecyclerView>(R.id.rvFreeExperts)!!
        rv.adapter = adapter

        // Requests three free experts, shown in a vertical list rather than a grid.
        model.getExperts(true, 3)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.isNestedScrollingEnabled = false
        model.freeExpertLiveData.observe(this) {
            AutoSize.autoConvertDensity(activity, 667f, false)
            adapter.update(it)
            finishRefresh()
        }

        // Opens FreeExpertListActivity with isFree=true; a detached fragment does nothing.
        view!!.findViewById<TextView>(R.id.tvMoreFreeExpert)!!.singleClick {
            activity?.let {
                val intent =
                    Intent(it, FreeExpertListActivity::class.java)
                intent.putExtra("isFree", true)
                it.startActivity(intent)
            }
        }
    }

    private fun initExample() {
        // Each findViewById here returns the same RecyclerView.
        view!!.findViewById<RecyclerView>(R.id.rvExample)!!.layoutManager =
            LinearLayoutManager(
                activity
            )
        view!!.findViewById<RecyclerView>(R.id.rvExample)!!.isNestedScrollingEnabled =
            false
        val adapter = ExampleListAdapter()
        view!!.findViewById<RecyclerView>(R.id.rvExample)!!.adapter =
            adapter
        // Every reply replaces the example items, even an empty one.
        exampleModel.exampleListLiveData.observe(this) { list ->
            adapter.update(list)
            finishRefresh()
        }
        // Errors are toasted and the refresh ended only while the network is up. Offline, this
        // observer leaves the refresh state alone.
        exampleModel.errorLiveData.observe(this) { error ->
            if (NetworkUtil.isNetworkAvailable(activity)) {
                activity?.errorToast(error)
                finishRefresh()
            }
        }
    }

    /**
     * Called by every section observer and error handler. The first call after creation clears
     * isFirst and removes the initial loading overlay, so whichever section answers first ends it.
     * Later calls only stop the pull-to-refresh animation, and only while it runs. Example after a
     * pull: the banner arrives and the animation stops; the experts arrive next, isRefreshing is
     * false, and the call does nothing.
     */
    internal fun finishRefresh() {
        if (isFirst) {
            isFirst = false
            dismissLoading()
            return
        }
        if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.isRefreshing) view!!.findViewById<SmartRefreshLayout>(
            R.id.refreshLayout
        )!!.finishRefresh()
    }

    /**
     * Created on first access and bound to this fragment. The first init* method that reads one
     * creates it, and later reads reuse that instance.
     */
    internal val model: HomeModel by lazy {
        ViewModelProviders.of(this).get(
            HomeModel::class.java
        )
    }

    internal val mineModel by lazy {
        ViewModelProviders.of(this).get(MineModel::class.java)
    }

    private val exampleModel by lazy {
        ViewModelProviders.of(this).get(ExampleListModel::class.java)
    }

    /**
     * Order: bus and click handlers, location permission, city observers, section setup, then the
     * first load.
     */
    override fun initData() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(false)
        // Closes the info dialog whenever a DialogShutDown event is posted. The subscription is
        // added to disposables.
        RxBus.BUS.toObservable(DialogShutDown::class.java).subscribe {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }.let {
            disposables.add(it)
        }
        view!!.findViewById<ImageView>(R.id.tvRight)!!.singleClick {
            // Without a token it posts TokenLose instead of opening the message list.
            if (Token.token.isEmpty()) {
                RxBus.BUS.post(TokenLose())
            } else {
                activity?.startActivity(Intent(activity, MessageListActivity::class.java))
            }
        }

        // RxPermissions emits true only when both permissions are granted, and only then does
        // locating start. A denial just shows a toast and leaves the city unchanged, while an
        // error in the permission stream falls back to 全国.
        RxPermissions(this)
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe({ granted ->
                if (granted) {
                    locationClient.startLocation()
                } else {
                    activity?.errorToast("为了能为您提供更好的服务, 请打开定位权限.")
                }
            }) {
                Token.city = "全国"
                view!!.findViewById<TextView>(R.id.tvLeft)!!.text =
                    Token.city
            }
        // 首页文章弹框显示相关
        model.testNoticeLiveData.observe(this, testNoticeObserver(this))
        // A failed includeCity request resets the city to 全国, but only while online.
        model.errorincludeCityLiveData.observe(this@HomeFragment) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                Token.city = "全国"
                view!!.findViewById<TextView>(R.id.tvLeft)!!.text =
                    Token.city
            }
        }
        // A successful includeCity reply wins. It ends the initial location phase, so a later fix
        // takes the listener's direct path, and it stores the city and stops locating.
        model.includeCityLiveData.observe(this@HomeFragment) {
            isStartLocation = false
            Token.city = it
            view!!.findViewById<TextView>(R.id.tvLeft)!!.text =
                if (Token.city.isEmpty()) "全国" else Token.city
            locationClient.stopLocation()
        }

        // Most section observers are registered here, before getAPIs runs. initExpert and
        // initFreeExpert also send their own expert requests.
        initBanner()
        initNews()
        initExtra()
        initExample()
        initExpert()
        initFreeExpert()
        initBusinessTop()
        initService()
        initActive()
        // showLoading pairs with the isFirst branch of finishRefresh. Offline, no overlay is shown
        // and isFirst stays true, so onResume keeps skipping reloads until a pull-to-refresh
        // clears it.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            showLoading()
            getAPIs()
        } else {
            activity?.errorToast("网络异常请重试！")
        }

        // Errors from HomeModel are toasted and end the refresh only when online.
        model.errorLiveData.observe(this) { error ->
            if (NetworkUtil.isNetworkAvailable(activity)) {
                activity?.errorToast(error)
                finishRefresh()
            }
        }

        // isFirst is cleared before the reload, so the replies stop the pull animation instead of
        // taking the first-load branch.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            .setOnRefreshListener {
                isFirst = false
                getAPIs()
            }

        view!!.findViewById<TextView>(R.id.tvSearch)!!.singleClick {
            activity?.startActivity(Intent(activity, HistorySearchActivity::class.java))
        }

        view!!.findViewById<TextView>(R.id.tvLeft)!!.singleClick {
            activity?.startActivity(Intent(activity, ChooseCityActivity::class.java))
        }

        view!!.findViewById<ImageView>(R.id.ivNoticeMore)!!.singleClick {
            activity?.startActivity(Intent(activity, NewsListActivity::class.java))
        }
        view!!.findViewById<TextView>(R.id.tvMoreExample)!!.singleClick {
            activity?.startActivity(Intent(activity, ExampleListActivity::class.java))
        }
        // The three "more" links open the same AnotherWebActivity and differ only by the type
        // extra, which matches the type keys in the extras lists.
        view!!.findViewById<TextView>(R.id.tvMoreBusiness)!!.singleClick {
            activity?.let {
                val intent =
                    Intent()
                intent.setClass(it, AnotherWebActivity::class.java)
                intent.putExtra("type", "business")
                it.startActivity(intent)
            }
        }
        view!!.findViewById<TextView>(R.id.tvMoreService)!!.singleClick {
            activity?.let {
                val intent =
                    Intent()
                intent.setClass(it, AnotherWebActivity::class.java)
                intent.putExtra("type", "service")
                it.startActivity(intent)
            }
        }
        view!!.findViewById<TextView>(R.id.tvMoreActive)!!.singleClick {
            activity?.let {
                val intent =
                    Intent()
                intent.setClass(it, AnotherWebActivity::class.java)
                intent.putExtra("type", "activity")
                it.startActivity(intent)
            }
        }
    }

    /**
     * Sends every section request at once. Each reply lands on its LiveData, where the observers
     * from initData bind it and call finishRefresh.
     */
    private fun getAPIs(){
        //监测用户是否需要弹窗展示内测说明
        if (!PreManager.instance().getBool("isLookTestNotice") && !dialog.isShowing) {
            model.getTestNotice("isInnerTestNotice")
        }
        model.getSetting("isEnableShop")
        model.getBanner()
        model.getNews()
        exampleModel.getExampleList(-1, null, "order_num", 3, 1, null)
        model.getExperts(true, 3)
        model.getExperts( false, 6)
        model.getHomeBusiness()

        // Two getActive calls with arguments 1 and 2 are sent on every load.
        model.getActive(1)
        model.getActive(2)
    }

    /**
     * locationClient and alertDialog are lazy, so reading them here builds them if they were never
     * used before they are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationClient.onDestroy()
        dialog.dismiss()
        alertDialog.dismiss()

    }

    /**
     * Built on first use. requireActivity throws if the fragment is not attached at that moment.
     */
    private val dialog by lazy {
        ModifyInfoDialogView(requireActivity())
    }
    private val locationClient by lazy {
        AMapLocationClient(
            activity?.applicationContext
        ).apply {
            // Handles each fix. isStartLocation marks the initial phase, which lasts until
            // includeCity answers or a fix fails.
            setLocationListener(AMapLocationListener { p0 ->
                if (p0 == null) {
                    if (isStartLocation) {
                        Token.city = "全国"
                        view!!.findViewById<TextView>(R.id.tvLeft)!!.text =
                            Token.city
                    }
                    isStartLocation = false
                    return@AMapLocationListener
                }
                if (p0.errorCode != 0) {
                    if (isStartLocation) {
                        Token.city = "全国"
                        view!!.findViewById<TextView>(R.id.tvLeft)!!.text =
                            Token.city
                    }
                    isStartLocation = false
                    return@AMapLocationListener
                }
                // In the initial phase the coordinates go to ForwardGeoExampleActivity and the
                // flag stays set. Otherwise the fix's own city is stored, shown as 全国 when empty,
                // and locating stops.
                val tempCity = p0.city
                if (isStartLocation) {
                    ForwardGeoExampleActivity(activity!!).execute(p0.latitude, p0.longitude)
                } else {
                    Token.city = tempCity
                    view!!.findViewById<TextView>(R.id.tvLeft)!!.text =
                        if (Token.city.isEmpty()) "全国" else Token.city
                    stopLocation()
                }
            })
            // One-shot request: a single fix, the latest one preferred, no cached position and no
            // address data.
            setLocationOption(AMapLocationClientOption().apply {
                isNeedAddress = false
                isOnceLocation = true
                isLocationCacheEnable = false
                isOnceLocationLatest = true
            })
        }
    }
    /**
     * The message is built once, at first access, so it names whatever Token.city held then. 切换
     * only copies Token.city into the label, and 取消 just closes the dialog.
     */
    val alertDialog: AlertDialog by lazy {
        val builder = AlertDialog.Builder(activity, R.style.dialogStyle)
        builder.setMessage("当前位于 ${if (Token.city.isEmpty()) "中国" else Token.city}, 是否需要切换?")
            .setPositiveButton("切换") { dialog, which ->
                view!!.findViewById<TextView>(R.id.tvLeft)!!.text =
                    Token.city
            }.setNegativeButton("取消", null)

        builder.create()
    }
    /**
     * True from creation until includeCity answers or a fix fails; it picks the location
     * listener's branch.
     */
    internal var isStartLocation = true

    /**
     * Cleared by the first finishRefresh or by a pull-to-refresh; while true, onResume skips
     * reloading.
     */
    private var isFirst = true


    /**
     * Tints a drawable with the ColorStateList of a color resource, so color is a resource id, not
     * an ARGB value. mutate() gives the wrapped copy its own state, so other users of the same
     * resource keep their look. Throws if the drawable cannot be loaded.
     */
    fun GetTintDrawable(context: Context, resourceId: Int, color: Int): Drawable {
        //1、getDrawable
        val drawable = ContextCompat.getDrawable(context, resourceId)!!
        //2、wrap
        val wrapDrawable = DrawableCompat.wrap(drawable).mutate()
        //3、setTintList
        DrawableCompat.setTintList(wrapDrawable, ContextCompat.getColorStateList(context, color))
        return wrapDrawable
    }
}
