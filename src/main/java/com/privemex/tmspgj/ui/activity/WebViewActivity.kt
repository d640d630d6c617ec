/*
 * Shows one local file full screen. The file arrives as JSON in the "file" extra, and the
 * "isPhoto" extra chooses between the two views in the layout. initData must run before initView,
 * which closes the screen when no file was parsed. Pictures are drawn by Glide into the ImageView;
 * any other file is loaded into the WebView by its file URL.
 */
package com.privemex.tmspgj.ui.activity

import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.FileInfo
import com.google.gson.Gson

import java.io.File

/**
 * 文件查看：图片用ImageView，其他文件交给WebView
 */
class WebViewActivity : BaseModuleActivity() {

    private var fileInfo: FileInfo? = null
    private var isPhoto = false

    override fun layoutId(): Int = R.layout.activity_web_view

    override fun initData() {
        intent?.apply {
            // A missing "file" extra gives null from Gson, which leaves fileInfo null.
            fileInfo = Gson().fromJson(getStringExtra("file"), FileInfo::class.java)
            isPhoto = getBooleanExtra("isPhoto", false)
        }
    }

    override fun initView() {
        val info = fileInfo ?: return finish()
        setTop(info.fileName ?: "")
        val imageView = findViewById<ImageView>(R.id.web_image)
        val webView = findViewById<WebView>(R.id.web_view)
        if (isPhoto) {
            webView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            Glide.with(this).load(File(info.filePath)).into(imageView)
        } else {
            imageView.visibility = View.GONE
            webView.visibility = View.VISIBLE
            // Local files can only be opened with file access allowed.
            webView.settings.allowFileAccess = true
            webView.loadUrl("file://" + info.filePath)
        }
    }

    override fun start() {
    }
}
