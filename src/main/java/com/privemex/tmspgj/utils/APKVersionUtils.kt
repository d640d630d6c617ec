/*
 * Reads the app's versionName from the package manager, turning a null context, a missing package
 * or a null name into an empty string.
 */
package com.privemex.tmspgj.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 版本信息
 */
object APKVersionUtils {
    /**
     * 版本名(versionName)；取不到时为""
     */
    fun getVerName(context: Context?): String {
        if (context == null) {
            return ""
        }
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
