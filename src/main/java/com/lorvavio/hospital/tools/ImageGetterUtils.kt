package com.lorvavio.hospital.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

object ImageGetterUtils {

    /**
     * Html.ImageGetter for the pictures of an HTML text: each <img> gets an empty drawable at
     * once, which Glide fills when the picture arrives, scaled to the view's width at most; the
     * view then draws again (a TextView is given its text anew so the new size takes effect).
     */
    class MyImageGetter(private val context: Context, private val view: View) : Html.ImageGetter {
        override fun getDrawable(source: String?): Drawable {
            val drawable = LevelListDrawable()
            Glide.with(context).asBitmap().load(source).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val picture = BitmapDrawable(context.resources, resource)
                    var width = resource.width
                    var height = resource.height
                    val maxWidth = view.width - view.paddingLeft - view.paddingRight
                    if (maxWidth in 1 until width) {
                        height = height * maxWidth / width
                        width = maxWidth
                    }
                    drawable.addLevel(1, 1, picture)
                    drawable.setBounds(0, 0, width, height)
                    drawable.level = 1
                    if (view is TextView) {
                        view.text = view.text
                    }
                    view.invalidate()
                }
            })
            return drawable
        }
    }
}
