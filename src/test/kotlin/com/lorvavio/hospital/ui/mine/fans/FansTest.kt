/*
 * Builds a small invite tree on the server, logs in as user 1 and counts the rows each fans tab
 * lists. It does this for the user and for one fan's own fans, and again after rotation. tabRows
 * reads the three pages through their pager fragment tags, so all three must be built when it
 * runs. A user outside user 1's tree is refused.
 */
package com.lorvavio.hospital.ui.mine.fans

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.fans.childfans.ChildFansActivity
import com.lorvavio.hospital.ui.mine.fans.myfans.MyFansActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Fans: the users who registered with the user's id as invite code, split by VIP bought, and their fans. */
class FansTest : AppTest() {

    /**
     * ids are single digits, which keeps the phone number at eleven digits and the day at two.
     */
    private fun addUser(id: String, parentId: String, name: String, isVip: String) =
            server.users().add(JSONObject(mapOf("id" to id, "parentId" to parentId, "username" to name, "isVip" to isVip,
                    "phone" to "1360000000$id", "vipGradeName" to if (isVip == "1") "黄金会员" else "普通会员", "insDate" to "2026-12-0$id")))

    /** The rows each tab (已推荐, 未购买, 已购买) lists. */
    private fun tabRows(): List<Int> = (0..2).map { page ->
        val fragment = (phone.activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$page")!!
        // A hidden list means the tab shows its empty view, so it counts as zero rows.
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        if (list.visibility == View.VISIBLE) list.adapter!!.itemCount else 0
    }

    /** Adds 王五 (李四's invitee) and 赵六, logs in and opens the fans screen from the Mine tab. */
    private fun openMyFans() {
        addUser("3", "2", "王五", "0")
        addUser("4", "1", "赵六", "1")
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_fans")
    }

    @Test
    fun myFansListsInviteesByVipAndARowOpensThatFansFans() {
        openMyFans()
        assertEquals(MyFansActivity::class.java, phone.activity!!.javaClass)
        // User 1's invitees are 李四 and 赵六. That gives two referred, one without VIP (李四) and one
        // with it (赵六). 李四(1) marks his single fan.
        assertEquals(listOf(2, 1, 1), tabRows())
        assertTrue(screen().contains("李四(1)"))
        phone.click("recyclerView#0")
        assertEquals(ChildFansActivity::class.java, phone.activity!!.javaClass)
        val shown = screen()
        assertTrue(shown, shown.contains("李四的粉丝") && shown.contains("[tv_title] 王五") && shown.contains("ID:3"))
        // 李四's only fan, 王五, has no VIP, giving one referred, one not bought and none bought.
        assertEquals(listOf(1, 1, 0), tabRows())
    }

    @Test
    fun theFansAndAFansFansStayWhenThePhoneIsTurned() {
        openMyFans()
        phone.rotate()
        assertEquals(listOf(2, 1, 1), tabRows())
        phone.click("recyclerView#0")
        phone.rotate()
        assertTrue(screen().contains("[tv_title] 王五"))
        assertEquals(listOf(1, 1, 0), tabRows())
    }

    @Test
    fun fansOutsideTheUsersTreeAreRefused() {
        // 孙七 has no parent, so he sits outside user 1's tree.
        addUser("5", "", "孙七", "0")
        logIn()
        phone.start(ChildFansActivity::class.java.name, mapOf("id:int" to "5", "name" to "孙七"))
        assertTrue(screen().contains("无权查看该用户的粉丝"))
    }
}
