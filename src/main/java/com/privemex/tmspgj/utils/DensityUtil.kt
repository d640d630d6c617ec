/*
 * Converts dp to pixels with the screen density, and compares the current window height with the
 * saved full height.
 */
package com.privemex.tmspgj.utils

import android.app.Activity
import android.content.Context

/**
 * 尺寸工具
 */
object DensityUtil {
    /** dp转px，四舍五入 */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5 +
        // 0.5, giving 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 是否小窗（分屏）
     *
     * BaseModuleActivity stores the full height as "max_size" on the first launch; a window
     * shorter than that is treated as small. With nothing stored the window is not small.
     */
    fun isSmallWindow(activity: Activity): Boolean {
        val maxSize = MyMMKV.mmkv.decodeInt("max_size")
        return activity.resources.displayMetrics.heightPixels < maxSize
    }
}
