/*
 * Checks the two storage permissions and, if either is not granted, starts an XXPermissions
 * request. The callbacks of that request only toast or open settings. The returned value is
 * decided by the state before the request and is not changed by its outcome.
 */
package com.privemex.tmspgj.utils

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

/**
 * 权限判断
 */
object jurisdictionUtil {
    /**
     * 存储权限是否都已开启
     *
     * True when both storage permissions are granted. Otherwise they are asked for and false is
     * returned; once granted, the user taps again.
     */
    fun getAll(activity: Activity): Boolean {
        val permissions = arrayOf(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
        // Both permissions must be granted. If one is missing, the code falls through to the
        // request even when the other is already held.
        if (permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) {
            return true
        }
        XXPermissions.with(activity)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                // all is false when only some of the permissions were granted, so the user is
                // still asked to open storage access.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) {
                        activity.toast("请打开存储权限")
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    activity.toast("请打开存储权限")
                    // 被永久拒绝时跳转到应用权限设置页面
                    if (never) {
                        XXPermissions.startPermissionActivity(activity, permissions)
                    }
                }
            })
        return false
    }
}
