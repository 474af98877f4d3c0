package com.lorvavio.hospital.base.auth

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/** Helpers for the share SDKs. */
object Util {

    /** Encodes the bitmap as PNG bytes (share thumbnails); recycles it when needRecycle is true. */
    @JvmStatic
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
