/*
 * Finds audio files on external storage and deletes the ones the user confirms. Once both storage
 * permissions are granted in initData, getData walks the storage tree on the IO dispatcher and
 * fills soundData. setData then runs on the main thread, gives that list to the adapter and
 * switches between the list and the empty view. The download button passes the adapter's current
 * list to deleteSelected, which deletes each file from disk, drops it from soundData and reloads
 * the adapter. soundData is the one list shared by the scan, the media-store query and deletion.
 */
package com.privemex.tmspgj.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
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
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//工具中的音频文件
class ToolsSoundActivity : BaseModuleActivity() {
    /**
     * Read from the "file" intent extra. Only "sound" makes getData and setData do anything; any
     * other value or null leaves both as no-ops.
     */
    private var fileType: String? = null
    /**
     * Master list of found audio files. It is written on the IO dispatcher during the scan and
     * read on the main thread only after withContext has returned.
     */
    private val soundData: ArrayList<FileInfo> = arrayListOf()

    private var state = 0
    /**
     * Holds the list deleteSelected walks, taken from the adapter when the button is pressed.
     */
    private var selectedData: ArrayList<FileInfo> = arrayListOf()
    private var mAdapter = DeleteAdapter()
    private var size = 0
    private var permissionStatus = 0
    private var permissionFlag = true



    /**
     * Reuses the document-tools layout. initData hides its topLin row, which this screen does not
     * use.
     */
    override fun layoutId(): Int = R.layout.activity_tools_document

    override fun start() {

    }

    override fun initData() {
        if (intent != null) {
            fileType = intent.getStringExtra("file")
        }
        findViewById<LinearLayout>(R.id.topLin).visibility = View.GONE
        // Write and read storage are requested together, and the scan starts only when every
        // requested permission is granted.
        XXPermissions.with(this)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // On a partial grant, all is false and nothing is loaded.
                    if (all) {
                        // The scan walks the whole external storage tree, so it runs on the IO
                        // dispatcher. setData runs after it returns, back on the main thread,
                        // where views can be touched.
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                getData()//初始化数据
                            }
                            setData()//适配成功展示
                        }
                    }
                }
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never) {
                        toast("请打开存储权限")
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        if (SaveUtil.examine) {
                            XXPermissions.startPermissionActivity(this@ToolsSoundActivity, permissions)
                        }
                    } else {
                        toast("请打开存储权限")
                    }
                }
            })

    }

    //初始化数据
    suspend fun getData()  {
        when (fileType) {
            "sound" -> {
                //遍历本地文件获取音频文件
                val mSd = Environment.getExternalStorageDirectory().path
                // The scan starts at the root of external storage, so every readable folder under
                // it is searched.
                state = 3
                dirAndroidSound(File(mSd))
            }
        }
    }
    //适配展示
    fun setData(){
        when (fileType) {
            "sound" -> {
                // The list is handed to the adapter before the visibility choice, so an empty
                // result still clears any rows shown before.
                mAdapter.setList(soundData)
                hideLoading()
                // An empty result shows no_more and hides the list. Otherwise the allV marker is
                // shown and the wxV and qqV markers are hidden.
                if(soundData.size==0){
                    findViewById<LinearLayout>(R.id.no_more).visibility=View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler).visibility=View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.no_more).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.recycler).visibility=View.VISIBLE
                    findViewById<View>(R.id.allV).visibility=View.VISIBLE
                    findViewById<View>(R.id.wxV).visibility=View.INVISIBLE
                    findViewById<View>(R.id.qqV).visibility=View.INVISIBLE
                }
            }
        }
    }

    override fun initView() {
        setTop("文件选择")
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        // Deleting requires a stored token; without one, the user is sent to LoginActivity
        // instead.
        findViewById<Button>(R.id.download).click {
            if (isNotNull(SaveUtil.getToken())) {
                // Nothing is deleted unless the adapter's list has at least one entry.
                if(mAdapter.getList().size>0){
                    selectedData = mAdapter.getList()
                    deleteSelected(mAdapter.getList().size)
                }else{
                    toast("请选择文件")
                }
            } else {
                startActivity(Intent(this@ToolsSoundActivity, LoginActivity::class.java))
            }



        }
        // Plain item clicks do nothing here; a long press opens the file at its path.
        mAdapter.setOnItemClickListener(object : DeleteAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, flag: Boolean) {
            }
        })
        mAdapter.setLongItemClickListener(object : DeleteAdapter.LongItemClickListener {
            override fun onItemLongClick(position: Int, info: FileInfo) {
                FileUtil.openFileByPath(this@ToolsSoundActivity, info.filePath)
            }
        })

    }

    /**
     * For each entry, the file is deleted and the entry is removed from soundData. At the last
     * index, the adapter is reloaded from soundData, loading is hidden and success is shown. For
     * example, with 3 entries the refresh happens once, at i = 2.
     */
    fun deleteSelected(size: Int){
        if (isNotNull(SaveUtil.getToken())) {
            showLoading("删除中")
            if(selectedData.size>0){
                for (i in selectedData.indices) {
                    Log.d(TAG, "onSuccess: ++++++++++++++++" + i)
                    Log.d(TAG, "onSuccess: ++++++++++++++++" + selectedData[i].filePath)
                    FileUtil.deleteFile(selectedData[i].filePath)
                    // remove drops the first entry in soundData equal to this one; if there is no
                    // match, the list is unchanged.
                    soundData.remove(selectedData[i])
                    if(i ==selectedData.size-1){
                        mAdapter.clear()
                        mAdapter.setList(soundData)
                        hideLoading()
                        showToastSuccess("删除成功")
                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // start has an empty body, so resuming does not rescan.
        start()
    }

    //遍历文件夹增加文件
    fun dirAndroidSound(dirFile: File) {
            // Recursive depth-first walk. A folder that cannot be listed returns null from
            // listFiles and is skipped without an error.
            if (dirFile.exists()) {
                val files = dirFile.listFiles() ?: return
                for (file in files) {
                    if(file.isDirectory){
                        dirAndroidSound(file)
                    }else if(file.name.endsWith(".amr")||file.name.endsWith(".wav")||file.name.endsWith(".awb")||file.name.endsWith(".mp3")||file.name.endsWith(".m4a")){
                        // The child path is rebuilt from the parent path, adding a separator only
                        // when one is missing. For example, "/storage/emulated/0" plus "a.mp3"
                        // becomes "/storage/emulated/0/a.mp3". The extension checks are
                        // case-sensitive, so "A.MP3" is not matched.
                        if (dirFile.path.endsWith(File.separator)) {
                            val fileInfoFromFile =
                                FileUtil.getFileInfoFromFile(File(dirFile.path + file.name))
                            // Files of 1024 bytes or less, including exactly 1024, are left out.
                            if (fileInfoFromFile.fileSize > 1024L) {
                                this.soundData.add(fileInfoFromFile)
                            }
                        } else {
                            val fileInfoFromFile = FileUtil.getFileInfoFromFile(
                                File(dirFile.path + File.separator + file.name)
                            )
                            if (fileInfoFromFile.fileSize > 1024L) {
                                this.soundData.add(fileInfoFromFile)
                            }
                        }
                    }

                }
            }
    }



    //从媒体库查询音频文件
    fun getDocumentData(selectType: Int) {
        val FILE_PROJECTIONS = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA
        )
        val selection: String
        // With selectType 1, the query matches rows whose DATA path ends in one of the five
        // extensions, joined with OR, for example LIKE '%.mp3'. Any other value leaves the
        // selection empty, and the loop adds nothing.
        if (selectType == 1) {
            selection =
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%." + "amr" + "'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%." + "wav" + "'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%." + "awb" + "'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%." + "mp3" + "'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%." + "m4a" + "')"
        } else {
            selection = ""
        }
        val cursor: Cursor? = this.contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            FILE_PROJECTIONS,
            selection,
            null,
            null
        )
        // The !! throws if the query returns null, and getColumnIndexOrThrow throws if DATA is not
        // in the result.
        val pathIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
        while (cursor.moveToNext()) {
            val path = cursor.getString(pathIndex)

            val fileInfo = FileUtil.getFileInfoFromFile(File(path))
            // Uses the same over-1024-bytes rule as the folder scan.
            if (fileInfo.getFileSize() > 1024L) {
                if (selectType == 1) {
                    this.soundData.add(fileInfo)
                }

            }
        }
        // The cursor is closed only after every row has been read.
        cursor.close()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // permissionStatus stays 0, so only results for request code 0 are checked. permissionFlag
        // is set only when the first five results are all granted.
        if (requestCode == permissionStatus) {
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionFlag = true // 用户同意权限申请
            }
        }
    }
}
