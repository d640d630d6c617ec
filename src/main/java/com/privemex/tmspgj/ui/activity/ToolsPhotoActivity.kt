/*
 * Scans external storage for image files, shows them in a three-column grid, and lets a logged-in
 * user delete the selected ones. initData reads the scan mode from the "file" extra, builds the
 * progress popup and asks for the storage permissions. Once all are granted, getData walks that
 * mode's folders on the IO dispatcher, appending to imageData and recording the count in maxSize.
 * The main-thread handler then fills the grid and steps a timed popup through messages 2, 4 and 3.
 * This ends in a summary dialog, or in an empty-state view when nothing was found.
 */
package com.privemex.tmspgj.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.FileInfo
import com.privemex.tmspgj.ui.adapter.ImgAdapter
import com.privemex.tmspgj.utils.FileUtil
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.isNotNull
import com.privemex.tmspgj.utils.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mumu.dialog.MMAlertDialog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ToolsPhotoActivity : BaseModuleActivity() {


    override fun layoutId(): Int {
        return R.layout.activity_tools_photo
    }

    /**
     * fileType must be set before the scan because getData and setData branch on it, and
     * setPopWindow must run before handler message 2 uses mPopupWindow and popview.
     */
    override fun initData() {
        intent?.let {
            fileType = it.getStringExtra("file")
        }


        setPopWindow()

        // Both storage permissions are requested together, and the scan starts only when every one
        // of them is granted; a grant callback with all set to false does nothing here.
        XXPermissions.with(this)
            // 申请多个权限
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback { //权限申请回调
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        // lifecycleScope ties the work to the activity, and getData runs on the IO
                        // dispatcher; the code after withContext resumes on the main thread only
                        // after the whole folder walk has returned.
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                getData()
                            }
                            // Message 2 is posted only after getData returns, so maxSize already
                            // holds the final count when the handler starts the progress popup.
                            val msg = Message()
                            msg.what = 2
                            handler.sendMessage(msg)

                        }
                    }
                }

                // never is true when the denial is permanent; only then, and only when
                // SaveUtil.getExamine() returns true, is the permission settings page opened,
                // otherwise only the toast is shown.
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never) {
                        this@ToolsPhotoActivity.toast("请打开存储权限")
                        if (SaveUtil.getExamine()) {
                            XXPermissions.startPermissionActivity( this@ToolsPhotoActivity, permissions)
                        }
                    } else {
                        this@ToolsPhotoActivity.toast("请打开存储权限")
                    }
                }
            })

    }


    /**
     * Built with the no-argument Handler constructor during activity construction, so it runs on
     * the main looper and every message code is handled on the UI thread. The codes form a chain:
     * 2 shows the popup and queues 4, and each 4 queues another 4 until 100%. The final 4 either
     * queues 3 or shows the empty state.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Refreshes the grid from imageData without touching the popup.
                1 -> {
                    setData()
                }
                // Sent once, after the scan. It fills the list, then shows a progress popup that
                // climbs 10 points every 1.5 s. The start point drops 10 points for every 500
                // images, down to 0%. Example: maxSize = 1200 gives nums = 3 and a first label of
                // 70% with "840" (1200 / 100 * 70). Later ticks show 80%/960 and 90%/1080, then
                // 100%.
                2 -> {
                    hideLoading()
                    setData()

                    bgAlpha(0.5f)
                    mPopupWindow.showAtLocation(popview, Gravity.CENTER, 0, 0)
                    // The counts use integer division: with maxSize = 150, nums = 1, the first
                    // label is 90% and imgnum = 150 / 100 * 90 = 90. With maxSize = 0 the label is
                    // 90% and 0, and the next tick reaches 100% and takes the empty branch.
                    nums = minOf(maxSize / 500 + 1, 10)
                    val numTv = 100 - nums * 10
                    val imgnum = maxSize / 100 * numTv
                    nums -= 1
                    popview.findViewById<TextView>(R.id.numTV).text = "$numTv%"
                    popview.findViewById<TextView>(R.id.content).text =
                        "已扫描到${imgnum}张图片"

                    val msg2 = Message()
                    msg2.what=4
                    sendMessageDelayed(msg2, 1500)

                }
                // Last step for a non-empty scan: restores the background, closes the popup and
                // reports imageData.size in a dialog whose single button only dismisses it.
                3 -> {
                    bgAlpha(1.0f)
                    mPopupWindow.dismiss()
                    MMAlertDialog.showDialog(this@ToolsPhotoActivity, "提示", "已为你扫描到${imageData.size}张图片",
                        null, "确定", false,null,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                }
                // nums was already decremented before this message was queued, so each tick shows
                // 10 points more than the last; once nums is 0 the label reaches 100% and no
                // further 4 is queued.
                4 -> {
                    val numTv = 100 - nums * 10
                    // Same formula as message 2: with maxSize = 2500 the start is 40% (nums = 6),
                    // and the 50% tick shows 2500 / 100 * 50 = 1250.
                    val imgnum = maxSize / 100 * numTv
                    popview.findViewById<TextView>(R.id.numTV).text = "$numTv%"
                    if (numTv==100) {
                        if (maxSize!=0) {
                            popview.findViewById<TextView>(R.id.content).text =
                                "已扫描到${maxSize}张图片"

                            val msg3 = Message()
                            msg3.what=3
                            sendMessageDelayed(msg3, 2000)
                        } else {
                            bgAlpha(1.0f)
                            mPopupWindow.dismiss()
                            findViewById<LinearLayout>(R.id.bottomLin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                        }

                    } else {
                        nums -= 1
                        popview.findViewById<TextView>(R.id.content).text =
                            "已扫描到${imgnum}张图片"

                        val msg2 = Message()
                        msg2.what=4
                        sendMessageDelayed(msg2, 1500)
                    }
                }
            }

        }
    }

    /**
     * Only "allimg", "img", "qqimg" and "wximg" are handled by getData and setData; any other
     * value, including null, scans nothing and leaves the grid empty.
     */
    private var fileType: String? = null //全部文件类型

    var dirAllStrArr: ArrayList<String> = arrayListOf()
    /**
     * Shared result list. The scanners append to it on the IO dispatcher, setData hands it to the
     * adapter, and deleteSelected removes entries from it. It holds only FileInfo entries for
     * files larger than 1024 bytes.
     */
    private val imageData: ArrayList<FileInfo> = ArrayList<FileInfo>()
    private var selectedData: ArrayList<FileInfo> = ArrayList<FileInfo>()
    private val FileList: ArrayList<FileInfo> = ArrayList<FileInfo>()


    var wxOldPath =
        Environment.getExternalStorageDirectory().path + "/tencent/micromsg/download/"
    var wxPath =
        Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg/Download"
    var qqOldPath =
        Environment.getExternalStorageDirectory().path + "/tencent/QQfile_recv"
    var qqPath =
        Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"

    /**
     * External storage root; the "allimg" mode starts its walk here.
     */
    val sdpath = Environment.getExternalStorageDirectory().absolutePath

    private var imgAdapter: ImgAdapter = ImgAdapter()
    private var size = -1
    private var qqNum = -1
    private var wxNum = -1
    private var imgNum = -1
    private var permissionFlag = true

    private lateinit var mPopupWindow: PopupWindow
    private lateinit var popview: View
    /**
     * Image count written by DirAndroid and dirOther as imageData.size; it drives the progress
     * labels and stays 0 when no scanned folder exists or can be listed.
     */
    private var maxSize: Int = 0
    /**
     * Remaining 10-point progress steps; both handler cases show 100 - nums * 10 as the
     * percentage.
     */
    private var nums: Int=0

    override fun initView() {

        setTop("图片选择")

        // Three-column grid bound to imgAdapter; its data arrives later through setData.
        findViewById<RecyclerView>(R.id.imgList).layoutManager = GridLayoutManager( this,3)
        findViewById<RecyclerView>(R.id.imgList).adapter = imgAdapter

        // The membership flag is read once, when the view is set up.
        imgAdapter.member = SaveUtil.getMember()   //会员或非会员参数

        imgAdapter.setOnItemClickListener(object : ImgAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {

            }
        })

        imgAdapter.setLongItemClickListener(object : ImgAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {

            }
        })

        // Deleting requires a login token, and opens LoginActivity otherwise. It also needs at
        // least one selected image, so deleteSelected never runs on an empty selection.
        findViewById<Button>(R.id.download).click {
            if (SaveUtil.getToken().isNotNull()) {
                if (imgAdapter.list.size > 0) {
                    selectedData = imgAdapter.list
                    deleteSelected(imgAdapter.list.size)
                } else {
                    this@ToolsPhotoActivity.toast("请选择图片")
                }
            } else {
                startActivity(Intent(this@ToolsPhotoActivity, LoginActivity::class.java))
            }
        }
    }

    override fun start() {
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onRestart() {
        super.onRestart()
        start()
    }

    //照片删除的方法，用file删除
    @SuppressLint("CheckResult")
    fun deleteSelected(i: Int) {
        // Rechecks the token, then deletes each selected item's file through FileUtil and removes
        // the matching entry from imageData. The grid is reset and the loading indicator hidden
        // only inside the last iteration, so the selection must be non-empty or the indicator
        // stays up. Runs on the calling thread, which is the main thread when started from the
        // button.
        if (isNotNull(SaveUtil.getToken())) {
            showLoading("删除中")
            for (index in 0 until selectedData.size) {
                FileUtil.deleteFile(selectedData[index].filePath)

                imageData.remove(selectedData[index])

                // True only for the final item: with three selected items this block runs once, at
                // index 2, after all three files are handled.
                if (index==selectedData.size-1) {
                    imgAdapter.clear()
                    imgAdapter.list = imageData
                    hideLoading()
                    showToastSuccess("删除成功")
                }

            }
        }
    }

    //按类型扫描对应目录下的图片
    @SuppressLint("CheckResult")
    suspend fun getData() {
        // getData has no suspension points; initData runs it inside withContext(Dispatchers.IO) so
        // that the blocking walk stays off the main thread. Each branch walks a fixed set of
        // folders, and the scanners skip any folder that does not exist.
        when (fileType) {
            "allimg" -> {
                dirOther(File(sdpath))
            }
            "img" -> {
                // Each of these roots is walked recursively in turn, and all results accumulate in
                // the one imageData list.
                val photoPath = Environment.getExternalStorageDirectory().path +"/DCIM/Camera"
                val picturesPath = Environment.getExternalStorageDirectory().path +"/Pictures"
                val photoDirPath = Environment.getExternalStorageDirectory().path +"/Photo"
                val imagePath = Environment.getExternalStorageDirectory().path +"/image"
                val ShengheimgPath = Environment.getExternalStorageDirectory().path +"/Android/data/com.afa.recovery"

                DirAndroid(File(photoPath))
                DirAndroid(File(picturesPath))
                DirAndroid(File(photoDirPath))
                DirAndroid(File(imagePath))
                DirAndroid(File(ShengheimgPath))
            }
            "qqimg" -> {
                val qqdownload = Environment.getExternalStorageDirectory().path +"/Android/data/com.tencent.mobileqq/Tencent"
                val qqdownload_storage = Environment.getExternalStorageDirectory().path +"/Pictures/QQ"
                val qqdownload_oldpublic = Environment.getExternalStorageDirectory().path +"/tencent/MobileQQ"
                val qqdownload_oldstorage = Environment.getExternalStorageDirectory().path +"/tencent/QQ_Images"

                DirAndroid(File(qqdownload))
                DirAndroid(File(qqdownload_storage))
                DirAndroid(File(qqdownload_oldpublic))
                DirAndroid(File(qqdownload_oldstorage))
            }
            "wximg" -> {
                val wxdownload = Environment.getExternalStorageDirectory().path +"/Android/data/com.tencent.mm/MicroMsg"
                val wxdownload_storage = Environment.getExternalStorageDirectory().path +"/Pictures/WeiXin"
                val wxdownload_public = Environment.getExternalStorageDirectory().path +"/tencent/MicroMsg"

                DirAndroid(File(wxdownload))
                DirAndroid(File(wxdownload_storage))
                DirAndroid(File(wxdownload_public))

            }
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    fun setData() {
        // All branches do the same thing. For any other `fileType` value the grid is left empty.
        when (fileType) {
            "allimg" -> {
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
                hideLoading()
            }
            "img" -> {
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
                hideLoading()
            }

            "qqimg" -> {
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
                hideLoading()
            }

            "wximg" -> {
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
                hideLoading()
            }
        }
    }

    @SuppressLint("InflateParams", "WrongConstant")
    private fun setPopWindow() {
        // Inflated once and reused: handler cases 2 and 4 look up numTV and content on this same
        // view for every tick.
        popview = LayoutInflater.from(this).inflate(R.layout.layout_photo_dialog, null)
        mPopupWindow = PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mPopupWindow.setFocusable(true)
        // Width is 60% of the display width, for example 648 px on a 1080 px wide screen.
        mPopupWindow.setWidth(windowManager.defaultDisplay.width * 6 / 10)
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // With touch and outside touch turned off, the user cannot close the popup; it closes only
        // through handler codes 3 and 4 or in onDestroy.
        mPopupWindow.setTouchable(false)
        mPopupWindow.setOutsideTouchable(false)
        //设置动画
        mPopupWindow.animationStyle = R.style.PopAnimation
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener { bgAlpha(1F) }
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        }
    }


    /**
     * Reads image paths from the MediaStore image table, newest modification first, and adds each
     * file over 1024 bytes to imageData.
     */
    fun getImages() {
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.MIME_TYPE,//文件资源类型
            MediaStore.Images.Media.SIZE,//文件大小
            MediaStore.Images.Media.DATE_MODIFIED,//文件修改的时间
            MediaStore.Images.Media._ID,//文件Id
            MediaStore.Images.Media.DATA,//文件路径
            MediaStore.Images.Media.DISPLAY_NAME,
        )
        //倒序查询
        val cursor = contentResolver.query(mImageUri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + "  desc")
        val cursor2 = contentResolver.query(mImageUri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + "  desc")
        while (cursor!!.moveToNext()) {
            //获取图片的路径
            val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            FileUtil.getFileInfoFromFile(File(path)).let {
                // The DATA column holds the file path, which FileUtil turns into a FileInfo before
                // the size check.
                if(it.fileSize>1024) imageData.add(it)
            }
        }
        cursor.close()
        while (cursor2!!.moveToNext()) {
            //获取图片的路径
            val path = cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.DATA))
            FileUtil.getFileInfoFromFile(File(path)).let {
                if(it.fileSize>1024)imageData.add(it)
            }

        }
        cursor2.close()
    }


    //递归扫描目录下的图片，跳过名称以Android结尾的文件夹
    fun DirAll(dirFile: File) {
        // Recursive walk that skips every folder whose name ends with "Android", such as the
        // Android folder under the storage root. Unlike DirAndroid and dirOther, it never updates
        // maxSize.
        if (dirFile.exists()) {
            val files = dirFile.listFiles() ?: return
            for (file in files) {
                if (file.isDirectory) { // 判断是文件还是文件夹
                    if (!file.name.endsWith("Android")) {
                        DirAll(file) // 递归扫描文件夹
                    }
                } else {
                    // The extension check is case-sensitive, so a name like IMG.JPG is not
                    // matched; files of 1024 bytes or less are dropped once their FileInfo is
                    // built.
                    if (file.name.endsWith(".jpg") || file.name.endsWith(".jpeg") || file.name.endsWith(
                            ".bmp"
                        ) || file.name.endsWith(".gif") || file.name.endsWith(".png") || file.name.endsWith(".icon") || file.name.endsWith(
                            ".emf"
                        ) || file.name.endsWith(".tif")
                        || file.name.endsWith(".wmf")
                    ) {

                        // Rebuilds the full path from the parent and the name, adding a separator
                        // unless the parent already ends with one: "/storage/emulated/0/DCIM" and
                        // "a.jpg" give "/storage/emulated/0/DCIM/a.jpg".
                        if ((dirFile.path).endsWith(File.separator)) {

                            FileUtil.getFileInfoFromFile(File(dirFile.path + file.name)).let {
                                if(it.fileSize>1024)imageData.add(it)
                            }

                        } else {

                            FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name)).let {
                                if(it.fileSize>1024)imageData.add(it)
                            }

                        }
                    }
                }
            }
        }
    }

    //递归扫描目录下的图片，并记录图片总数
    fun DirAndroid(dirFile: File) {
        // Same name match, path building and size filter as DirAll, but it descends into every
        // subfolder. A folder whose listFiles returns null is left before maxSize is touched.
        if (dirFile.exists()) {
            val files = dirFile.listFiles() ?: return
            for (file in files) {
                if (file.isDirectory) { // 判断是文件还是文件夹
                    DirAndroid(file) // 递归扫描文件夹
                } else {
                    if (file.name.endsWith(".jpg") || file.name.endsWith(".jpeg") || file.name.endsWith(
                            ".bmp"
                        ) || file.name.endsWith(".gif") || file.name.endsWith(".png") || file.name.endsWith(".icon") || file.name.endsWith(
                            ".emf"
                        ) || file.name.endsWith(".tif")
                        || file.name.endsWith(".wmf")
                    ) {
                        if ((dirFile.path).endsWith(File.separator)) {

                            FileUtil.getFileInfoFromFile(File(dirFile.path + file.name)).let {
                                if(it.fileSize>1024)imageData.add(it)
                            }

                        } else {

                            FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name)).let {
                                if(it.fileSize>1024)imageData.add(it)
                            }
                        }
                    }
                }
            }
            // Written after the loop, so in nested folders the inner calls write first and the
            // outer call's later write wins, leaving the running total.
            maxSize = imageData.size
        }
    }

    //扫描目录下的图片，子文件夹交给DirAndroid递归扫描
    fun dirOther(dirFile: File) {
        // Files at the top level are added here; maxSize is set to the total at the end.
        if (dirFile.exists()) {
            val files = dirFile.listFiles() ?: return
            for (file in files) {
                if (file.isDirectory) { // 判断是文件还是文件夹
                    if (!(file.name.endsWith("/DCIM/Camera")&&file.name.endsWith("/Pictures")&&file.name.endsWith("Photo")&&file.name.endsWith("/image")) ) {
                        // Subfolders go to DirAndroid, which recurses and updates maxSize as it
                        // returns; only the root's own files are matched in this loop.
                        DirAndroid(file)          // 递归扫描文件夹
                    }
                } else {
                    if (file.name.endsWith(".jpg") || file.name.endsWith(".jpeg") || file.name.endsWith(
                            ".bmp"
                        ) || file.name.endsWith(".gif") || file.name.endsWith(".png") || file.name.endsWith(".icon") || file.name.endsWith(
                            ".emf"
                        ) || file.name.endsWith(".tif")
                        || file.name.endsWith(".wmf")
                    ) {
                        if ((dirFile.path).endsWith(File.separator)) {

                            FileUtil.getFileInfoFromFile(File(dirFile.path + file.name)).let {
                                if(it.fileSize>1024)imageData.add(it)
                            }

                        } else {

                            FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name)).let {
                                if(it.fileSize>1024)imageData.add(it)
                            }
                        }
                    }
                }
            }
            maxSize = imageData.size
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued 2, 3 or 4 messages, so no delayed tick touches the popup or the views
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        // mPopupWindow is lateinit, so this relies on setPopWindow having run in initData.
        mPopupWindow.dismiss()
    }


    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PERMISSION_STATUS is 0, so only results for request code 0 are checked. permissionFlag
        // is set only when there are at least five results and the first five are all granted, and
        // it already starts as true.
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.size > 4
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            }
        }
    }

    private var PERMISSION_STATUS: Int=0
    private var intents :Intent? = null
    private var state:Int=0



}
