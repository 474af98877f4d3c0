/*
 * Checks the QR image on the share screen of an expert talk. The image must appear in the view and
 * must decode to the talk's share link. A talk asked for under another expert gets no image at
 * all.
 */
package com.lorvavio.hospital.ui.home.detail

import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorvavio.hospital.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL
import javax.imageio.ImageIO

class ShareQRCodeTest : AppTest() {

    @Test
    fun theTalksQrImageShows() {
        phone.start(ShareQRCodeActivity::class.java.name, mapOf("id" to "2", "id2" to "2", "title" to "糖尿病饮食"))
        // Glide fetches and decodes the image on its own threads
        val image = phone.view("ivQrCode") as ImageView
        // Polls up to 50 times, 100 ms apart (about 5 s at most), settling the UI each time, until
        // the drawable is set.
        for (i in 0 until 50) if (image.drawable == null) { Thread.sleep(100); phone.settle() }
        assertNotNull(image.drawable)
        // the image the server made reads back as the talk's share link
        val url = server.uploads.keys.single { it.startsWith("qr-2-") }.let { "${server.url}/uploads/$it" }
        val png = ImageIO.read(URL(url))
        val pixels = png.getRGB(0, 0, png.width, png.height, null, 0, png.width)
        // getRGB gives row-major ARGB pixels, which ZXing binarizes and decodes; decode throws if
        // it finds no QR code.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(png.width, png.height, pixels)))).text
        // The link carries articleId from the id extra and specialistId from id2, both 2 here.
        assertEquals("http://app.share.example/sharebank?articleId=2&specialistId=2", text)
    }

    @Test
    fun aTalkOfAnotherExpertHasNoImage() {
        phone.start(ShareQRCodeActivity::class.java.name, mapOf("id" to "2", "id2" to "1"))
        // Talk 2 paired with expert 1 shows a not-found message, and no QR image is uploaded for
        // the talk.
        assertTrue(screen().contains("话题不存在"))
        assertTrue(server.uploads.keys.none { it.startsWith("qr-2-") })
    }
}
