/*
 * A blank string such as " " still counts as present, and so does any non-text value such as 0.
 */
package com.privemex.tmspgj.utils

/**
 * 非空判断：null和空字符串都算空
 */
fun isNotNull(x: Any?): Boolean {
    if (x == null) {
        return false
    }
    if (x is CharSequence && x.isEmpty()) {
        return false
    }
    return true
}

/**
 * Renamed on the JVM because it would otherwise clash with the function above as
 * isNotNull(Object).
 */
@JvmName("isNotNullExt")
fun Any?.isNotNull(): Boolean = isNotNull(this)
