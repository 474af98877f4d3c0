/*
 * Checks user 1's enrolment list and one enrolment's detail. It also checks that user 2 cannot
 * open user 1's enrolment and sees an empty list.
 */
package com.lorvavio.hospital.ui.mine.enroll

import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.ui.mine.enroll.detail.EnrollDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** My enrolments: the list and one enrolment's detail. */
class EnrollTest : AppTest() {

    @Test
    fun myEnrolmentsListAndDetail() {
        logIn()
        phone.click("tvTabMine")
        phone.click("rl_my_enroll")
        assertEquals(MyEnrollActivity::class.java, phone.activity!!.javaClass)
        assertTrue(screen().contains("健康讲座报名"))
        // Tapping the first row opens its detail, which shows the title and the address.
        phone.click("recyclerView#0")
        assertEquals(EnrollDetailActivity::class.java, phone.activity!!.javaClass)
        val shown = screen()
        assertTrue(shown, shown.contains("健康讲座报名") && shown.contains("北京市东城区") && shown.contains("东城社区"))
    }

    @Test
    fun anotherUsersEnrolmentIsRefusedAndNoneShowsEmpty() {
        server.userById("2")!!["fields"] = listOf(1) // chose a field, so login goes home
        logIn("13900000000")
        // The ":int" suffix on the key passes id 1 as an integer. Enrolment 1 is not user 2's, so
        // the detail refuses it.
        phone.start(EnrollDetailActivity::class.java.name, mapOf("id:int" to "1"))
        assertTrue(screen().contains("报名信息不存在"))
        phone.start(MyEnrollActivity::class.java.name)
        // With no enrolments, the empty view rlNull is on screen.
        assertTrue(screen().contains("[rlNull]"))
    }
}
