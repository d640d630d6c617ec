/*
 * Stand-in for the photo picker library's request settings (com.rain.crow.controller.PhotoPickConfig):
 * the constants callers name and the one pending pick that PhotoPickActivity serves.
 */
package com.rain.crow.controller

import com.rain.crow.bean.MediaData
import com.rain.crow.loader.ImageLoader

class PhotoPickConfig(
    val imageLoader: ImageLoader?,
    val spanCount: Int,
    val pickMode: Int,
    val maxPickSize: Int,
    val mimeType: Int,
    val showCamera: Boolean,
    val clipCircle: Boolean,
    val showOriginal: Boolean,
    val startCompression: Boolean,
    val callback: ((ArrayList<MediaData>) -> Unit)?
) {
    companion object {
        const val GRID_SPAN_COUNT = 3
        const val MODE_PICK_SINGLE = 1
        const val MODE_PICK_MORE = 2

        /**
         * The pick PhotoPickActivity serves: set by a builder's build() before the screen opens,
         * cleared when the screen confirms.
         */
        @JvmStatic
        var pending: PhotoPickConfig? = null
    }
}
