/*
 * Tests the file tools under Robolectric against real files written to external storage, with both
 * storage permissions granted first. Each test creates files with mk, starts a tool activity with
 * a "file" type extra and a boolean "type" extra, idles the main looper, and reads the listed
 * names from the BaseQuickAdapter data, sorted. The tests cover which folders and extensions each
 * type scans, the size cut-off, search filtering, the login gate on the action button, selection,
 * deletion from disk, and opening files and videos.
 */
package com.privemex.tmspgj

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.privemex.tmspgj.TestHosts.rows
import com.privemex.tmspgj.TestHosts.texts
import com.privemex.tmspgj.TestHosts.toast
import com.privemex.tmspgj.TestHosts.waitFor
import com.privemex.tmspgj.bean.FileInfo
import com.privemex.tmspgj.ui.activity.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FileJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestHosts.setUp()
        // Grants both storage permissions to the application before any activity starts, so
        // permission checks find them already held.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    /**
     * The default size of 1025 bytes sits just above the 1024-byte files the tests use to show
     * that small files are never listed.
     */
    private fun mk(path: String, size: Int = 1025) =
        File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    /**
     * idleFor also runs delayed tasks that fall due within ms, such as the popup timing checked
     * with 4000.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private inline fun <reified T : Activity> start(file: String, type: Boolean = false): T =
        Robolectric.buildActivity(T::class.java, Intent(app, T::class.java).putExtra("file", file).putExtra("type", type))
            .setup().get().also { idle() }

    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    private fun names(a: Activity, id: Int) =
        (rv(a, id).adapter as BaseQuickAdapter<*, *>).data.map { (it as FileInfo).fileName }.sorted()

    private fun row(a: Activity, id: Int, i: Int) = rows(rv(a, id))[i]

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun readFileTabsSearchAndOpen() {
        for (p in listOf("Download/a.pdf", "Download/b.pdf", "Android/data/com.tencent.mm/MicroMsg/Download/w1.pdf",
                "tencent/MicroMsg/Download/w2.pdf", "tencent/QQfile_recv/q1.pdf",
                "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/q2.pdf", "Download/x.doc", "DCIM/p.png")) mk(p)
        // These 1024-byte copies sit in folders that are scanned, yet they must stay out of every
        // list, so a file counts only above 1024 bytes.
        mk("Download/small.pdf", 1024); mk("tencent/QQfile_recv/small.pdf", 1024)
        val a = start<ToolsFileActivity>("pdf")
        // The all list merges every scanned folder, while wxRV and qqRV hold only their own
        // folders' files; x.doc and p.png are left out by type.
        assertEquals(listOf("a.pdf", "b.pdf", "q1.pdf", "q2.pdf", "w1.pdf", "w2.pdf"), names(a, R.id.recycler))
        assertEquals(listOf("w1.pdf", "w2.pdf"), names(a, R.id.wxRV))
        assertEquals(listOf("q1.pdf", "q2.pdf"), names(a, R.id.qqRV))
        // Before login, the button opens LoginActivity exactly once and the file screen stays
        // open.
        click(a, R.id.download)
        assertEquals(LoginActivity::class.java.name, next(a).component!!.className)
        assertNull(next(a)); assertFalse(a.isFinishing)
        TestHosts.login()
        click(a, R.id.download)
        assertEquals("请选择文件", toast()); assertNull(next(a))
        // Typing filters all three lists by name as the text changes, without pressing any button.
        a.findViewById<EditText>(R.id.etContent).setText("b")
        assertEquals(listOf("b.pdf"), names(a, R.id.recycler))
        assertEquals(listOf<String>(), names(a, R.id.wxRV))
        row(a, R.id.recycler, 0).performClick()
        click(a, R.id.download)
        val open = next(a)
        // The chosen file reaches WebViewActivity as a FileInfo JSON string plus an isPhoto flag,
        // which is false for documents.
        assertEquals("b.pdf", Gson().fromJson(open.getStringExtra("file"), FileInfo::class.java).fileName)
        assertFalse(open.getBooleanExtra("isPhoto", true))
        val w = Robolectric.buildActivity(WebViewActivity::class.java, open).setup().get()
        assertTrue(texts(w.window.decorView).contains("b.pdf"))
        // The WebView must have loaded a URL ending in the file's path on storage.
        assertTrue(shadowOf(w.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("/Download/b.pdf"))
        for ((t, e) in listOf("word" to listOf("x.doc"), "img" to listOf("p.png")))
            assertEquals(e, names(start<ToolsFileActivity>(t), R.id.recycler))
        mk("DCIM/q.png")
        val img = start<ToolsFileActivity>("img")
        img.findViewById<EditText>(R.id.etContent).setText("q")
        assertEquals(listOf("q.png"), names(img, R.id.recycler))
        row(img, R.id.recycler, 0).performClick()
        click(img, R.id.download)
        val photo = next(img)
        assertEquals("q.png", Gson().fromJson(photo.getStringExtra("file"), FileInfo::class.java).fileName)
        // Images go through the same button but are marked with isPhoto true.
        assertTrue(photo.getBooleanExtra("isPhoto", false))
    }

    @Test
    fun documentFilesTabsDeleteAndLongPress() {
        val wx = "Android/data/com.tencent.mm/MicroMsg/Download/"
        val files = listOf(wx + "a.doc", "tencent/MicroMsg/b.docx", wx + "c.ppt", wx + "d.pdf", wx + "e.pptx").map { mk(it) }
        // small.doc is too small, q.doc sits in the qq folder, m.docx sits under Documents, and
        // v.amr is there for the sound type.
        mk(wx + "small.doc", 1024); mk("Android/data/com.tencent.mobileqq/Tencent/q.doc"); mk("Documents/m.docx")
        mk("tencent/MicroMsg/v.amr")
        // allFile must list doc and docx files from every folder but none of the ppt or pdf files.
        for ((t, e) in listOf("qqFile" to listOf("q.doc"), "allFile" to listOf("a.doc", "b.docx", "m.docx", "q.doc"), "sound" to listOf("v.amr"))) {
            val d = start<ToolsDocumentActivity>(t)
            assertTrue(waitFor { names(d, R.id.recycler) == e })
        }
        val a = start<ToolsDocumentActivity>("wxFile")
        assertTrue(waitFor { names(a, R.id.recycler) == listOf("a.doc", "b.docx") })
        // In wxFile mode, the wx button lists the ppt files and the qq button the pdf file, per
        // the asserted lists.
        click(a, R.id.wx); assertEquals(listOf("c.ppt", "e.pptx"), names(a, R.id.recycler))
        click(a, R.id.qq); assertEquals(listOf("d.pdf"), names(a, R.id.recycler))
        click(a, R.id.all)
        click(a, R.id.download)
        assertEquals(LoginActivity::class.java.name, next(a).component!!.className)
        TestHosts.login()
        val r = row(a, R.id.recycler, 0)
        val t = SystemClock.uptimeMillis()
        // A press held for 1000 ms is a long press. It must fire an ACTION_VIEW intent and must
        // not select the row, since the button then still toasts 请选择文件.
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        idle(1000)
        r.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
        assertEquals(Intent.ACTION_VIEW, next(a).action)
        click(a, R.id.download)
        assertEquals("请选择文件", toast())
        // Selecting two rows and pressing the button deletes both from disk: a.doc and b.docx are
        // gone and the other three files remain.
        row(a, R.id.recycler, 0).performClick(); row(a, R.id.recycler, 1).performClick()
        click(a, R.id.download)
        assertEquals(listOf<String>(), names(a, R.id.recycler))
        assertEquals(listOf(false, false, true, true, true), files.map { it.exists() })
        assertEquals("删除成功", toast())
    }

    @Test
    fun soundFilesListedAndDeleted() {
        // c.m4a sits at the storage root and n.txt is not audio; only the three audio files above
        // 1024 bytes are listed.
        val f = listOf("Music/a.mp3", "Download/b.wav", "c.m4a").map { mk(it) }
        mk("Music/small.mp3", 1024); mk("Music/n.txt")
        TestHosts.login()
        val a = start<ToolsSoundActivity>("sound")
        assertTrue(waitFor { names(a, R.id.recycler) == listOf("a.mp3", "b.wav", "c.m4a") })
        click(a, R.id.download)
        assertEquals("请选择文件", toast())
        // Captures the unsorted adapter order because rows are picked by position; the survivor is
        // the middle entry.
        val first = (rv(a, R.id.recycler).adapter as BaseQuickAdapter<*, *>).data.map { (it as FileInfo).fileName }
        row(a, R.id.recycler, 0).performClick(); row(a, R.id.recycler, 2).performClick()
        click(a, R.id.download)
        assertEquals(listOf(first[1]), names(a, R.id.recycler))
        assertEquals(listOf(first[1]), f.filter { it.exists() }.map { it.name })
    }

    @Test
    fun photoFilesScannedSummaryAndDelete() {
        val f = listOf("a.jpg", "b.png").map { mk(it) }
        mk("s.jpg", 1024)
        TestHosts.login()
        val a = start<ToolsPhotoActivity>("allimg")
        assertTrue(waitFor { names(a, R.id.imgList) == listOf("a.jpg", "b.png") })
        // Scanning shows a popup reading 90% that must be gone after 4000 ms, followed by an alert
        // giving the image count.
        val pop = shadowOf(app).latestPopupWindow
        assertTrue(pop.isShowing && texts(pop.contentView).contains("90%"))
        idle(4000)
        assertFalse(pop.isShowing)
        assertEquals("已为你扫描到2张图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(View.GONE, a.findViewById<View>(R.id.no_more).visibility)
        click(a, R.id.download)
        assertEquals("请选择图片", toast())
        row(a, R.id.imgList, 1).performClick()
        click(a, R.id.download)
        assertEquals(1, names(a, R.id.imgList).size)
        assertEquals(1, f.count { it.exists() })
        // None of the images created so far lie where wximg looks, so the empty view shows and the
        // button bar is hidden.
        mk("DCIM/Camera/c.jpg")
        val w = start<ToolsPhotoActivity>("wximg")
        idle(2000)
        assertEquals(View.VISIBLE, w.findViewById<View>(R.id.no_more).visibility)
        assertEquals(View.GONE, w.findViewById<View>(R.id.bottomLin).visibility)
    }

    @Test
    fun videoFilesScannedDeletedAndPlayed() {
        val f = listOf("m.mp4", "Movies/n.mkv").map { mk(it) }
        mk("s.mp4", 1024); mk("Android/data/com.tencent.mm/MicroMsg/x.mp4")
        // With the type extra true the list is view-only: the delete button is hidden, and a row
        // tap plays the video once the user is logged in.
        val p = start<ToolsVideoActivity>("wxVideo", true)
        assertTrue(waitFor { names(p, R.id.imgList) == listOf("x.mp4") })
        assertEquals(View.GONE, p.findViewById<View>(R.id.download).visibility)
        row(p, R.id.imgList, 0).performClick()
        assertEquals(LoginActivity::class.java.name, next(p).component!!.className)
        TestHosts.login()
        row(p, R.id.imgList, 0).performClick()
        val play = next(p)
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        assertTrue(play.getStringExtra("url")!!.endsWith("MicroMsg/x.mp4"))
        assertTrue(texts(Robolectric.buildActivity(PlayVideoActivity::class.java, play).setup().get().window.decorView).contains("x.mp4"))
        val a = start<ToolsVideoActivity>("video")
        assertTrue(waitFor { names(a, R.id.imgList) == listOf("m.mp4", "n.mkv", "x.mp4") })
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
        idle(4000)
        assertEquals("已为你扫描到3个视频", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // In the normal mode a row tap starts nothing; it only selects the row for deletion.
        row(a, R.id.imgList, 0).performClick()
        assertNull(next(a))
        click(a, R.id.download)
        assertEquals(2, names(a, R.id.imgList).size)
        // Two of the three listed videos remain on disk.
        assertEquals(2, (f + File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/MicroMsg/x.mp4")).count { it.exists() })
    }
}
