/*
 * Checks the sign centre, reached from the Mine tab's sign-in row and then lucky sign-in. The
 * tests cover the signed-day count and activity, today's calendar cell, the rules page, the sign
 * history and activity lists, and the recommend QR code. openSignCentre() signs in for today
 * before the centre opens, so today's cell and the first history row both depend on the current
 * date. The QR test decodes the image held in the stub server's uploads.
 */
package com.lorvavio.hospital.ui.singin.signcenter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.ui.home.rowTexts
import com.lorvavio.hospital.ui.singin.DialogRecommendActivity
import com.lorvavio.hospital.ui.singin.MySignInActivity
import com.lorvavio.hospital.ui.singin.activation.ActivationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import javax.imageio.ImageIO

/** The sign centre (reached from lucky sign-in), its history and activity lists, and the recommend QR. */
class SignCentreTest : AppTest() {

    /** Signs in today on the mine tab, then opens the sign centre through lucky sign-in. */
    private fun openSignCentre() {
        logIn()
        phone.click("tvTabMine")
        // Signs in for today first; ll_mine_signin then opens lucky sign-in, whose tvSignCenter
        // leads on.
        phone.click("ll_mine_sign_in")
        phone.click("ll_mine_signin")
        phone.click("tvSignCenter")
        assertEquals(SignInCenterActivity::class.java, phone.activity!!.javaClass)
    }

    private fun shown(id: String) = (phone.view(id) as TextView).text.toString()

    @Test
    fun theCentreMarksTheSignedDaysWithProgressAndRules() {
        openSignCentre()
        assertEquals("3", shown("tvDays"))
        assertEquals("66", shown("tvActive"))
        val calendar = phone.view("calendarView") as ViewGroup
        // Flattens the calendar's week rows into their day cells.
        val days = (0 until calendar.childCount).flatMap { row -> (calendar.getChildAt(row) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) as TextView } } }
        // single() needs today's number to appear in exactly one cell.
        val today = days.single { it.text.toString() == LocalDate.now().dayOfMonth.toString() }
        // Today's signed cell is filled with this colour.
        assertEquals(Color.parseColor("#FFB74D"), (phone.reach(today).background as ColorDrawable).color)
        phone.reach(phone.view("viewProgressBar"))
        phone.click("tvRule")
        assertTrue(screen().contains("[sign_webview] (page http://sign.example/signRules.html)"))
    }

    @Test
    fun historyAndActivityListTheUsersRecords() {
        openSignCentre()
        phone.click("tvRight")
        assertEquals(MySignInActivity::class.java, phone.activity!!.javaClass)
        val history = phone.rowTexts("recyclerView")
        assertEquals(4, history.size)
        // The newest record, today's, comes first.
        assertTrue(history.first(), history.first().startsWith("活跃度 ${LocalDate.now()}"))
        phone.back()
        phone.click("tempTvActive")
        assertEquals(ActivationActivity::class.java, phone.activity!!.javaClass)
        val activity = phone.rowTexts("recyclerView")
        assertEquals(4, activity.size)
        assertTrue(activity.first(), activity.first().startsWith("签到"))
    }

    @Test
    fun recommendShowsTheUsersRegisterQrCode() {
        openSignCentre()
        phone.click("rlRecommend")
        assertEquals(DialogRecommendActivity::class.java, phone.activity!!.javaClass)
        val image = ImageIO.read(server.uploads.getValue("qr-register-1.png").inputStream())
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        // zxing reads the ARGB pixels as luminance, binarises them and decodes the QR code; the
        // text must be user 1's register link.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))).text
        assertEquals("http://invite.example/register?userId=1", text)
    }
}
