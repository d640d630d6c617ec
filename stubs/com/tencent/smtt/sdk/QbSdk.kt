/*
 * Stand-in for Tencent's X5 web renderer set-up (com.tencent.smtt.sdk.QbSdk). No X5 core exists on
 * this host: initX5Environment reports the core step finished and the view step failed (false),
 * so pages fall back to the system WebView as they would on a device without X5.
 */
package com.tencent.smtt.sdk

import android.content.Context

object QbSdk {

    interface PreInitCallback {
        fun onCoreInitFinished()

        /** true：x5内核加载成功；false：加载失败，使用系统内核 */
        fun onViewInitFinished(b: Boolean)
    }

    /** Settings given to initTbsSettings, kept as the real SDK keeps them for its core. */
    private val tbsSettings = HashMap<String, Any>()

    @JvmStatic
    fun initX5Environment(context: Context, callback: PreInitCallback?) {
        callback?.onCoreInitFinished()
        callback?.onViewInitFinished(false)
    }

    @JvmStatic
    fun initTbsSettings(settings: Map<String, Any>) {
        tbsSettings.putAll(settings)
    }
}
