package com.lorvavio.hospital.ui.home.example

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.ui.home.example.detail.ExampleDetailActivity
import com.lorvavio.hospital.ui.home.rowTexts
import com.lorvavio.hospital.ui.home.tapRowText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CaseTest : AppTest() {

    @Test
    fun anEmptyCommentIsRefused() {
        phone.start(ExampleDetailActivity::class.java.name, mapOf("id:int" to "1"))
        phone.click("tvSendComment")
        assertTrue(screen().contains("请输入评论内容！"))
        assertTrue(server.rows("comments").isEmpty())
    }
}
