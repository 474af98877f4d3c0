package com.lorvavio.hospital.ui.mine.present

import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.ui.mine.wallet.WalletAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MyPresentTest : WalletAppTest() {

    @Test
    fun thePresentsAreTheGiftsTheUserPaidFor() {
        server.rows("presents") += JSONObject(mapOf("userId" to "2", "specialistId" to 2, "specialistName" to "李医生", "content" to "医德高尚",
                "money" to "88", "insDate" to "2026-12-06 10:00:00"))
        onMine()
        phone.click("rl_my_present")
        assertEquals(MyPresentActivity::class.java, phone.activity!!.javaClass)
        shows("王医生", "妙手回春", "赠送时间:2026-12-05 10:00:00", "￥66")
        assertFalse(screen().contains("李医生"))
    }
}
