/*
 * Cuts a centred square from the picture, paints it as a circle through a BitmapShader, then
 * strokes a ring over the circle's edge when the width is above zero. The cache key, equals and
 * hashCode all use the ring's pixel width and colour, so Glide treats instances with equal values
 * as the same transformation.
 */
package com.lorvavio.hospital.tools

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation: the picture cropped to a centred circle with a ring round it.
 * @param borderWidth the ring's width in dp
 * @param borderColor the ring's colour
 */
class GlideCircleTransform(borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {
    /**
     * Converts dp to pixels with the system density, e.g. 2 dp at density 3 gives 6 px.
     */
    private val borderPx = Resources.getSystem().displayMetrics.density * borderWidth

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The side is the shorter edge; a 200×100 picture gives size 100, x 50, y 0.
        val size = Math.min(toTransform.width, toTransform.height)
        val x = (toTransform.width - size) / 2
        val y = (toTransform.height - size) / 2
        val square = Bitmap.createBitmap(toTransform, x, y, size, size)
        // The output is size×size, whatever outWidth and outHeight ask for.
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val radius = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The radius is inset by half the stroke so the ring stays inside the bitmap: with size
        // 100 and 6 px it is drawn at 47 and spans 44 to 50.
        canvas.drawCircle(radius, radius, radius - borderPx / 2, paint)
        if (borderPx > 0) {
            val border = Paint(Paint.ANTI_ALIAS_FLAG)
            border.style = Paint.Style.STROKE
            border.color = borderColor
            border.strokeWidth = borderPx
            canvas.drawCircle(radius, radius, radius - borderPx / 2, border)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Both values that change the output go into the key.
        messageDigest.update("GlideCircleTransform($borderPx,$borderColor)".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
        other is GlideCircleTransform && other.borderPx == borderPx && other.borderColor == borderColor

    override fun hashCode(): Int = ("GlideCircleTransform".hashCode() * 31 + borderPx.hashCode()) * 31 + borderColor
}
