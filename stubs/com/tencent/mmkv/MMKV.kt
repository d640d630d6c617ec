/*
 * Stand-in for Tencent's MMKV key-value store (com.tencent.mmkv.MMKV). The real library loads a
 * native library built for devices only; this one keeps the same keys in SharedPreferences, so
 * values persist across launches. Only the members the app calls are here.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    companion object {
        private const val DEFAULT_ID = "mmkv.default"
        private var appContext: Context? = null
        private var defaultInstance: MMKV? = null

        /** 必须先于任何读写调用（Application.onCreate） */
        @JvmStatic
        fun initialize(context: Context) {
            // This stub's initialize returns nothing, unlike MMKV's, which returns the root
            // directory it stores under.
            appContext = context.applicationContext ?: context
            defaultInstance = null
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            val context = appContext ?: throw IllegalStateException("MMKV.initialize(Context) has not been called")
            return defaultInstance ?: MMKV(context.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE))
                .also { defaultInstance = it }
        }
    }

    /** A null value removes the key, so a later decodeString answers null. */
    fun encode(key: String, value: String?): Boolean {
        if (value == null) {
            prefs.edit().remove(key).apply()
        } else {
            prefs.edit().putString(key, value).apply()
        }
        // Always true in this stub, whereas MMKV's encode reports whether the write succeeded.
        return true
    }

    fun encode(key: String, value: Int): Boolean {
        prefs.edit().putInt(key, value).apply()
        return true
    }

    fun encode(key: String, value: Boolean): Boolean {
        prefs.edit().putBoolean(key, value).apply()
        return true
    }

    fun encode(key: String, value: Long): Boolean {
        prefs.edit().putLong(key, value).apply()
        return true
    }

    // A key missing, or stored with another type, answers the default (0 / false / null).
    @JvmOverloads
    fun decodeString(key: String, defaultValue: String? = null): String? =
        prefs.all[key] as? String ?: defaultValue

    @JvmOverloads
    fun decodeInt(key: String, defaultValue: Int = 0): Int = prefs.all[key] as? Int ?: defaultValue

    @JvmOverloads
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean =
        prefs.all[key] as? Boolean ?: defaultValue

    @JvmOverloads
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = prefs.all[key] as? Long ?: defaultValue
}
