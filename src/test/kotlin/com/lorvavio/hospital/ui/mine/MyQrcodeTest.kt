/*
 * Drives the app from the Mine tab through personal data to the QR code screen, then checks that
 * the server's picture is shown and can be saved. Native graphics mode gives the view a decoded
 * bitmap to read.
 */
package com.lorvavio.hospital.ui.mine

import android.graphics.drawable.BitmapDrawable
import com.lorvavio.hospital.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** My QR code: the server's picture, saved to the phone (whose gallery decodes real pictures). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyQrcodeTest : AppTest() {

    @Test
    fun myQrCodeShowsTheServersPictureAndSavesIt() {
        logIn()
        phone.click("tvTabMine")
        phone.click("circleImageView")
        phone.click("rl_personalData_qrcode")
        assertEquals(MyQrcodeActivity::class.java, phone.activity!!.javaClass)
        // The server already holds user 1's QR picture once the screen has opened.
        assertTrue("qr-1.png" in server.uploads)
        // Lets the picture finish loading, so the view's drawable is a bitmap when it is read
        // below.
        phone.settle()
        assertNotNull((phone.view("iv_qrcode").let { it as android.widget.ImageView }.drawable as BitmapDrawable).bitmap)
        phone.click("btnSave2Phone")
        // Saving reports success with a message on screen.
        assertTrue(screen().contains("图片保存成功"))
    }
}
