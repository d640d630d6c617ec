/*
 * Collects photo-picker options in a chained Builder and hands them to the picker library in one
 * step. Each setter only stores its value and returns the same Builder, so nothing reaches the
 * library until build is called. Options that are never set keep the defaults below; the span
 * count and pick mode come from PhotoPickConfig's constants.
 */
package com.privemex.tmspgj.ui.carw

import android.app.Activity
import android.content.Intent

import com.rain.crow.PhotoPickActivity
import com.rain.crow.bean.MediaData
import com.rain.crow.controller.PhotoPickConfig
import com.rain.crow.loader.ImageLoader

/**
 * 照片选择配置
 *
 * Builder(activity)...build() hands the settings to the picker library as its pending pick and
 * opens its screen; the callback gets the picked MediaData once the user confirms.
 */
object myPhotoPickConfig {
    const val GRID_SPAN_COUNT = PhotoPickConfig.GRID_SPAN_COUNT
    const val MODE_PICK_MORE = PhotoPickConfig.MODE_PICK_MORE

    class Builder(private val activity: Activity) {
        private var imageLoader: ImageLoader? = null
        private var spanCount = GRID_SPAN_COUNT
        private var pickMode = MODE_PICK_MORE
        /**
         * The default allows only one item even though MODE_PICK_MORE is the default mode; raise
         * it with maxPickSize.
         */
        private var maxPickSize = 1
        private var mimeType = 0
        private var showCamera = false
        private var clipCircle = false
        private var showOriginal = false
        private var startCompression = false
        /**
         * Stays null unless setCallback is called, and is passed to the library as it is.
         */
        private var callback: ((ArrayList<MediaData>) -> Unit)? = null

        /** 图片加载器（Glide） */
        fun imageLoader(loader: ImageLoader): Builder {
            imageLoader = loader
            return this
        }

        /** 每行几张 */
        fun spanCount(count: Int): Builder {
            spanCount = count
            return this
        }

        /** 单选 / 多选 */
        fun pickMode(mode: Int): Builder {
            pickMode = mode
            return this
        }

        /** 最多选几张 */
        fun maxPickSize(size: Int): Builder {
            maxPickSize = size
            return this
        }

        fun setMimeType(type: Int): Builder {
            mimeType = type
            return this
        }

        fun showCamera(show: Boolean): Builder {
            showCamera = show
            return this
        }

        fun clipCircle(circle: Boolean): Builder {
            clipCircle = circle
            return this
        }

        fun showOriginal(show: Boolean): Builder {
            showOriginal = show
            return this
        }

        /** 是否另存一份压缩图（MediaData.compressionPath） */
        fun startCompression(start: Boolean): Builder {
            startCompression = start
            return this
        }

        fun setCallback(callback: (ArrayList<MediaData>) -> Unit): Builder {
            this.callback = callback
            return this
        }

        /** 打开选择页面 */
        fun build() {
            // pending is assigned before the screen starts, so the settings are in place when it
            // opens. A second build replaces the earlier pending settings.
            PhotoPickConfig.pending = PhotoPickConfig(
                imageLoader, spanCount, pickMode, maxPickSize, mimeType,
                showCamera, clipCircle, showOriginal, startCompression, callback
            )
            // The picker opens as a new screen on top of the given activity.
            activity.startActivity(Intent(activity, PhotoPickActivity::class.java))
        }
    }
}
