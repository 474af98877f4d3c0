/*
 * Draws banner images by loading a HomeBannerEntity's img with Glide and a round crop.
 */
package com.lorvavio.hospital.ui.home

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lorvavio.hospital.entity.HomeBannerEntity
import com.pridanix.ktea.common.cropCenterToRound
import com.youth.banner.loader.ImageLoader

object HomeBannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // Any other path type is ignored, so its ImageView stays blank.
        if (path is HomeBannerEntity) {
            Glide.with(context).load(path.img).cropCenterToRound().into(imageView)
        }
    }

    /**
     * Keeps the base loader's view creation unchanged.
     */
    override fun createImageView(context: Context?): ImageView {
        return super.createImageView(context)
    }
}
