/*
 * Forwards debug messages to Android's Log.d with the given tag.
 */
package com.privemex.tmspgj.utils

import android.util.Log

/**
 * 日志
 */
object LoggerUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
