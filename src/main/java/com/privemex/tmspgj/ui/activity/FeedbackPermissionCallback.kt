/*
 * Handles the permission result for a tap in FeedbackActivity's picture list. When every
 * permission is granted and the tap was on the slot just past the last picture, it opens the photo
 * picker, limited to the room left out of four, and adds each compressed result to the activity's
 * adapter. On denial it asks for access, and it also opens the settings page when the denial is
 * permanent.
 */
package com.privemex.tmspgj.ui.activity

import com.privemex.tmspgj.ui.carw.GlideImageLoader
import com.privemex.tmspgj.ui.carw.myPhotoPickConfig
import com.privemex.tmspgj.utils.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.rain.crow.controller.PhotoPickConfig

class FeedbackPermissionCallback(
    private val activity: FeedbackActivity,
    private val position: Int
) : OnPermissionCallback {
    override fun onGranted(
        permissions: MutableList<String>,
        all: Boolean
    ) {
        // With 2 pictures only position 2 qualifies, and the picker then allows 4 - 2 = 2 more;
        // taps on existing pictures do nothing here.
        if (all && activity.picture.size == position) {
            myPhotoPickConfig.Builder(activity)
                .imageLoader(GlideImageLoader())
                .spanCount(PhotoPickConfig.GRID_SPAN_COUNT)
                .pickMode(PhotoPickConfig.MODE_PICK_MORE)
                .maxPickSize(4 - activity.picture.size)
                .setMimeType(1)
                .showCamera(false)
                .clipCircle(false)
                .showOriginal(false)
                .startCompression(true)
                .setCallback { result ->
                    for (value in result) {
                        // Uses the compressed copy's path, since compression is switched on above.
                        activity.feedbackAdapter!!.addData(value.compressionPath)
                    }
                }
                .build()

        }
    }

    override fun onDenied(
        permissions: MutableList<String>,
        never: Boolean
    ) {
        if (never) {
            activity.toast("请打开存储和相机权限")
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            XXPermissions.startPermissionActivity(activity, permissions)
        } else {
            activity.toast("请打开存储和相机权限")
        }
    }
}
