/*
 * Covers the settings screen: notification switches saved on the server, cache clearing and an
 * agreement page. It also checks the help list, loaded page by page. Each test logs in first and
 * reaches settings through openSettings.
 */
package com.lorvavio.hospital.ui.mine

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The settings screen: notification switches, cache, upgrade check, agreements; help and common problems. */
class SettingsTest : AppTest() {

    private fun openSettings() {
        phone.click("tvTabMine")
        phone.click("rl_my_setting")
        assertEquals(SettingActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun switchesAreKeptByTheServerAndTheCacheClears() {
        logIn()
        openSettings()
        phone.click("iv_system_notice")
        // Turning the switch off stores "0". The view then has no image and shows the off
        // background.
        assertEquals("0", server.userById("1")!!["systemNotice"])
        val switch = phone.view("iv_system_notice") as ImageView
        assertEquals(listOf(null, R.drawable.turn_off), listOf(switch.drawable, shadowOf(switch.background).createdFromResId))
        // Leaving and reopening settings reloads the switches from the server. The next taps then
        // turn system notice back to "1" and vibration to "0".
        phone.back()
        phone.click("rl_my_setting")
        phone.click("iv_system_notice")
        phone.click("iv_notice_vibration")
        assertEquals(listOf("1", "0"), listOf(server.userById("1")!!["systemNotice"], server.userById("1")!!["noticeVibration"]))

        phone.click("rl_my_cache")
        // Idling the main looper for two seconds lets the delayed success message post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // it clears for 1.5 s
        phone.settle()
        assertTrue(screen().contains("清除缓存成功!"))
        // A second clear finds nothing left and says so.
        phone.click("rl_my_cache")
        assertTrue(screen().contains("缓存已清除，无需清除！"))
        phone.click("rl_my_setting")
        phone.click("tvUserAgree")
        assertEquals(AnotherWebActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun helpListsTheServersQuestionsPageByPage() {
        logIn()
        openSettings()
        phone.click("rl_my_question")
        assertEquals(HelpActivity::class.java, phone.activity!!.javaClass)
        val list = phone.view("recyclerView") as RecyclerView
        // The first page holds ten questions, and the first type-1 question is among them.
        assertEquals(10, list.adapter!!.itemCount)
        assertTrue(screen().contains(server.rows("helps").first { it["type"] == 1 }.getString("question")))
        val more = phone.view("refreshLayout") as SmartRefreshLayout
        more.autoLoadMore()
        phone.settle()
        // One more page brings the list to every type-1 row, so the next load finds none and shows
        // the no-more-data footer.
        assertEquals(server.rows("helps").count { it["type"] == 1 }, list.adapter!!.itemCount)
        more.autoLoadMore()
        phone.settle()
        assertTrue(screen().contains("没有更多数据了"))
    }
}
