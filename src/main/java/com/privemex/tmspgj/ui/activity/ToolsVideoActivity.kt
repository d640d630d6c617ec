/*
 * Scans external storage for video files in the folders picked by the "file" extra and shows them
 * in a three-column grid. Once both storage permissions are granted, getData walks those folders
 * on the IO dispatcher and appends matches to imageData. The coroutine then posts message 2 to
 * handler on the main thread. Handler runs setData to give imageData to the adapter, steps a
 * progress popup through timed messages 4 and then 3, and ends with a summary dialog, or with the
 * empty view when nothing was found. The download button deletes the listed files from disk and
 * removes them from imageData; when the "type" extra is true, taps open PlayVideoActivity instead
 * and that button is hidden.
 */
package com.privemex.tmspgj.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.privemex.tmspgj.PlayVideoActivity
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
import com.hjq.permissions.XXPermissions
import com.mumu.dialog.MMAlertDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_tools_photo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Scan results build up in imageData, which nothing here empties before a scan, so each getData
 * call appends to what is already there.
 */
class ToolsVideoActivity : BaseModuleActivity() {
    /**
     * Request code that onRequestPermissionsResult compares against; it stays 0.
     */
    private var PERMISSION_STATUS = 0
    /**
     * Every video the scan found; filled on the IO dispatcher, then read on the main thread by
     * setData, the handler and deleteSelected.
     */
    private val imageData = arrayListOf<FileInfo>()
    /**
     * Refers to the adapter's list once the download button is tapped; deleteSelected loops over
     * it.
     */
    private var selectedData = arrayListOf<FileInfo>()
    private val FileList = arrayListOf<FileInfo>()
    /**
     * Progress ticks still to show in the popup; message 2 sets it and message 4 counts it down to
     * 0.
     */
    private var nums = 0
    var wxOldPath = Environment.getExternalStorageDirectory().path + "/tencent/micromsg/download/"
    var wxPath = Environment.getExternalStorageDirectory().path+"/Android/data/com.tencent.mm/MicroMsg/Download"
    var qqOldPath = Environment.getExternalStorageDirectory().path+"/tencent/QQfile_recv"
    var qqPath = Environment.getExternalStorageDirectory().path+"/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"
    val sdpath = Environment.getExternalStorageDirectory().absolutePath
    /**
     * From the "type" extra: true hides the download button and makes taps open the player.
     */
    private var type = false
    private var imgAdapter = ImgAdapter()
    private lateinit var mPopupWindow: PopupWindow
    private lateinit var popview:View
    private var permissionFlag = true
    private var size = 0
    private var intents:Intent?=null
    /**
     * Total found, used by the popup percentage maths; setData takes it from imageData.size.
     */
    private var maxSize = 0
    /**
     * Chooses the scan branch in getData and setData; initData replaces this default whenever an
     * intent is present.
     */
    private var fileType="img"

    override fun onDestroy() {
        super.onDestroy()
        // Dropping every pending message stops the 1.5 s and 2 s ticks from reaching views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        // mPopupWindow is lateinit, so this throws if setPopWindow has not run.
        mPopupWindow.dismiss()
    }
    override fun initData() {
        if (intent!=null){
            // A missing "file" extra becomes the text "null", which matches no branch in getData
            // or setData, so nothing is scanned.
            fileType = intent.getStringExtra("file").toString()
            type = intent.getBooleanExtra("type",false)
            // With type true the button that leads to deleteSelected is gone, so this screen can
            // only play files.
            if (type){
                download.visibility = View.GONE
            }
        }
    }

    override fun initView() {
        setTop("视频选择")
        // Three cells per row.
        imgList.layoutManager = GridLayoutManager(this, 3)
        imgList.adapter = imgAdapter
        imgAdapter.setMember(type)
        setPopWindow()
        imgAdapter.setOnItemClickListener(object : ImgAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                // Taps do nothing unless type is true; then a stored token opens PlayVideoActivity
                // with the file path as "url", and without one LoginActivity opens.
                if (type){
                    if (isNotNull(SaveUtil.token)) {
                        val intent = Intent(this@ToolsVideoActivity, PlayVideoActivity::class.java)
                        intent.putExtra("url",item.filePath)
                        startActivity(intent)
                    } else {
                        startActivity(Intent(this@ToolsVideoActivity, LoginActivity::class.java))
                    }
                }


            }
        })

        // Long presses are accepted but do nothing.
        imgAdapter.setLongItemClickListener(object : ImgAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
            }

        })

        download.click {
            if (isNotNull(SaveUtil.token)) {
                // An empty adapter list shows the prompt toast instead; otherwise selectedData
                // shares the adapter's list and its size is passed as num.
                if (imgAdapter.list.size>0){
                    selectedData = imgAdapter.list
                    deleteSelected(imgAdapter.list.size)
                }else{
                    toast(this@ToolsVideoActivity,"请选择视频")
                }
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }

        }


        // Both storage permissions are requested together, and the scan starts only from
        // onGranted.
        XXPermissions.with(this)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // A partial grant (all false) starts no scan and shows no popup, so the grid
                    // stays empty.
                    if (all) {
                        // lifecycleScope resumes on the main thread, so the scan runs on IO and
                        // message 2 is posted only after getData has returned.
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO){
                                getData()
                            }
                            val message = Message()
                            message.what = 2
                            handler.sendMessage(message)
                        }
                    }
                }
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // Both branches show the same toast; the settings page opens only for a
                    // permanent denial and only when SaveUtil.examine is set.
                    if (never) {
                        toast(this@ToolsVideoActivity,"请打开存储权限")
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        if (SaveUtil.examine) {
                            XXPermissions.startPermissionActivity(this@ToolsVideoActivity, permissions)
                        }
                    } else {
                        toast(this@ToolsVideoActivity,"请打开存储权限")
                    }
                }
            })
    }

    /**
     * Runs on the IO dispatcher and only fills imageData. The adapter is updated later on the main
     * thread by setData.
     */
    suspend fun getData() {
        // Any other value, such as the default "img", scans nothing; the popup then counts up to
        // 100% with maxSize 0 and ends in the empty view.
        when(fileType){
            "video"->{
                //全局获取
                dirOther(File(sdpath))
            }
            "qqVideo"->{ //获取QQ视频
                // The four QQ locations are walked one after another; a folder that does not exist
                // returns at once from DirAndroid's exists check.
                val qqPath1 = Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mobileqq/Tencent"
                val qqPath2 = Environment.getExternalStorageDirectory().path + "/Pictures/QQ"
                val qqPath3 = Environment.getExternalStorageDirectory().path + "/tencent/MobileQQ"
                val qqPath4 = Environment.getExternalStorageDirectory().path + "/tencent/QQ_Images"
                DirAndroid(File(qqPath1))
                DirAndroid(File(qqPath2))
                DirAndroid(File(qqPath3))
                DirAndroid(File(qqPath4))
            }
            "ddVideo"->{ //获取钉钉视频
                // Only the DingTalk tree is walked, with no folder filter below it.
                val dPath1 = Environment.getExternalStorageDirectory().path + "/DingTalk"
                DirAndroid(File(dPath1))
            }
            "wxVideo"->{ //获取微信视频
                // The three WeChat locations are separate trees, each walked in full.
                val wPath1 = Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg"
                val wPath2 = Environment.getExternalStorageDirectory().path + "/Pictures/WeiXin"
                val wPath3 = Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg"
                DirAndroid(File(wPath1))
                DirAndroid(File(wPath2))
                DirAndroid(File(wPath3))
            }
        }
    }


    /**
     * Runs on the main thread from the handler. Every branch gives the adapter the same imageData
     * list and calls setBoolean(true), so fileType only decides whether any branch runs at all.
     */
    fun setData() {
        when(fileType){
            "video"->{
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
            }
            "qqVideo"->{ //QQ视频
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
            }
            "ddVideo"->{ //钉钉视频
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
            }
            "wxVideo"->{ //微信视频
                imgAdapter.list = imageData
                imgAdapter.setBoolean(true)
            }
        }
        // Set even when fileType matches no branch, so the progress popup still reflects imageData.
        maxSize = imageData.size
        Log.i(TAG, "onGranted: +++++++++++++++" + imageData.size)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every case below may touch views.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Message 1 only refreshes the adapter and shows no popup.
                1 -> {
                    setData()
                }
                2 -> {
                    hideLoading()
                    setData()
                    bgAlpha(0.5f)
                    // The background is dimmed before the popup appears; the popup's dismiss
                    // listener restores it.
                    mPopupWindow.showAtLocation(popview, Gravity.CENTER, 0, 0)
                    // Ticks count from the total: for maxSize 1200, nums is 1200 / 500 + 1 = 3, so
                    // this shows 70% and "840" (1200 / 100 * 70). Message 4 then shows 80%, 90%
                    // and 100%, 1.5 s apart. maxSize / 100 truncates first, so under 100 found
                    // items the interim count reads 0. From 4500 found items on it starts at 0%.
                    nums = minOf(maxSize / 500 + 1, 10)
                    val num = 100 - nums * 10
                    val size = maxSize / 100 * num
                    nums -= 1
                    popview.findViewById<TextView>(R.id.numTV).text = num.toString()+"%"
                    popview.findViewById<TextView>(R.id.content).text = "已扫描到" + size + "个视频"
                    val message = Message()
                    message.what = 4
                    this.sendMessageDelayed(message, 1500)
                }
                // Message 3 ends a scan that found something: the popup closes and a dialog
                // reports the current imageData.size.
                3 -> {
                    bgAlpha(1f)
                    mPopupWindow.dismiss()
                    MMAlertDialog.showDialog(this@ToolsVideoActivity, "提示", "已为你扫描到" + imageData.size + "个视频", null, "确定", false, null) { dialog, _ -> dialog.dismiss() }
                }
                4 -> {
                    // The percentage depends only on nums, so the tick that finds nums at 0 is the
                    // last; nums is decremented only on the branch that schedules another tick, so
                    // it never goes below 0.
                    Log.i(TAG, "handleMessage: ++++++++++++++" + nums)
                    val num = 100 - nums * 10
                    val size = maxSize / 100 * num
                    popview.findViewById<TextView>(R.id.numTV).text = num.toString()+"%"
                    // At 100% the exact maxSize replaces the truncated interim count: for 1250
                    // found, the 90% tick showed 1080 (1250 / 100 * 90) and this tick shows 1250.
                    if (num == 100) {
                        if (maxSize != 0) {
                            popview.findViewById<TextView>(R.id.content).text = "已扫描到" + maxSize + "个视频"
                            val message = Message()
                            message.what = 3
                            this.sendMessageDelayed(message, 2000)
                        }else{
                            bgAlpha(1f)
                            mPopupWindow.dismiss()
                            bottomLin.visibility = View.GONE
                            no_more.visibility = View.VISIBLE
                        }

                    } else {
                        nums -= 1
                        popview.findViewById<TextView>(R.id.content).text = "已扫描到" + size + "个视频"
                        val message = Message()
                        message.what = 4
                        this.sendMessageDelayed(message, 1500)
                    }
                }
            }
        }
    }

    var dirAllStrArr = arrayListOf<String>()

    /**
     * Empty body, so onRestart triggers no rescan and the list keeps its state.
     */
    override fun start() {
    }

    //返回时执行
    override fun onRestart() {
        super.onRestart()
        start()
    }

    //删除选中的视频
    fun deleteSelected(num: Int) {
        // Deletes each file in selectedData from disk through FileUtil and removes the same
        // FileInfo from imageData, with the loading view shown meanwhile.
        if (isNotNull(arrayOf(SaveUtil.token))){
            showLoading("删除中")
                if (selectedData.size>0){
                    for (index in 0 until selectedData.size) {
                        Log.i(TAG, "onSuccess: ++++++++++++++++"+ index)
                        Log.i(TAG, "onSuccess: ++++++++++++++++"+ (selectedData.get(index).filePath))
                        FileUtil.deleteFile(selectedData.get(index).filePath)
                        imageData.remove(selectedData.get(index))
                        // The adapter reset runs once, on the last pass of the loop, after every
                        // file has been handled.
                        if (index == selectedData.size - 1) {
                            //控件列表重新设置size为0要不然会数组越界
                            imgAdapter.clear()
                            imgAdapter.list = imageData
                            hideLoading()
                            showToastSuccess("删除成功")
                        }
                    }
                }
        }
    }


    //从媒体库获取图片
    fun getImages() {
        //查询的类型
        val mImageProjection = arrayOf(
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,  //大小
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,  //路径
            MediaStore.Images.Media.DISPLAY_NAME //文件名称
        )
        // Reads image rows from MediaStore, newest modified first, and adds each file whose
        // getFileSize exceeds 1024; cursor!! throws a NullPointerException if a query returns
        // null.
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            mImageProjection, null, null,
            MediaStore.Images.Media.DATE_MODIFIED + " " + " desc"
        )
        val cursor1 = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageProjection, null, null,
            MediaStore.Images.Media.DATE_MODIFIED + " " + " desc"
        )
        //循环读取图片文件
        while (cursor!!.moveToNext()) {
            val imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            val file: FileInfo = FileUtil.getFileInfoFromFile(File(imgPath))
            if (file.getFileSize() > 1024) {
                imageData.add(file)
            }
        }
        cursor.close()
        //循环读取图片文件
        while (cursor1!!.moveToNext()) {
            val imgPath = cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.DATA))
            val file: FileInfo = FileUtil.getFileInfoFromFile(File(imgPath))
            if (file.getFileSize() > 1024) {
                imageData.add(file)
            }
        }
        cursor1.close()
    }



    /**
     * Recursive search that skips any folder whose name ends with "Android", such as "Android" or
     * "MyAndroid". Otherwise it matches the same seven extensions as DirAndroid and keeps files
     * whose getFileSize exceeds 1024.
     */
    fun DirAll(dirFile: File) {
        if (!dirFile.exists()) {
            return
        }
        val f = dirFile.listFiles()
        if (f != null) {
            for (file in f) {
                if (file.isDirectory) {
                    if (!file.name.endsWith("Android")) {
                        DirAll(file)
                    }
                } else {
                    if (file.name.endsWith(".mp4") || file.name.endsWith(".wmv")  || file.name.endsWith(".avi") || file.name.endsWith(".mov")
                        || file.name.endsWith(".flv")|| file.name.endsWith(".mkv") || file.name.endsWith(".m4v")
                    ) {
                        // Joining the path this way avoids a doubled separator when dirFile is a
                        // root such as "/".
                        if (dirFile.path.endsWith(File.separator)) {
                            val videoFile: FileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                            if (videoFile.getFileSize() > 1024) {
                                imageData.add(videoFile)
                            }
                        } else {
                            val videoFile: FileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                            if (videoFile.getFileSize() > 1024) {
                                imageData.add(videoFile)
                            }
                        }
                    }
                }
            }
        }
    }

    //递归获取目录下的视频
    fun DirAndroid(dirFile: File) {
        // Depth-first walk with no depth limit and no folder filter; every file with a listed
        // video extension is checked against the size limit.
        if (!dirFile.exists()) {
            return
        }
        val f = dirFile.listFiles()
        // listFiles returns null for a path that is not a readable directory, so such folders are
        // skipped rather than failing the scan.
        if (f != null) {
            for (file in f) {
                if (file.isDirectory) {
                    DirAndroid(file)
                } else {
                    // The extension match is case-sensitive, so "clip.MP4" is not collected.
                    if (file.name.endsWith(".mp4") || file.name.endsWith(".wmv")  || file.name.endsWith(".avi") || file.name.endsWith(".mov") || file.name.endsWith(
                            ".flv")|| file.name.endsWith(".mkv") || file.name.endsWith(".m4v")
                    ) {
                        if (dirFile.path.endsWith(File.separator)) {
                            val videoFile: FileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                            // Only files whose FileInfo.getFileSize exceeds 1024 are kept.
                            if (videoFile.getFileSize() > 1024) {
                                imageData.add(videoFile)
                            }
                        } else {
                            val videoFile: FileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                            if (videoFile.getFileSize() > 1024) {
                                imageData.add(videoFile)
                            }
                        }
                    }
                }
            }
            // Written after each folder on the IO thread; setData sets it again on the main thread
            // before the popup reads it.
            maxSize = imageData.size
        }
    }

    /**
     * Checks video files lying directly in the root here and hands each subfolder to DirAndroid
     * for a full walk.
     */
    fun dirOther(dirFile: File) {
        if (!dirFile.exists()) {
            return
        }
        val f = dirFile.listFiles()
        if (f != null) {
            for (file in f) {
                if (file.isDirectory) {
                    if (!(file.name.endsWith("/DingTalk") && file.name.endsWith("/Pictures/QQ") && file.name.endsWith("/Pictures/WeiXin"))) {
                        DirAndroid(file)
                    }
                } else {
                    if (file.name.endsWith(".mp4") || file.name.endsWith(".wmv")  || file.name.endsWith(".avi") || file.name.endsWith(".mov") || file.name.endsWith(
                            ".flv")|| file.name.endsWith(".mkv") || file.name.endsWith(".m4v")
                    ) {
                        if (dirFile.path.endsWith(File.separator)) {
                            val videoFile: FileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                            if (videoFile.getFileSize() > 1024) {
                                imageData.add(videoFile)
                            }

                        } else {
                            val videoFile: FileInfo = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                            if (videoFile.getFileSize() > 1024) {
                                imageData.add(videoFile)
                            }
                        }

                    }
                }
            }
        }
    }


    @SuppressLint("WrongConstant")
    private fun setPopWindow() {
        // Inflated without a parent, so the popup window itself sets the view's size.
        popview = LayoutInflater.from(this).inflate(R.layout.layout_photo_dialog, null)
        mPopupWindow = PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The width is then set to 60% of the display, e.g. 648 px on a 1080 px wide screen; the
        // multiply runs before the integer divide.
        mPopupWindow.isFocusable = true
        // 设置宽度
        mPopupWindow.width = windowManager.defaultDisplay.width * 6 / 10
        //解决ET键盘挡布局
        mPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
        mPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // Neither touchable nor outside-touchable, so the popup only displays progress and taps do
        // not dismiss it; the handler closes it.
        mPopupWindow.isTouchable = false
        mPopupWindow.isOutsideTouchable = false
        mPopupWindow.animationStyle = R.style.PopAnimation
        // Every dismissal restores the background alpha that message 2 dimmed.
        mPopupWindow.setOnDismissListener(PopupWindow.OnDismissListener { bgAlpha(1f) })
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss() // 关闭
        }
    }

    /**
     * permissionFlag starts true, and this is the only place that sets it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_STATUS) {//这里的requestCode就是申请时设置的requestCode。
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            }
        }
    }

    /**
     * Supplies the layout whose views, such as imgList, download, bottomLin and no_more, are
     * reached through the synthetic import.
     */
    override fun layoutId(): Int {
        return R.layout.activity_tools_photo

    }

}
