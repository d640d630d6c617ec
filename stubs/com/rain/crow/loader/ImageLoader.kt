/*
 * Stand-in for the photo picker library's image-loading hook (com.rain.crow.loader.ImageLoader):
 * the app supplies one (Glide) and the picker grid draws each picture through it.
 */
package com.rain.crow.loader

import android.content.Context
import android.widget.ImageView

interface ImageLoader {
    /** @param path an absolute file path */
    fun displayImage(context: Context, path: String, imageView: ImageView)
}
