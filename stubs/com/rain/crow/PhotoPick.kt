/*
 * Stand-in for the photo picker library's entry point (com.rain.crow.PhotoPick): keeps the
 * options that PhotoPickActivity reads.
 */
package com.rain.crow

import android.content.Context

object PhotoPick {
    @JvmStatic
    var options: PhotoPickOptions = PhotoPickOptions()
        private set

    /** A null options keeps the defaults. */
    @JvmStatic
    fun init(context: Context, options: PhotoPickOptions?) {
        this.options = options ?: PhotoPickOptions()
    }
}
