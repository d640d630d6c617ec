/*
 * Gives one access point to the app's default MMKV store for values shared across screens, such as
 * max_size.
 */
package com.privemex.tmspgj.utils

import com.tencent.mmkv.MMKV

/**
 * 本地存储
 *
 * MMKV.initialize must have run (BaseModuleApplication.onCreate) before mmkv is read. The default
 * instance is looked up on each read, so nothing here outlives the application that set it up.
 */
object MyMMKV {
    val mmkv: MMKV
        get() = MMKV.defaultMMKV()
}
