/*
 * Application subclass that publishes its context through the companion's mContext for static use,
 * such as toasts in BaseModuleActivity. onCreate initializes MMKV first. When
 * SaveUtil.getPrivate() is false, it also sets up OkHttpFinal with a default configuration and
 * starts the X5 core.
 */
package com.privemex.tmspgj.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources

import cn.finalteam.okhttpfinal.OkHttpFinal
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration

import com.privemex.tmspgj.utils.SaveUtil
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk

class BaseModuleApplication : Application() {
    private var sActivity: Activity? = null
    private var mActivityCount = 0
    private var mApp: BaseModuleApplication? = null

    companion object {
        lateinit var instance: Application

        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var mContext: Context

        private const val fontPathRegular = "fonts/PingFang-SC-Regular.otf"
        private const val fontPathBold = "fonts/PingFang_Bold.ttf"
        private const val fontPathMedium = "fonts/PingFang-Medium.ttf"
        private const val fontPathGlobal = fontPathMedium
        var TAG: String = this::class.java.simpleName
    }

    override fun onCreate() {
        super.onCreate()
        mApp = this
        mContext = applicationContext
        // MMKV requires this call before any instance is used, so it precedes the SaveUtil check
        // below.
        MMKV.initialize(this)
        // The activity runs its own X5 init behind getPrivateNum() == 1, so the core can be
        // started from either place.
        if (SaveUtil.getPrivate().not()) {
            val builder: OkHttpFinalConfiguration.Builder =
                OkHttpFinalConfiguration.Builder()
            OkHttpFinal.getInstance().init(builder.build())
            QbSdk.initX5Environment(
                applicationContext,
                object : QbSdk.PreInitCallback {
                    override fun onCoreInitFinished() {
                    }

                    /**
                     * 说明：x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败。
                     */
                    override fun onViewInitFinished(b: Boolean) {
                    }
                })

            //X5内核加载设置
            val map: HashMap<String, Any> = HashMap()
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
        }

    }

    /**
     * Returns the application itself, which is a Context, or null before onCreate runs.
     */
    val appContext: Context?
        get() = mApp

    /**
     * Uses !!, so it throws if called before onCreate has set mApp.
     */
    val appResources: Resources?
        get() = mApp!!.resources

    fun getActivity(): Activity? {
        return sActivity
    }
}
