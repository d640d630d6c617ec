/*
 * Lets the user pick one local file of the type named by the "file" extra and hands it to
 * WebViewActivity as JSON. initData reads the type, and initView wires up three lists (all
 * matches, wx folders, qq folders), the tab switches, the search box and the download button, then
 * asks for storage permission. Once permission is granted, getData fills FileList or imageData for
 * the first tab and initFileType fills wxData and qqData through initFile. Search text copies
 * matching entries into fileData, wxFileData and qqFileData, and each tab keeps its own selected
 * index. state decides which tab's index the download button reads.
 */
package com.privemex.tmspgj.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.FileInfo
import com.privemex.tmspgj.ui.adapter.HomeAdapter
import com.privemex.tmspgj.utils.BooleanUtil
import com.privemex.tmspgj.utils.FileUtil
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.isNotNull
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

import java.io.File

class ToolsFileActivity : BaseModuleActivity() {
    /**
     * Compared against requestCode in onRequestPermissionsResult.
     */
    private var PERMISSION_STATUS: Int = 0
    private lateinit var intents: Intent
    private var state: Int = 0 // 默认全部 0.全部 1.微信 2.QQ
    /**
     * Set once in initData and read by getData, initFileType, the search filter and the download
     * button.
     */
    private var fileType: String? = null

    // 图片
    private val imageData = ArrayList<FileInfo>()

    // WeChat
    private val wxData = ArrayList<FileInfo>()

    // QQ
    private val qqData = ArrayList<FileInfo>()

    // 全部文件
    private val FileList = ArrayList<FileInfo>()

    /**
     * Each side tab reads two folders under the external storage root, one directly at the root
     * and one under Android/data; initFile scans the pair for every extension it is given.
     */
    var wxOldPath =
        Environment.getExternalStorageDirectory().path + "/tencent/MicroMsg/Download/"

    var wxPath =
        Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mm/MicroMsg/Download"
    var qqOldPath =
        Environment.getExternalStorageDirectory().path + "/tencent/QQfile_recv"

    var qqPath =
        Environment.getExternalStorageDirectory().path + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"

    // all数据
    private val fileData = ArrayList<FileInfo>()

    // WeChat数据
    private val wxFileData = ArrayList<FileInfo>()

    // QQ数据
    private val qqFileData = ArrayList<FileInfo>()

    /**
     * One adapter per tab, each attached to its own RecyclerView in initView.
     */
    private var mAdapter = HomeAdapter()
    private var wxAdapter = HomeAdapter()
    private var qqAdapter = HomeAdapter()
    /**
     * -1 means nothing is selected in that tab. Otherwise the value is an index into the list that
     * tab shows (the search results while a search text is typed).
     */
    private var num = -1
    /**
     * Same rule as num, but for the qq tab.
     */
    private var qqNum = -1
    /**
     * Same rule as num, but for the wx tab.
     */
    private var wxNum = -1
    private var permissionFlag: Boolean = true

    override fun start() {}
    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler, so none runs
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {

                else -> {}
            }
        }
    }
    var dirAllStrArr = ArrayList<String>()
    /**
     * The "file" extra picks the file type. Without it, fileType stays null.
     */
    override fun initData() {
        // Runs before the permission callback, which needs fileType to pick queries and
        // extensions.
        if (intent != null) {
            fileType = intent.getStringExtra("file")
        }
    }

    override fun initView() {
        // Setup order matters: adapters must be attached and listeners set before the permission
        // request, because the grant callback fills the adapters directly.
        setTop("文件选择")
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.wxRV).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.wxRV).adapter = wxAdapter
        findViewById<RecyclerView>(R.id.qqRV).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.qqRV).adapter = qqAdapter
        // A tab switch hides the other two lists with GONE but only makes their indicator views
        // INVISIBLE, so the tab strip keeps its layout. The selected index of each tab survives
        // the switch.
        findViewById<LinearLayout>(R.id.all).click {
            state = 0
            findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.wxRV).visibility = View.GONE
            findViewById<RecyclerView>(R.id.qqRV).visibility = View.GONE
            findViewById<View>(R.id.allV).visibility = View.VISIBLE
            findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
            findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
        }
        findViewById<LinearLayout>(R.id.wx).click {
            state = 1
            findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            findViewById<RecyclerView>(R.id.wxRV).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.qqRV).visibility = View.GONE
            findViewById<View>(R.id.allV).visibility = View.INVISIBLE
            findViewById<View>(R.id.wxV).visibility = View.VISIBLE
            findViewById<View>(R.id.qqV).visibility = View.INVISIBLE
        }
        findViewById<LinearLayout>(R.id.qq).click {
            state = 2
            findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
            findViewById<RecyclerView>(R.id.wxRV).visibility = View.GONE
            findViewById<RecyclerView>(R.id.qqRV).visibility = View.VISIBLE
            findViewById<View>(R.id.allV).visibility = View.INVISIBLE
            findViewById<View>(R.id.wxV).visibility = View.INVISIBLE
            findViewById<View>(R.id.qqV).visibility = View.VISIBLE
        }
        mAdapter.setOnItemClickListener(object : HomeAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                // Clears the previous row before marking the new one, so at most one item in
                // the shown list is selected. Tapping the same row again leaves it selected. num keeps
                // the last tapped position for the download button.
                if (num != -1 && num != pos) {
                    mAdapter.data[num].selected = false
                    mAdapter.data[pos].selected = true
                } else {
                    mAdapter.data[pos].selected = true
                }
                num = pos
                mAdapter.notifyDataSetChanged()
            }
        })
        // Works like the first tab's listener, but with wxAdapter and wxNum.
        wxAdapter.setOnItemClickListener(object : HomeAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                if (wxNum != -1 && wxNum != pos) {
                    wxAdapter.data[wxNum].selected = false
                    wxAdapter.data[pos].selected = true
                } else {
                    wxAdapter.data[pos].selected = true
                }
                wxNum = pos
                wxAdapter.notifyDataSetChanged()
            }
        })
        // Works like the first tab's listener, but with qqAdapter and qqNum.
        qqAdapter.setOnItemClickListener(object : HomeAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, item: FileInfo, data: Boolean) {
                if (qqNum != -1 && qqNum != pos) {
                    qqAdapter.data[qqNum].selected = false
                    qqAdapter.data[pos].selected = true
                } else {
                    qqAdapter.data[pos].selected = true
                }
                qqNum = pos
                qqAdapter.notifyDataSetChanged()
            }
        })
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke rebuilds all three filtered lists from the full lists and resets
                // every selection index to -1, so the button asks for a new choice. "img" shows
                // imageData in the first tab, so that is the list it filters.
                num = -1
                fileData.clear()
                val allList = if (fileType == "img") imageData else FileList
                for (i in 0 until allList.size) {
                    // The match is a case-sensitive substring test: typing "rep" does not match
                    // "Report.pdf". Clearing the box matches every name, since contains("") is
                    // true, so the full lists come back.
                    if (allList[i].fileName.contains(s!!)) {
                        fileData.add(allList[i])
                    }
                }
                mAdapter.setList(fileData)
                wxNum = -1
                wxFileData.clear()
                for (i in 0 until wxData.size) {
                    if (wxData[i].fileName.contains(s!!)) {
                        wxFileData.add(wxData[i])
                    }
                }
                wxAdapter.setList(wxFileData)
                qqNum = -1
                qqFileData.clear()
                for (i in 0 until qqData.size) {
                    if (qqData[i].fileName.contains(s!!)) {
                        qqFileData.add(qqData[i])
                    }
                }
                qqAdapter.setList(qqFileData)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Without a token the user is sent to LoginActivity and the current selection is kept, so
        // the choice is still there on return.
        findViewById<Button>(R.id.download).click {
            if (!SaveUtil.token.isNotNull()) {
                startActivity(
                    Intent(
                        this,
                        LoginActivity::class.java
                    )
                )
                return@click
            }
            // Example: with state 1 and wxNum 2, wxAdapter.data[2] is opened with isPhoto false.
            // Only the first tab can pass true, and only when fileType is "img".
            when (state) {
                0 -> if (num != -1) {
                    openFile(num, mAdapter.data[num], fileType == "img")
                } else {
                    toast(this, "请选择文件")
                }
                1 -> if (wxNum != -1) {
                    openFile(wxNum, wxAdapter.data[wxNum], false)
                } else {
                    toast(this, "请选择文件")
                }
                2 -> if (qqNum != -1) {
                    openFile(qqNum, qqAdapter.data[qqNum], false)
                } else {
                    toast(this, "请选择文件")
                }
            }
        }
        // Loading runs only when every requested permission is granted. A partial grant does
        // nothing and shows no message.
        XXPermissions.with(this)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all) {
                        // The scans run synchronously inside this callback, between showing and
                        // hiding the loading indicator.
                        showLoading("正在加载中")
                        getData()
                        initFileType()
                        hideLoading()
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // never means the denial is permanent, so the settings page is the only way
                    // left to grant access.
                    if (never) {
                        toast(this@ToolsFileActivity, "请打开存储权限")
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(this@ToolsFileActivity, permissions)
                    } else {
                        toast(this@ToolsFileActivity, "请打开存储权限")
                    }
                }
            })
    }

    /**
     * The first when fills the source list and the second hands it to the first tab. Each known
     * type except "img" maps to a getDocumentData code, from "word" 1 to "video" 13. A null or
     * unknown type matches neither, so the first tab stays empty.
     */
    fun getData() {
        when (fileType) {
            "xls" -> getDocumentData(2)
            "ppt" -> getDocumentData(3)
            "pdf" -> getDocumentData(4)
            "cad" -> getDocumentData(5)
            "txt" -> getDocumentData(6)
            "zip" -> getDocumentData(7)
            "wps" -> getDocumentData(8)
            "xps" -> getDocumentData(9)
            "book1" -> getDocumentData(10)
            "book2" -> getDocumentData(11)
            "book3" -> getDocumentData(12)
            "video" -> getDocumentData(13)
            "img" -> {
                getImages()
            }
            "word" -> getDocumentData(1)
        }
        when (fileType) {
            "pdf" -> mAdapter.setList(FileList)
            "xls" -> mAdapter.setList(FileList)
            "ppt" -> mAdapter.setList(FileList)
            "cad" -> mAdapter.setList(FileList)
            "txt" -> mAdapter.setList(FileList)
            "zip" -> mAdapter.setList(FileList)
            "wps" -> mAdapter.setList(FileList)
            "xps" -> mAdapter.setList(FileList)
            "book1" -> mAdapter.setList(FileList)
            "book2" -> mAdapter.setList(FileList)
            "book3" -> mAdapter.setList(FileList)
            "video" -> mAdapter.setList(FileList)
            "img" -> {
                mAdapter.setList(imageData)
                // Only the image list gets setBoolean(true); the document lists leave the adapter
                // at its default.
                mAdapter.setBoolean(true)
            }
            "word" -> mAdapter.setList(FileList)
        }
    }

    /**
     * Adds one initFile call per extension, in order. For "book1", docx files are appended to
     * wxData and qqData first, then pdf files. "img" and "video" have no branch, so their wx and
     * qq tabs stay empty.
     */
    private fun initFileType() {
        when (fileType) {
            "pdf" -> initFile("pdf")
            "xls" -> {
                initFile("xls")
                initFile("xlsx")
            }
            "ppt" -> {
                initFile("ppt")
                initFile("pptx")
            }
            "cad" -> {
                initFile("dwg")
                initFile("dxf")
            }
            "txt" -> initFile("txt")
            "zip" -> initFile("zip")
            "wps" -> initFile("wps")
            "xps" -> initFile("xps")
            "book1" -> {
                initFile("docx")
                initFile("pdf")
            }
            "book2" -> {
                initFile("txt")
                initFile("pdf")
            }
            "book3" -> {
                initFile("docx")
                initFile("txt")
            }
            "word" -> {
                initFile("docx")
                initFile("doc")
            }
        }
    }


    /**
     * Appends to wxData and qqData without clearing them, so a second call adds its files after
     * the first call's. Within each tab, the Android/data folder comes before the root folder. The
     * adapters are handed the lists again after each call.
     */
    fun initFile(ext: String) {
        // A null result for a folder is skipped by the checks below.
        val wxOldFileNames: List<String>? = BooleanUtil.getFilesAllName(wxOldPath, ext)
        val wxFileNames: List<String>? = BooleanUtil.getFilesAllName(wxPath, ext)
        if (wxFileNames != null) {
            for (i in wxFileNames.indices) {
                val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(wxFileNames[i]))
                // Strictly greater than 1024, so a file of exactly 1024 bytes is dropped here.
                // getDocumentData uses the same limit.
                if (fileInfoFromFile.fileSize > 1024) //大于1k
                    wxData.add(fileInfoFromFile)
            }
        }
        if (wxOldFileNames != null) {
            for (i in wxOldFileNames.indices) {
                val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(wxOldFileNames[i]))
                if (fileInfoFromFile.fileSize > 1024) //大于1k
                    wxData.add(fileInfoFromFile)
            }
        }
        wxAdapter.setList(wxData)
        val qqOldFileNames: List<String>? = BooleanUtil.getFilesAllName(qqOldPath, ext)
        val qqFileNames: List<String>? = BooleanUtil.getFilesAllName(qqPath, ext)
        if (qqFileNames != null) {
            for (i in qqFileNames.indices) {
                val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(qqFileNames[i]))
                if (fileInfoFromFile.fileSize > 1024) //大于1k
                    qqData.add(fileInfoFromFile)
            }
        }
        if (qqOldFileNames != null) {
            for (i in qqOldFileNames.indices) {
                val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(qqOldFileNames[i]))
                if (fileInfoFromFile.fileSize > 1024) //大于1k
                    qqData.add(fileInfoFromFile)
            }
        }
        qqAdapter.setList(qqData)
    }

    /**
     * The item is sent as JSON in the "file" extra, with data as "isPhoto". finish() closes this
     * screen, so going back from WebViewActivity does not return here.
     */
    fun openFile(pos: Int, item: FileInfo, data: Boolean) {
        intents = Intent(this, WebViewActivity::class.java)
        intents.putExtra("file", Gson().toJson(item))
        intents.putExtra("isPhoto", data)
        startActivity(intents)
        finish()
    }

    /**
     * Collects every image path known to MediaStore into imageData, newest modified first, keeping
     * only files larger than 1024 bytes.
     */
    fun getImages() {
        val projection =
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)

//needs READ_EXTERNAL_STORAGE permission granted
        val cursor = this.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            null, null,
            MediaStore.Images.ImageColumns.DATE_MODIFIED + "  desc")
        // Only the DATA column is read; each path is then looked up again as a File to get its
        // size.
        while (cursor!!.moveToNext()) {
            val data_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val path = cursor.getString(data_index)
            val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(path))
            if (fileInfoFromFile.fileSize > 1024) //大于1k
                imageData.add(fileInfoFromFile)

        }
        // The cursor is closed only after the loop has read every row.
        cursor.close()

    }

    /**
     * Walks dirFile recursively and skips any subfolder whose name ends with "Android". Files are
     * matched by a case-sensitive suffix, so "a.JPG" is skipped, and matches over 1024 bytes go
     * into imageData.
     */
    fun DirAll(dirFile: File) {
        if (dirFile.exists()) {
            for (f in dirFile.listFiles()) {
                if (f.isDirectory) {
                    if (!f.name.endsWith("Android")) {
                        DirAll(f)//再次遍历，关键所在
                    }
                } else {
                    if (f.name.endsWith(".jpg") || f.name.endsWith(".jpeg")
                            || f.name.endsWith(".bmp") || f.name.endsWith(".gif")
                            || f.name.endsWith(".png") || f.name.endsWith(".icon")
                            || f.name.endsWith(".emf")
                            || f.name.endsWith(".tif") || f.name.endsWith(".wmf")) {

                        // Joins folder and name with exactly one separator: "/sdcard/DCIM" and
                        // "a.jpg" give "/sdcard/DCIM/a.jpg", while a folder path ending in "/" is
                        // used as it is.
                        if (dirFile.path.endsWith(File.separator)) {
                            val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(dirFile.path + f.name))
                            if (fileInfoFromFile.fileSize > 1024) //大于1k
                                imageData.add(fileInfoFromFile)
                        } else {
                            val fileInfoFromFile =
                                FileUtil.getFileInfoFromFile(File(dirFile.path + File.separator + f.name))
                            if (fileInfoFromFile.fileSize > 1024) //大于1k
                                imageData.add(fileInfoFromFile)

                        }
                    }
                }
            }
        }
    }

    /**
     * 获取文档类型的文件
     * @param selectType
     */
    fun getDocumentData(selectType: Int) {
        // Queries the external files collection for paths ending in the extensions picked by
        // selectType and appends each file over 1024 bytes to FileList. Nothing is cleared first,
        // and no sort order is given, so rows arrive in the provider's order.
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA
        )

        //doc xls ppt  -- 文档
        val doc_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx')"
        val xls_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx')"
        val ppt_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx')"
        val pdf_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')"
        val cad_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.dwg'" + " or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.dxf')"

        //txt zip
        val txt_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt')"
        val zip_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.zip')"
        val wps_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.wps')"
        val xps_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xps')"
        val book1 = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')"
        val book2 = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')"
        val book3 = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx')"
        val video_select = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.mp4')"

        // Example: selectType 3 picks ppt_select, which matches .ppt and .pptx. getData only
        // passes 1 to 13, so the empty else branch is not reached from there.
        val selection = when (selectType) {
            1 -> doc_select
            2 -> xls_select
            3 -> ppt_select
            4 -> pdf_select
            5 -> cad_select
            6 -> txt_select
            7 -> zip_select
            8 -> wps_select
            9 -> xps_select
            10 -> book1
            11 -> book2
            12 -> book3
            13 -> video_select
            else -> ""
        }

        // The filters are built into the selection string, so no selection arguments are passed.
        val cursor = contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            projection,
            selection,
            null,
            null
        )

        // Looked up once before the loop, because the column position is the same for every row.
        val data_index = cursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
        while (cursor.moveToNext()) {
            val path = cursor.getString(data_index)
            val fileInfoFromFile = FileUtil.getFileInfoFromFile(File(path))
            if (fileInfoFromFile.fileSize > 1024) //大于1k
                FileList.add(fileInfoFromFile)
        }
        cursor.close()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 0 are handled here. A match sets permissionFlag when the
        // first five results are all granted.
        if (requestCode == PERMISSION_STATUS) {
            if (grantResults.size > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED
                && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                // Permission was granted.
                permissionFlag = true
            }
            return
        }
    }

    override fun layoutId(): Int {
        // Supplies the layout that holds the three lists, tab views, search box and download
        // button used in initView.
        return R.layout.activity_tools_file
    }

}
