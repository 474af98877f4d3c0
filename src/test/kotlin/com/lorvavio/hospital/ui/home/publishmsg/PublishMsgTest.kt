/*
 * Fills in the message-publishing form and checks what the server stores. With two boards ticked,
 * one release is saved naming both. With no board, or with no company name, the submit is refused
 * and nothing is saved.
 */
package com.lorvavio.hospital.ui.home.publishmsg

import com.lorvavio.hospital.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PublishMsgTest : AppTest() {

    /**
     * Fills every text field of the form; only the company name varies between tests.
     */
    private fun fill(company: String) {
        phone.type("tvCompany", company)
        phone.type("tvJob", "经理")
        phone.type("tvContact", "张三")
        phone.type("tvMobile", "13800000000")
        phone.type("tvMark", "寻求合作")
    }

    @Test
    fun aMessageIsStoredOnItsBoards() {
        logIn()
        phone.start(PublishMsgActivity::class.java.name)
        phone.click("cbxBusiness")
        phone.click("cbxService")
        fill("某某科技")
        phone.click("btnSubmit")
        assertTrue(screen().contains("发布成功"))
        val release = server.rows("releases").single()
        assertEquals("某某科技", release.getString("companyName"))
        // The stored release names both ticked boards, in this order.
        assertEquals(listOf("商机广场", "服务广场"), release.getJSONArray("boards").toJavaList(String::class.java))
    }

    @Test
    fun aMissingCompanyOrBoardIsRefused() {
        logIn()
        phone.start(PublishMsgActivity::class.java.name)
        fill("")
        phone.click("btnSubmit")
        assertTrue(screen().contains("请至少选择一个发布板块!"))
        phone.click("cbxActive")
        // The board check comes before the company check: the company error only appears once a
        // board is ticked. The sleep keeps the two submit taps more than two seconds apart.
        Thread.sleep(2100)
        phone.click("btnSubmit")
        assertTrue(screen().contains("公司名称不能为空!"))
        assertTrue(server.rows("releases").isEmpty())
    }
}
