/*
 * Stand-in for the photo picker library's picking screen (com.rain.crow.PhotoPickActivity): a grid
 * of the device's images from the media store, a tap picks or unpicks up
 * to maxPickSize, "确定" hands the picks to the pending PhotoPickConfig's callback, each as a
 * MediaData with its original path and, when compression was asked for, a re-encoded copy
 * written under PhotoPick.options.imagePath. Views are built in code.
 */
package com.rain.crow

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rain.crow.bean.MediaData
import com.rain.crow.controller.PhotoPickConfig

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Reads PhotoPickConfig.pending in onCreate and sets it to null before invoking the callback.
 * Single mode forces maxSize to 1, where a tap replaces the pick; in multi mode a tap past
 * maxPickSize only shows a toast. Cells are square (list width / spanCount), and a picked cell
 * shows its 1-based tap order over a dimmed image. Copies are re-encoded at quality 80, PNG and
 * WebP kept, others as JPEG, into imagePath or the cache directory; one that cannot be decoded or
 * written falls back to the original path.
 */
class PhotoPickActivity : AppCompatActivity() {

    private lateinit var config: PhotoPickConfig
    private val images = ArrayList<String>()
    /** picked paths, in the order they were tapped */
    private val picked = ArrayList<String>()
    private lateinit var titleView: TextView
    private var maxSize = 1
    private var themeColor = Color.parseColor("#FF3F7CF6")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = PhotoPickConfig.pending
        if (request == null) {
            // Nothing asked for a pick (e.g. the process was restarted).
            finish()
            return
        }
        config = request
        maxSize = if (config.pickMode == PhotoPickConfig.MODE_PICK_SINGLE) 1 else config.maxPickSize.coerceAtLeast(1)
        val options = PhotoPick.options
        if (options.photoPickThemeColor != 0) {
            themeColor = ContextCompat.getColor(this, options.photoPickThemeColor)
        }
        images.addAll(loadImages())
        setContentView(buildContent(options))
        updateTitle()
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun buildContent(options: PhotoPickOptions): View {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)

        // 标题栏：返回 / 已选数量 / 确定
        val bar = LinearLayout(this)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(themeColor)
        bar.setPadding(dp(4), dp(4), dp(8), dp(4))
        val back = ImageButton(this)
        back.setBackgroundColor(Color.TRANSPARENT)
        back.setImageResource(if (options.backIcon != 0) options.backIcon else android.R.drawable.ic_menu_close_clear_cancel)
        back.contentDescription = "返回"
        back.setOnClickListener { finish() }
        bar.addView(back, LinearLayout.LayoutParams(dp(44), dp(44)))
        titleView = TextView(this)
        titleView.setTextColor(Color.WHITE)
        titleView.textSize = 17f
        bar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val confirm = Button(this)
        confirm.text = "确定"
        confirm.setOnClickListener { confirmPick() }
        bar.addView(confirm, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        if (images.isEmpty()) {
            val empty = TextView(this)
            empty.text = "没有找到图片"
            empty.gravity = Gravity.CENTER
            empty.setTextColor(Color.DKGRAY)
            root.addView(empty, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        } else {
            val grid = RecyclerView(this)
            grid.layoutManager = GridLayoutManager(this, config.spanCount.coerceAtLeast(1))
            grid.adapter = ImageGridAdapter()
            root.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        return root
    }

    private fun updateTitle() {
        titleView.text = "选择图片 ${picked.size}/$maxSize"
    }

    /** The device's images, newest first, from the media store's image table. */
    private fun loadImages(): List<String> {
        val found = ArrayList<String>()
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null,
            null,
            MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        )?.use {
            val index = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            while (it.moveToNext()) {
                found.add(it.getString(index))
            }
        }
        return found
    }

    private fun toggle(path: String) {
        when {
            picked.remove(path) -> Unit
            maxSize == 1 -> {
                picked.clear()
                picked.add(path)
            }
            picked.size >= maxSize -> {
                Toast.makeText(this, "最多只能选择${maxSize}张图片", Toast.LENGTH_SHORT).show()
                return
            }
            else -> picked.add(path)
        }
        updateTitle()
    }

    private fun confirmPick() {
        if (picked.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show()
            return
        }
        val result = ArrayList<MediaData>()
        for ((i, path) in picked.withIndex()) {
            val data = MediaData()
            data.originalPath = path
            if (config.startCompression) {
                // A picture that cannot be decoded is handed back as it is.
                data.compressionPath = compress(path, i) ?: path
            }
            result.add(data)
        }
        PhotoPickConfig.pending = null
        config.callback?.invoke(result)
        finish()
    }

    /** Writes a re-encoded copy under the options' imagePath. */
    private fun compress(path: String, index: Int): String? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        var dir = File(PhotoPick.options.imagePath ?: cacheDir.absolutePath)
        if (!dir.isDirectory && !dir.mkdirs()) {
            dir = cacheDir
        }
        // PNG and WebP stay in their format; anything else becomes a JPEG
        val ext = path.substringAfterLast('.').lowercase().takeIf { it == "png" || it == "webp" } ?: "jpg"
        val format = when (ext) {
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        val out = File(dir, "compress_${System.currentTimeMillis()}_$index.$ext")
        return try {
            FileOutputStream(out).use { bitmap.compress(format, 80, it) }
            out.absolutePath
        } catch (e: IOException) {
            null
        } finally {
            bitmap.recycle()
        }
    }

    private inner class ImageGridAdapter : RecyclerView.Adapter<ImageGridAdapter.Holder>() {

        inner class Holder(val cell: FrameLayout, val image: ImageView, val mark: TextView) :
            RecyclerView.ViewHolder(cell)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val span = config.spanCount.coerceAtLeast(1)
            val width = if (parent.width > 0) parent.width else resources.displayMetrics.widthPixels
            val cell = FrameLayout(parent.context)
            cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / span)
            cell.setPadding(dp(1), dp(1), dp(1), dp(1))
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setBackgroundColor(Color.LTGRAY)
            cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val mark = TextView(parent.context)
            mark.gravity = Gravity.CENTER
            mark.setTextColor(Color.WHITE)
            val markParams = FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP or Gravity.END)
            markParams.setMargins(dp(4), dp(4), dp(4), dp(4))
            cell.addView(mark, markParams)
            return Holder(cell, image, mark)
        }

        override fun getItemCount(): Int = images.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val path = images[position]
            holder.cell.contentDescription = File(path).name
            config.imageLoader?.displayImage(this@PhotoPickActivity, path, holder.image)
            // 已选：序号 + 主题色；未选：半透明底
            val order = picked.indexOf(path)
            if (order >= 0) {
                holder.mark.text = (order + 1).toString()
                holder.mark.setBackgroundColor(themeColor)
                holder.image.alpha = 0.6f
            } else {
                holder.mark.text = ""
                holder.mark.setBackgroundColor(Color.parseColor("#66000000"))
                holder.image.alpha = 1f
            }
            holder.cell.setOnClickListener {
                toggle(path)
                notifyDataSetChanged()
            }
        }
    }
}
