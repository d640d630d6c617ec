/*
 * Builds a new SimpleDateFormat on every call and uses the default time zone; the input must be
 * milliseconds, so seconds have to be multiplied by 1000 first.
 */
package com.privemex.tmspgj.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间工具
 */
object TimeUtil {
    /**
     * 毫秒(文本) -> "yyyy-MM-dd HH:mm"；不是数字时原样返回
     */
    fun TimeYMDHM(time: String): String {
        val millis = time.trim().toLongOrNull() ?: return time
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
    }
}
