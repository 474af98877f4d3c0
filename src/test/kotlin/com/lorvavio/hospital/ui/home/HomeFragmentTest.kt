/*
 * Opens home while logged out and checks each section against the server's rows, through the row
 * helpers that scroll each list to every row. A new expert added to the table must appear after a
 * pull to refresh. A reload must also replace the headline flipper's children rather than add to
 * them.
 */
package com.lorvavio.hospital.ui.home

import android.widget.ViewFlipper
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home tab's sections. */
class HomeFragmentTest : AppTest() {

    @Test
    fun everySectionShowsTheServersRowsAndAPullReloadsThem() {
        phone.start(HomeActivity::class.java.name)
        assertTrue(screen().contains("春季过敏防护"))
        assertEquals(listOf("李医生", "赵医生", "陈医生", "吴医生"), phone.rowNames("rvExperts"))
        assertEquals(listOf("王医生", "张医生", "刘医生"), phone.rowNames("rvFreeExperts"))
        assertEquals(4, phone.rows("rvBusiness").size)
        assertTrue(phone.rowTexts("rvActive").joinToString().let { it.contains("健康讲座") && it.contains("义诊活动") })
        assertTrue(phone.rowTexts("rvService").joinToString().let { it.contains("体检服务") && it.contains("康复咨询") })
        // cases of every field (the home tab asks fieldId -1)
        assertEquals(3, phone.rows("rvExample").size)
        // Adds expert 9 with showStatus 2 and lev 10. After the reload it is expected last in
        // rvExperts.
        server.rows("experts").add(JSONObject(mapOf("id" to 9, "username" to "孙医生", "field" to "心内科", "showStatus" to 2, "lev" to 10)))
        // back up to the banner, then a pull down reloads every section
        phone.reach(phone.view("banner"))
        // The pull only reaches the refresh layout once the page is scrolled back to the banner at
        // the top.
        phone.pull("refreshLayout", down = true)
        assertEquals("孙医生", phone.rowNames("rvExperts").last())
    }

    @Test
    fun aPullShowsEachHeadlineOnce() {
        phone.start(HomeActivity::class.java.name)
        // The headline views are counted before the pull. A reload that appended instead of
        // replacing them would double this count.
        val headlines = (phone.view("vfNotice") as ViewFlipper).childCount
        assertTrue(headlines > 0)
        phone.reach(phone.view("banner"))
        phone.pull("refreshLayout", down = true)
        assertEquals(headlines, (phone.view("vfNotice") as ViewFlipper).childCount)
    }
}
