/*
 * Checks the mine tab against the server's user. The labels match the stored user and its details,
 * and a pull refreshes them. A logged-out tab sends both login and invite to the login screen, and
 * the company entry opens the company and its ID-card paper.
 */
package com.lorvavio.hospital.ui.mine

import android.view.View
import android.widget.ImageView
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.ui.login.LoginActivity
import com.lorvavio.hospital.ui.mine.companyinfo.IdCardActivity
import com.lorvavio.hospital.ui.mine.companyinfo.MyCompanyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The mine tab: the user from the server, pull to refresh, the logged-out state; the company entry. */
class MineTabTest : AppTest() {

    @Test
    fun mineTabShowsTheUserFromTheServerAndRefreshes() {
        logIn()
        phone.click("tvTabMine")
        // The coupon and fan counts are read from the server's own details for user 1, so the
        // expected text follows the seeded data.
        val details = server.userDetails(server.userById("1")!!)
        val shown = screen()
        listOf("[tv_mine_name] 张三", "[tv_vip_lev] 普通会员", "[tv_userId] 1", "[tv_my_realInfo_status] 认证成功", "[tv_my_interest_num] 2个",
                "[tv_my_coupon_num] ${details["sumCoupon"]}张", "[tvMyFans] 我的粉丝${details["fansCounts"]}").forEach { assertTrue(it, shown.contains(it)) }
        assertEquals(View.GONE, phone.view("ll_mine_unLogin").visibility)
        // the avatar, the way into personal data, shows the server's picture (a failed load leaves it empty)
        assertNotNull((phone.view("circleImageView") as ImageView).drawable)

        // The name changed on the server only shows after a pull down on the refresh layout.
        server.userById("1")!!["username"] = "张三丰"
        phone.pull("mineRefreshLayout", down = true)
        assertTrue(screen().contains("[tv_mine_name] 张三丰"))
    }

    @Test
    fun loggedOutTheMineTabAsksToLogIn() {
        phone.start(HomeActivity::class.java.name)
        phone.click("tvTabMine")
        // When logged out, the name block is hidden, and both the login link and the invite entry
        // open the login screen.
        assertEquals(View.GONE, phone.view("ll_mine_name").visibility)
        phone.click("text=登录/注册")
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)
        phone.back()
        phone.click("rl_my_invite")
        assertEquals(LoginActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun companyInfoShowsTheCompanyAndItsPapers() {
        logIn()
        phone.click("tvTabMine")
        phone.click("tv_mine_company")
        assertEquals(MyCompanyActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("[tvCompanyName] 北京康健医疗科技有限公司"))
        phone.click("rlIdCard")
        assertEquals(IdCardActivity::class.java, phone.activity!!.javaClass)
        // The ID-card image is handed on as a base64 PNG data URI in the idcardImg extra.
        assertTrue(phone.activity!!.intent.getStringExtra("idcardImg")!!.startsWith("data:image/png;base64,"))
    }
}
