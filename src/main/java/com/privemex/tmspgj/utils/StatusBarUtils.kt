/*
 * Adjusts an activity's window so the status bar is see-through with light icons, and reports the
 * status bar height in pixels so callers can pad content that is laid out underneath the bar.
 */
package com.privemex.tmspgj.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 状态栏工具
 */
object StatusBarUtils {
    /**
     * 状态栏文字颜色：白色
     *
     * The toolbars are bg_color with a white title, so the status bar's icons and text stay
     * light: the light-status-bar flag (dark icons) is cleared.
     */
    fun setWindowStatusBarTitleColor(activity: Activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    fun setWindowStatusTransparent(activity: Activity) {
        val window = activity.window
        // statusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is clear. LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the
        // layout run under the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 状态栏高度(px)，取系统的 status_bar_height；没有时为0
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
