/*
 * Adapts the banner library's image-loading hook to Glide, loading whatever path object it
 * receives straight into the given ImageView.
 */
package com.lorvavio.hospital.tools

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
