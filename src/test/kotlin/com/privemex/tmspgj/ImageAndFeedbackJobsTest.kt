package com.privemex.tmspgj

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privemex.tmspgj.TestHosts.rows
import com.privemex.tmspgj.TestHosts.texts
import com.privemex.tmspgj.TestHosts.toast
import com.privemex.tmspgj.TestHosts.waitFor
import com.privemex.tmspgj.services.SaveService
import com.privemex.tmspgj.services.UploadService
import com.privemex.tmspgj.ui.activity.FeedbackActivity
import com.privemex.tmspgj.ui.activity.ToolsConversionActivity
import com.privemex.tmspgj.utils.FileUtil
import com.privemex.tmspgj.utils.ImageToolsUtil
import com.privemex.tmspgj.utils.MyMMKV
import com.rain.crow.PhotoPickActivity
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageAndFeedbackJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val ext get() = Environment.getExternalStorageDirectory()
    /**
     * Public directory the conversion results must land in; see the path check in
     * convertPickedImageToEachFormat.
     */
    private val tools get() = Environment.getExternalStoragePublicDirectory("Tools")

    /**
     * Runs every task queued on the main looper, such as work posted by a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first, parent before children, and unlike TestHosts.texts it keeps hidden views, so a
     * view is found whether or not it is shown.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** A 3x2 PNG: bottom-left pixel 0x112233, the rest 0x445566. */
    private fun image(path: String) = File(ext, path).also {
        it.parentFile!!.mkdirs()
        val b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)
        b.eraseColor(0xFF445566.toInt())
        // (0, 1) is column 0 of the second row, so in this two-row image it is the bottom-left
        // pixel, the one the BMP check finds first.
        b.setPixel(0, 1, 0xFF112233.toInt())
        // PNG is lossless, so every pixel keeps its exact colour for the byte checks.
        it.outputStream().use { o -> b.compress(Bitmap.CompressFormat.PNG, 100, o) }
    }

    /**
     * Upper-case hex of the first n bytes, e.g. a PNG gives 89504E47 for n = 4; a null path throws
     * here, so a conversion that returned null fails the caller's check.
     */
    private fun hex(path: String?, n: Int) = File(path!!).readBytes().take(n).joinToString("") { "%02X".format(it) }

    /** Opens the picker the activity started, taps the given cells and confirms. */
    private fun pick(from: Activity, vararg cells: Int) {
        // Takes the intent the last click started off Robolectric's queue; if nothing was started
        // it is null and the next line fails.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(PhotoPickActivity::class.java.name, intent.component!!.className)
        // The picker is built with that same intent, so whatever the caller put into it reaches
        // the picker.
        val root = Robolectric.buildActivity(PhotoPickActivity::class.java, intent).setup().get().window.decorView
        val grid = views(root).first { it is RecyclerView } as RecyclerView
        // rows() lays the grid out first so every cell index exists; cells are clicked in the
        // order given.
        for (c in cells) rows(grid)[c].performClick()
        // The confirm button is found by its text among all views of the window.
        views(root).first { it is Button && it.text == "确定" }.performClick()
        idle()
    }

    @Test
    fun convertPickedImageToEachFormat() {
        TestHosts.setUp()
        // Granted before the activity is built, so it runs as if the user had already allowed
        // storage access.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        image("Pictures/a.png")
        val intent = Intent(app, ToolsConversionActivity::class.java).putExtra("file", "png")
        val a = Robolectric.buildActivity(ToolsConversionActivity::class.java, intent).setup().get()
        idle()
        a.findViewById<View>(R.id.conversion_start).performClick()
        // Starting with no picture chosen only shows a prompt.
        assertEquals("请选择图片", toast())
        a.findViewById<View>(R.id.lvPictureContent).performClick()
        pick(a, 0)
        assertEquals("png", a.findViewById<TextView>(R.id.imgTextPicture).text.toString())
        val rv = a.findViewById<RecyclerView>(R.id.rvPicture)
        // Expected leading bytes of each output: PNG signature, JPEG start marker and 424D for
        // BMP; webp's is empty, so only its path and extension are checked here, its header being
        // checked in imageToolsFormatsBytesAndFailures.
        val magic = listOf("png" to "89504E47", "jpg" to "FFD8", "bmp" to "424D", "webp" to "")
        for ((i, m) in magic.withIndex()) {
            // The i-th row of the format list must be the i-th format above.
            rows(rv)[i].findViewById<View>(R.id.tv_format).performClick()
            a.findViewById<View>(R.id.conversion_start).performClick()
            // The saved path is the toast text after its prefix; without the prefix the whole text
            // is kept and the check below fails, printing it.
            val out = toast()!!.substringAfter("转换成功，保存地址：")
            assertTrue(out, out.startsWith(tools.path) && out.endsWith(".${m.first}"))
            assertTrue(hex(out, 4).startsWith(m.second))
        }
    }

    @Test
    fun feedbackAppealWithUpToFourPictures() {
        TestHosts.setUp()
        shadowOf(app).grantPermissions(CAMERA, MANAGE_EXTERNAL_STORAGE)
        for (i in 1..4) image("Pictures/p$i.png")
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        idle()
        // Without the examine flag the screen is in appeal mode, known by these two texts.
        assertTrue(texts(a.window.decorView).containsAll(listOf("申诉退款", "客服会在3-7个工作日,处理您的问题")))
        val list = a.findViewById<RecyclerView>(R.id.pictureList)
        // A row whose add cell is visible is the tile that opens the picker; the other rows hold
        // pictures.
        fun adds() = rows(list).filter { it.findViewById<View>(R.id.tv_feedback_add).visibility == View.VISIBLE }
        adds().single().performClick()
        pick(a, 0, 1, 2)
        // Three pictures plus the add tile make four rows.
        assertEquals(4, rows(list).size)
        adds().single().performClick()
        // Two more would make five, yet the list stays at four rows with no add tile, so at most
        // four pictures are kept.
        pick(a, 0, 1)
        assertEquals(4, rows(list).size)
        assertTrue(adds().isEmpty())

        val submit = a.findViewById<View>(R.id.download)
        // Each click stops at the first empty field, editText before phone_edit; "退款" is no
        // address yet passes, so that step asks for no address form.
        submit.performClick()
        assertEquals("请输入邮箱", toast())
        a.findViewById<EditText>(R.id.editText).setText("退款")
        submit.performClick()
        assertEquals("请输入手机号", toast())
        a.findViewById<EditText>(R.id.phone_edit).setText("13800000000")
        submit.performClick()
        assertEquals("申诉成功", toast())
        // Success also finishes the activity.
        assertTrue(a.isFinishing)

        // With examine set, a new activity shows the feedback title and a different thanks toast,
        // using the same fields and button.
        MyMMKV.mmkv.encode("examine", true)
        val b = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertTrue("意见反馈" in texts(b.window.decorView))
        b.findViewById<EditText>(R.id.editText).setText("好用")
        b.findViewById<EditText>(R.id.phone_edit).setText("13800000000")
        b.findViewById<View>(R.id.download).performClick()
        assertEquals("谢谢你的反馈", toast())
    }

    /**
     * Starts SaveService as the app does, then runs it by hand with the intent it queued; done
     * means two new toasts, the two a successful save shows (checked below).
     */
    private fun save(file: File) {
        val shown = ShadowToast.shownToastCount()
        SaveService.upload(app, file)
        Robolectric.buildService(SaveService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(waitFor { ShadowToast.shownToastCount() == shown + 2 })
    }

    @Test
    fun saveFileToCameraReplacingOld() {
        // Same name as the file saved next, to show the copy replaces it.
        val cam = File(ext, "DCIM/Camera/a.txt").apply { parentFile!!.mkdirs(); writeText("old") }
        save(File(ext, "Download/a.txt").apply { parentFile!!.mkdirs(); writeText("new") })
        assertEquals("new", cam.readText())
        assertTrue(ShadowToast.showedToast("保存成功"))
        assertEquals("保存地址${ext.path}/DCIM/Camera/", toast())
        // Saving the camera file onto itself leaves its content as it was.
        save(cam)
        assertEquals("new", cam.readText())
    }

    @Test
    fun uploadFileReachesServer() {
        TestHosts.setUp()
        // A name unique per run, so a file left in the upload folder by an earlier run cannot pass
        // the last check; the 256 bytes take every byte value once.
        val f = File(ext, "up${System.nanoTime()}.bin").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        UploadService.upload(app, f)
        Robolectric.buildService(UploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertTrue(waitFor { toast() == "上传成功：${f.name}" })
        assertArrayEquals(f.readBytes(), File(TestHosts.backend.uploadDir, f.name).readBytes())
    }

    /**
     * Native graphics, so the real encoders write real file bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imageToolsFormatsBytesAndFailures() {
        val s = image("s.png").path
        assertEquals("89504E47", hex(ImageToolsUtil.saveBitmap(s, "png"), 4))
        // Upper-case "JPEG" is accepted too.
        assertEquals("FFD8", hex(ImageToolsUtil.saveBitmap(s, "JPEG"), 2))
        // A webp file is a RIFF container: hex 0..8 is RIFF, 16..20 the first two bytes of WEBP,
        // skipping the size field between them.
        assertEquals("524946465745", hex(ImageToolsUtil.saveBitmap(s, "webp"), 12).let { it.take(8) + it.substring(16, 20) })
        val b = ByteBuffer.wrap(File(ImageToolsUtil.convertBitmap2Bmp(s)!!).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // BM, file size 78, pixel data at 54, width 3, height 2, 24 bits per pixel; each row is 3
        // × 3 = 9 bytes padded to 12, so 54 + 2 × 12 = 78.
        assertEquals(listOf(0x4D42, 78, 54, 3, 2, 24), listOf(b.getShort(0).toInt(), b.getInt(2), b.getInt(10), b.getInt(18), b.getInt(22), b.getShort(28).toInt()))
        assertEquals(78, b.capacity())
        // Rows are stored bottom-up with blue first, so offset 54 is the bottom-left 0x112233, 57
        // the next pixel of that row and 66 = 54 + 12 the first pixel of the top row; the low 24
        // bits of a little-endian int read each back as 0xRRGGBB.
        assertEquals(listOf(0x112233, 0x445566, 0x445566), listOf(54, 57, 66).map { b.getInt(it) and 0xFFFFFF })

        // An unknown format gives null and a toast naming it.
        assertNull(ImageToolsUtil.saveBitmap(s, "gif"))
        assertEquals("不支持的格式：gif", toast())
        // Not an image, so decoding fails for both helpers.
        val bad = File(ext, "bad.png").apply { writeText("x") }.path
        assertNull(ImageToolsUtil.saveBitmap(bad, "jpg"))
        assertNull(ImageToolsUtil.convertBitmap2Bmp(bad))
        assertEquals("图片读取失败", toast())
        // The failed BMP conversion leaves no file in Tools.
        assertFalse(File(tools, "bad.bmp").exists())
    }

    @Test
    fun fileSizesAndTypeIcons() {
        // Each unit's boundaries, e.g. 1536 / 1024 = 1.50KB; 2^41 bytes shows as 2048.00GB, so GB
        // is the largest unit.
        val sizes = listOf(0L, 1023, 1024, 1536, 1L shl 20, 1L shl 30, 1L shl 41)
        assertEquals(listOf("0.00B", "1023.00B", "1.00KB", "1.50KB", "1.00MB", "1.00GB", "2048.00GB"), sizes.map(FileUtil::formatFileSize))
        val d = R.drawable::class.java
        // Upper-case DOCX still maps to word, and x.pdf/readme gives other although it contains
        // .pdf.
        val icons = mapOf(
            "a.DOCX" to "word", "b.xls" to "excel", "c.pptx" to "ppt", "d.pdf" to "pdf", "e.txt" to "txt",
            "f.7z" to "zip", "g.webp" to "image", "h.flac" to "audio", "i.mkv" to "video", "x.pdf/readme" to "other", "j.exe" to "other"
        )
        // The expected id is read by reflection from R.drawable.file_type_<kind>; the path is the
        // message when one differs.
        for ((p, t) in icons) assertEquals(p, d.getField("file_type_$t").getInt(null), FileUtil.getFileTypeImageId(app, p))
    }
}
