package com.lorvavio.hospital.ui.home

import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.location.Geocoder
import android.os.AsyncTask
import android.support.v7.widget.GridLayoutManager
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.lorvavio.hospital.entity.HomeBannerEntity
import com.lorvavio.hospital.entity.HomeBusinessTopEntity
import com.lorvavio.hospital.entity.HomeExtraEntity
import com.lorvavio.hospital.entity.HomeNewsEntity
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.ui.home.adapter.BusinessAdapter
import com.youth.banner.Banner

/** A colour entry of the home page; the fragment keeps a list of them. */
class ColorInfo

/** Shows the banner entries as pages, each image loaded by HomeBannerImageLoader. */
internal fun bannerAction(fragment: HomeFragment) = Observer<List<HomeBannerEntity>> { list ->
    fragment.view!!.findViewById<Banner>(R.id.banner)
            .setImageLoader(HomeBannerImageLoader)
            .setImages(list)
            .start()
}

/** Hands each news list to NewsListHandler, which fills the headline flipper. */
internal fun newsAction(fragment: HomeFragment) = Observer<List<HomeNewsEntity>> { list ->
    list?.let { NewsListHandler(fragment).invoke(it) }
}

/** The shop setting decides the extra-entry grid, see ExtraObserver. */
internal fun extraSettingObserver(fragment: HomeFragment, homeExtras: MutableList<HomeExtraEntity>): Observer<List<CommonProblemEntity>> =
        ExtraObserver(fragment, homeExtras)

/**
 * Shows the test notice once its entry is switched on (mark "1"); confirming it stores
 * "isLookTestNotice" so that it is not asked for again.
 */
internal fun testNoticeObserver(fragment: HomeFragment) = Observer<List<CommonProblemEntity>> { list ->
    val notice = list?.firstOrNull() ?: return@Observer
    val activity = fragment.activity ?: return@Observer
    if (notice.mark == "1") {
        AlertDialog.Builder(activity, R.style.dialogStyle)
                .setMessage(notice.note)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    PreManager.instance().saveBool("isLookTestNotice", true)
                }
                .create()
                .show()
    }
}

/** Six spans a row: width 1 takes the whole row, 2 half of it, 3 a third. */
internal fun businessTopSpanSizeLookup(adapter: BusinessAdapter) = object : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = when (adapter.datas[position].width) {
        2 -> 3
        3 -> 2
        else -> 6
    }
}

/** Orders the business entries by width: the big ones first, then the middle, then the small ones. */
class HomeBusinessTopComparator : Comparator<HomeBusinessTopEntity> {
    override fun compare(o1: HomeBusinessTopEntity, o2: HomeBusinessTopEntity) = o1.width.compareTo(o2.width)
}

/** Turns a location fix into its city name on a worker thread and keeps it as Token.city. */
class ForwardGeoExampleActivity(private val activity: Activity) : AsyncTask<Double, Void, String?>() {
    override fun doInBackground(vararg params: Double?): String? = try {
        Geocoder(activity).getFromLocation(params[0]!!, params[1]!!, 1)?.firstOrNull()?.locality
    } catch (e: Exception) {
        null
    }

    override fun onPostExecute(result: String?) {
        if (!result.isNullOrEmpty()) {
            Token.city = result
        }
    }
}
