/*
 * Scans external storage for document or audio files of the kind picked by the "file" intent
 * extra, keeps them in per-type lists, and shows one list at a time so the user can delete the
 * selected files or open one with a long press. initData asks for storage permissions, and only
 * when all are granted does getData run on the IO dispatcher, either walking fixed directories or
 * querying MediaStore. setData then runs back on the main thread to bind the first list and choose
 * between the list and the empty view. Tab clicks swap the adapter's list and set state, and
 * deleteSelected reads state to pick which list loses the deleted entries. Every scan path skips
 * files of 1024 bytes or less.
 */
package com.privemex.tmspgj.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.FileInfo
import com.privemex.tmspgj.ui.adapter.DeleteAdapter
import com.privemex.tmspgj.utils.FileUtil
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.isNotNull
import com.privemex.tmspgj.utils.toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen bound to activity_tools_document, with one RecyclerView whose single adapter is reused
 * for every file type.
 */
class ToolsDocumentActivity : BaseModuleActivity() {

    // The scan appends on the IO thread while a tab may copy the same list on the main thread.
    private val wordData = Collections.synchronizedList(ArrayList<FileInfo>())
    /**
     * Filled by dirAndroidPpt and by getDocumentData(3), and shown when the wx tab is tapped.
     */
    private val pptData = Collections.synchronizedList(ArrayList<FileInfo>())
    /**
     * Filled by dirAndroidPdf and by getDocumentData(4), and shown when the qq tab is tapped.
     */
    private val pdfData = Collections.synchronizedList(ArrayList<FileInfo>())
    /**
     * Filled only when fileType is "sound", and then shown by setData with the tab bar hidden.
     */
    private val soundData = Collections.synchronizedList(ArrayList<FileInfo>())
    /**
     * Replaced by the list from mAdapter.getList() on each delete tap, which makes it the same
     * list object rather than a copy made here.
     */
    private var selectedData = ArrayList<FileInfo>()
    /**
     * Request code compared in onRequestPermissionsResult, and the shown code never changes it
     * from 0.
     */
    private var PERMISSION_STATUS = 0

    /**
     * 当前列表类型：0 word，1 ppt，2 pdf，3 音频
     */
    private var state = 0

    private var size = 0

    /**
     * One adapter for all tabs, so switching tabs or finishing a delete only calls setList or
     * clear on it.
     */
    private var mAdapter = DeleteAdapter()

    /**
     * Holds the "file" extra, which both getData and setData switch on.
     */
    private var fileType: String? = null

    private var permissionFlag = true

    override fun layoutId(): Int = R.layout.activity_tools_document

    /**
     * The extra has to be read before the permission request, because the coroutine started on
     * grant calls getData, which switches on fileType.
     */
    override fun initData() {
        intent?.let {
            fileType = it.getStringExtra("file")
        }
        // Both storage permissions go in one request, and the grant callback acts only when all of
        // them are granted, so a partial grant loads nothing.
        XXPermissions.with(this)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .permission("android.permission.READ_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        // lifecycleScope runs on the main dispatcher and is cancelled when the
                        // activity is destroyed. withContext keeps the recursive walks and the
                        // cursor loop off the main thread, and setData runs only after getData
                        // returns, back on the main thread where it may touch views.
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                getData()
                            }
                            setData()
                        }
                    }
                }

                // never is true for a permanent denial. Both branches show the same toast, but the
                // system settings page opens only when the denial is permanent and
                // SaveUtil.examine is set.
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never) {
                        toast(this@ToolsDocumentActivity, "请打开存储权限")
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        if (SaveUtil.examine) {
                            XXPermissions.startPermissionActivity(this@ToolsDocumentActivity, permissions)
                        }
                    } else {
                        toast(this@ToolsDocumentActivity, "请打开存储权限")
                    }
                }
            })
    }

    /**
     * Called from onResume each time the screen returns to the foreground, and the body is empty.
     */
    override fun start() {
    }

    /**
     * The tabs all, wx and qq map to wordData, pptData and pdfData and to states 0, 1 and 2. The
     * views allV, wxV and qqV act as indicators, and only the tapped tab's indicator is visible.
     */
    override fun initView() {
        setTop("文件选择")
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        findViewById<LinearLayout>(R.id.all).click {
            mAdapter.setList(wordData)
            findViewById<View>(R.id.allV).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.wxV).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.qqV).setVisibility(View.INVISIBLE)
            state = 0
            // An empty list swaps the RecyclerView for the no_more view, and a non-empty one swaps
            // them back, so the two are never visible together here.
            if (wordData.size == 0) {
                findViewById<LinearLayout>(R.id.no_more).setVisibility(View.VISIBLE)
                findViewById<RecyclerView>(R.id.recycler).setVisibility(View.GONE)
            } else {
                findViewById<LinearLayout>(R.id.no_more).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.recycler).setVisibility(View.VISIBLE)
            }
        }
        findViewById<LinearLayout>(R.id.wx).click {
            mAdapter.setList(pptData)
            state = 1
            findViewById<View>(R.id.allV).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.wxV).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.qqV).setVisibility(View.INVISIBLE)
            if (pptData.size == 0) {
                findViewById<LinearLayout>(R.id.no_more).setVisibility(View.VISIBLE)
                findViewById<RecyclerView>(R.id.recycler).setVisibility(View.GONE)
            } else {
                findViewById<LinearLayout>(R.id.no_more).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.recycler).setVisibility(View.VISIBLE)
            }
        }
        findViewById<LinearLayout>(R.id.qq).click {
            mAdapter.setList(pdfData)
            state = 2
            findViewById<View>(R.id.allV).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.wxV).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.qqV).setVisibility(View.VISIBLE)
            if (pdfData.size == 0) {
                findViewById<LinearLayout>(R.id.no_more).setVisibility(View.VISIBLE)
                findViewById<RecyclerView>(R.id.recycler).setVisibility(View.GONE)
            } else {
                findViewById<LinearLayout>(R.id.no_more).setVisibility(View.GONE)
                findViewById<RecyclerView>(R.id.recycler).setVisibility(View.VISIBLE)
            }
        }

        // 删除所选文件，未登录则跳转登录
        findViewById<Button>(R.id.download).click {
            // Deleting needs a saved token. Without one the user is sent to LoginActivity and
            // nothing is deleted.
            if (SaveUtil.token.isNotNull()) {
                // An empty list only shows the "请选择文件" toast, so deleteSelected is never reached
                // with nothing selected from this button.
                if (mAdapter.getList().size > 0) {
                    // selectedData takes the adapter's current selection list, which deleteSelected
                    // then walks to delete each file from disk.
                    selectedData = mAdapter.getList()
                    deleteSelected(mAdapter.getList().size)
                } else
                    toast(this@ToolsDocumentActivity, "请选择文件")
            } else {
                startActivity(Intent(this@ToolsDocumentActivity, LoginActivity::class.java))
            }
        }
        mAdapter.setOnItemClickListener(object : DeleteAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
            }

        })
        // A long press opens the item's file through FileUtil using its stored filePath, and it
        // does not change the selection or the lists.
        mAdapter.setLongItemClickListener(object : DeleteAdapter.LongItemClickListener {
            override fun onItemLongClick(pos: Int, item: FileInfo) {
                FileUtil.openFileByPath(this@ToolsDocumentActivity, item.filePath)
            }

        })
    }

    /**
     * Deletes every file in selectedData from disk, drops it from the list for the current state,
     * and then reloads the adapter from that list. The argument i is not read.
     */
    fun deleteSelected(i: Int) {
        // Checks the token again, so a call without a token returns before the loading dialog is
        // shown.
        if (isNotNull(SaveUtil.token)) {
            showLoading("删除中")
            // The delete button checks for an empty list before calling, so on that path the loop
            // runs at least once and reaches hideLoading.
            if (selectedData.size > 0) {
                for (j in selectedData.indices) {
                    // The file on disk is deleted first, then the matching entry is taken out of
                    // the in-memory list for the current tab.
                    FileUtil.deleteFile(selectedData.get(j).filePath)
                    // remove drops the first element equal to the selected entry, and only from
                    // the list picked by state. For example, with state 1 a selected entry is
                    // removed from pptData even if an equal entry is also in wordData.
                    when (state) {
                        0 -> {
                            wordData.remove(selectedData.get(j))
                        }
                        1 -> {
                            pptData.remove(selectedData.get(j))
                        }
                        2 -> {
                            pdfData.remove(selectedData.get(j))
                        }
                        3 -> {
                            soundData.remove(selectedData.get(j))
                        }
                    }
                    // The adapter refresh and the success toast happen once, on the last
                    // iteration. With 3 selected files, j runs 0, 1, 2 and the refresh happens at
                    // j == 2, after all three removals.
                    if (j == (selectedData.size - 1)) {
                        // The adapter is cleared before it is given the reduced list for the same
                        // state.
                        mAdapter.clear()
                        when (state) {
                            0 -> {
                                mAdapter.setList(wordData)
                            }
                            1 -> {
                                mAdapter.setList(pptData)
                            }
                            2 -> {
                                mAdapter.setList(pdfData)
                            }
                            3 -> {
                                mAdapter.setList(soundData)
                            }
                        }
                        hideLoading()
                        showToastSuccess("删除成功")
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    /**
     * 查询SD卡音频文件
     *
     */
    private fun dirAndroidSound(dirFile: File) {
        if (!dirFile.exists()) { //判断文件是否存在
            return
        }
        val files = dirFile.listFiles() ?: return //获取文件夹下的所有文件(包括子目录)

        for (file in files) { //遍历文件
            if (file.isDirectory) { //如果是文件夹
                dirAndroidSound(file) //递归
            } else {
                val name = file.name //获取文件名
                // The suffix check is case-sensitive, so "a.mp3" is collected but "A.MP3" is not.
                if (name.endsWith(".amr") || name.endsWith(".wav") || name.endsWith(".awb") || name.endsWith(".mp3") || name.endsWith(".m4a")) {
                    // The child path is rebuilt from the parent path. A separator is added only
                    // when the parent doesn't already end with one, so "/x/y" and "x.mp3" give
                    // "/x/y/x.mp3", not "/x/yx.mp3".
                    if (dirFile.path?.endsWith(File.separator) == true) {
                        val info = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                        // The size test is strict, so a file of exactly 1024 bytes is skipped.
                        if (info.fileSize > 1024) soundData.add(info)
                    } else {
                        val info = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                        if (info.fileSize > 1024) soundData.add(info)
                    }
                }
            }
        }
    }

    /**
     * 查询SD卡pptx、ppt文件
     *
     */
    private fun dirAndroidPpt(dirFile: File) {
        if (!dirFile.exists()) { //判断文件是否存在
            return
        }
        val files = dirFile.listFiles() ?: return //获取文件夹下的所有文件(包括子目录)

        for (file in files) { //遍历文件
            if (file.isDirectory) { //如果是文件夹
                dirAndroidPpt(file) //递归
            } else {
                val name = file.name //获取文件名
                if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                    if (dirFile.path?.endsWith(File.separator) == true) {
                        val info = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                        if (info.fileSize > 1024) pptData.add(info)
                    } else {
                        val info = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                        if (info.fileSize > 1024) pptData.add(info)
                    }
                }
            }
        }
    }

    /**
     * 查询SD卡pdf文件
     *
     */
    private fun dirAndroidPdf(dirFile: File) {
        if (!dirFile.exists()) { //判断文件是否存在
            return
        }
        val files = dirFile.listFiles() ?: return //获取文件夹下的所有文件(包括子目录)

        for (file in files) { //遍历文件
            if (file.isDirectory) { //如果是文件夹
                dirAndroidPdf(file) //递归
            } else {
                val name = file.name //获取文件名
                if (name.endsWith(".pdf")) {
                    if (dirFile.path?.endsWith(File.separator) == true) {
                        val info = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                        if (info.fileSize > 1024) pdfData.add(info)
                    } else {
                        val info = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                        if (info.fileSize > 1024) pdfData.add(info)
                    }
                }
            }
        }
    }

    /**
     * 查询SD卡word文件
     *
     */
    private fun dirAndroidWord(dirFile: File) {
        if (!dirFile.exists()) { //判断文件是否存在
            return
        }
        val files = dirFile.listFiles() ?: return //获取文件夹下的所有文件(包括子目录)

        for (file in files) { //遍历文件
            if (file.isDirectory) { //如果是文件夹
                dirAndroidWord(file) //递归
            } else {
                val name = file.name //获取文件名
                if (name.endsWith(".doc") || name.endsWith(".docx")) {
                    if (dirFile.path?.endsWith(File.separator) == true) {
                        val info = FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                        if (info.fileSize > 1024) wordData.add(info)
                    } else {
                        val info = FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + file.name))
                        if (info.fileSize > 1024) wordData.add(info)
                    }
                }
            }
        }
    }

    /**
     * Fills the lists according to fileType. "wxFile" and "qqFile" walk two fixed roots each for
     * word, ppt and pdf files. "allFile" queries MediaStore instead. "sound" collects audio only.
     * A null or unmatched fileType leaves every list empty.
     */
    suspend fun getData() {
        when (fileType) {
            "wxFile" -> {
                // Each root is walked once per file type, so every directory tree here is
                // traversed three times in total.
                dirAndroidWord(File(Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg"))
                dirAndroidWord(File(Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg"))
                dirAndroidPpt(File(Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg"))
                dirAndroidPpt(File(Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg"))
                dirAndroidPdf(File(Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg"))
                dirAndroidPdf(File(Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg"))
            }
            "qqFile" -> {
                dirAndroidWord(File(Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mobileqq/Tencent"))
                dirAndroidWord(File(Environment.getExternalStorageDirectory().path + "/tencent/MobileQQ"))
                dirAndroidPpt(File(Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mobileqq/Tencent"))
                dirAndroidPpt(File(Environment.getExternalStorageDirectory().path + "/tencent/MobileQQ"))
                dirAndroidPdf(File(Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mobileqq/Tencent"))
                dirAndroidPdf(File(Environment.getExternalStorageDirectory().path + "/tencent/MobileQQ"))
            }
            "allFile" -> {
                // The codes 1, 3 and 4 are the only values getDocumentData maps to wordData,
                // pptData and pdfData.
                getDocumentData(1)
                getDocumentData(3)
                getDocumentData(4)
            }
            "sound" -> {
                // state 3 is set here because the sound screen has no tabs, and deleteSelected
                // then removes entries from soundData.
                state = 3
                dirAndroidSound(File(Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg"))
                dirAndroidSound(File(Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg"))
            }
        }
    }

    /**
     * Binds the first list to show after a scan and calls hideLoading in each handled branch.
     * "sound" hides the topLin tab bar and shows soundData. The other three show wordData, which
     * matches the default state 0. An unmatched fileType changes nothing.
     */
    fun setData() {
        when (fileType) {
            "sound" -> {
                findViewById<LinearLayout>(R.id.topLin).visibility = View.GONE
                mAdapter.setList(soundData)
                hideLoading()
                if (soundData.size == 0) {
                    findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                    // The tab indicators are only reset when there is something to list.
                    findViewById<View>(R.id.allV).visibility = View.VISIBLE
                    findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
                    findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
                }
            }
            "qqFile" -> {
                hideLoading()
                mAdapter.setList(wordData)
                if (wordData.size == 0) {
                    findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                    findViewById<View>(R.id.allV).visibility = View.VISIBLE
                    findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
                    findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
                }
            }
            "wxFile" -> {
                hideLoading()
                mAdapter.setList(wordData)
                if (wordData.size == 0) {
                    findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                    findViewById<View>(R.id.allV).visibility = View.VISIBLE
                    findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
                    findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
                }
            }
            "allFile" -> {
                hideLoading()
                mAdapter.setList(wordData)
                if (wordData.size == 0) {
                    findViewById<LinearLayout>(R.id.no_more).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.no_more).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                    findViewById<View>(R.id.allV).visibility = View.VISIBLE
                    findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
                    findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * 获取各种文件的集合 具体根据selectType的值来定
     * 1 word文档
     * 3 ppt文档
     * 4 pdf文档
     */
    fun getDocumentData(selectType: Int) {
        val resolver = contentResolver
        val columns = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATA
        )
        var selection = ""
        when (selectType) {
            1 -> selection = ("(" + MediaStore.Images.Media.DATA + " LIKE '%.doc' or " + MediaStore.Images.Media.DATA + " LIKE '%.docx')")
            3 -> selection = ("(" + MediaStore.Images.Media.DATA + " LIKE '%.ppt' or " + MediaStore.Images.Media.DATA + " LIKE '%.pptx')")
            4 -> selection = ("(" + MediaStore.Images.Media.DATA + " LIKE '%.pdf')")
        }
        // A null cursor from query throws NullPointerException at !!, which ends the coroutine
        // before setData runs.
        val cursor = resolver.query(
                MediaStore.Files.getContentUri("external"),
                columns,
                selection,
                null,
                null)!!

        // 获取文档的路径
        val index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        // Each row's path is read back as a File, so FileUtil supplies the size that decides,
        // through the 1024-byte test, whether the file is listed.
        while (cursor.moveToNext()) {
            val path = cursor.getString(index)
            val info = FileUtil.getFileInfoFromFile(File(path))
            if (info.fileSize > 1024) {
                when (selectType) {
                    1 -> wordData.add(info)
                    3 -> pptData.add(info)
                    4 -> pdfData.add(info)
                }
            }
        }
        cursor.close()
    }

    /**
     * Sets permissionFlag to true only when the request code equals PERMISSION_STATUS and the
     * first five results are all granted. This path is separate from the XXPermissions callback in
     * initData.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_STATUS) {
            //当权限成功的时候
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true
            }
        }
    }
}
