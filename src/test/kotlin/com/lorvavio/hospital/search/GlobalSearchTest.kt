/*
 * Exercises search from the home search box, through the history screen, to the results screen.
 * Its pager has a 全部 tab and one tab per category. The tests check the server's per-keyword search
 * counts and the newest-first history and its clearing. They also check that each category page
 * keeps its own results after a visit to a business page or a rotation. Category pages are read
 * through their fragments by tag, because they share view ids.
 */
package com.lorvavio.hospital.search

import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.search.historysearch.HistorySearchActivity
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.lorvavio.hospital.ui.home.rowNames
import com.lorvavio.hospital.ui.home.rowTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GlobalSearchTest : AppTest() {

    @Test
    fun aPopularSearchFindsEveryKindAndMoreOpensItsTab() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvSearch")
        assertEquals(HistorySearchActivity::class.java, phone.activity!!.javaClass)
        // Tapping a popular keyword opens the results and adds one to that keyword's count in the
        // searches table. The count is expected to be 3 afterwards.
        phone.click("text=王医生")
        assertEquals(GlobalSearchActivity::class.java, phone.activity!!.javaClass)
        assertEquals(listOf("王医生"), phone.rowNames("expertRecyclerView"))
        assertEquals(3, server.rows("searches").first { it.getString("keyword") == "王医生" }.getIntValue("count"))
        phone.back()
        // Back returns to the history screen, so this taps another keyword tag there. Its business
        // row matches by content, not by title.
        phone.click("text=高血压")
        // the 全部 tab: business matched by its content
        assertTrue(phone.rowTexts("businessRecyclerView").single().contains("合作机会4"))
        phone.click("llMoreBusiness")
        // The more link under the business section selects tab 2, which is the business page in
        // the order page() lists.
        assertEquals(2, (phone.view("tabLayout") as TabLayout).selectedTabPosition)
    }

    @Test
    fun aKeywordWithNoHitsShowsThePlaceholder() {
        // Opening results directly with content counts the search too. A keyword not seen before
        // ends with a count of 1, and the empty placeholder shows.
        phone.start(GlobalSearchActivity::class.java.name, mapOf("content" to "无此内容"))
        assertEquals(View.VISIBLE, phone.view("rlNull").visibility)
        assertEquals(1, server.rows("searches").first { it.getString("keyword") == "无此内容" }.getIntValue("count"))
    }

    @Test
    fun aTypedKeywordIsKeptInTheHistoryNewestFirstUntilCleared() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvSearch")
        search("糖尿病")
        assertEquals(GlobalSearchActivity::class.java, phone.activity!!.javaClass)
        phone.back()
        search("王医生")
        phone.back()
        // Newest first: the second search leads. Searching 糖尿病 again moves it to the front instead
        // of adding a duplicate, so the list stays at two.
        assertEquals(listOf("王医生", "糖尿病"), history())
        search("糖尿病")
        phone.back()
        assertEquals(listOf("糖尿病", "王医生"), history())
        phone.click("clear_all_records")
        phone.click("text=确定")
        assertEquals(View.GONE, phone.view("ll_history_content").visibility)
        assertEquals(emptyList<String>(), history())
    }

    @Test
    fun comingBackFromABusinessLeavesTheActivityTabItsOwnResults() {
        phone.start(GlobalSearchActivity::class.java.name, mapOf("content" to "健康"))
        phone.click("llMoreBusiness")
        // Taps the first row of the business page's own list. phone.view would give the first
        // page's list instead.
        phone.tap(page(2).findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(AnotherWebActivity::class.java, phone.activity!!.javaClass)
        phone.back()
        // After returning from the web page, the activity tab must show its own results: the
        // placeholder hidden and 健康讲座 first.
        phone.click("text=活动")
        val activities = page(3)
        assertEquals(View.GONE, activities.findViewById<View>(R.id.rlNull).visibility)
        val row = phone.reach(activities.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("健康讲座", row.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun turningThePhoneKeepsEachTabsOwnResults() {
        phone.start(GlobalSearchActivity::class.java.name, mapOf("content" to "健康"))
        // Rotation recreates the activity, and the activity tab must still hold its own rows
        // afterwards.
        phone.rotate()
        phone.click("text=活动")
        val row = phone.reach(page(3).findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("健康讲座", row.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    /**
     * A tab's page (0 全部, 1 专家, 2 商机, 3 活动, 4 服务). The category pages share the ids recyclerView and rlNull,
     * and phone.view(id) gives the first page's, so a page's own views are read through its fragment.
     */
    private fun page(tab: Int): View = (phone.activity as AppCompatActivity).supportFragmentManager
            .findFragmentByTag("android:switcher:${R.id.viewPager}:$tab")!!.view!!

    /** Types a keyword into the search box and presses the keyboard's search key, as a user does. */
    private fun search(keyword: String) {
        phone.type("edit_query", keyword)
        phone.key("edit_query")
    }

    /** The history tags as shown. */
    private fun history(): List<String> {
        val tags = phone.view("fl_search_records") as ViewGroup
        // Each history tag is either a bare TextView or a group whose first child is the TextView,
        // so both casts are tried in that order.
        return (0 until tags.childCount).map { (tags.getChildAt(it) as? TextView ?: (tags.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() }
    }
}
