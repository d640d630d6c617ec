/*
 * Lets the photo picker draw its thumbnails with Glide, center-cropping each image so it fills its
 * grid cell without distortion.
 */
package com.privemex.tmspgj.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.rain.crow.loader.ImageLoader

/**
 * 照片选择器的图片加载（Glide）
 *
 * ui.carw.GlideImageLoader is another name for this class.
 */
class GlideImageLoaderUtil : ImageLoader {
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).centerCrop().into(imageView)
    }
}
