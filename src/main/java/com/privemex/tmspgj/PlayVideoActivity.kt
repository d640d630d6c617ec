/*
 * Plays one video whose path or address arrives as the "url" extra, and uses its last path segment
 * as the title of both the page and the player. The player is set up in initView, started in
 * start, and every player is released on pause.
 */
package com.privemex.tmspgj

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.privemex.tmspgj.base.BaseModuleActivity

import java.io.File

/**
 * 视频播放
 */
class PlayVideoActivity : BaseModuleActivity() {

    private var url = ""

    override fun layoutId(): Int = R.layout.activity_play_video

    override fun initData() {
        // A missing extra leaves url empty, which makes the title empty too.
        url = intent?.getStringExtra("url") ?: ""
    }

    override fun initView() {
        // The file name is the title both in the toolbar and on the player.
        val title = File(url).name
        setTop(title)
        // For a url ending in Movies/clip.mp4 the title is clip.mp4, because File.name keeps the
        // extension.
        findViewById<JzvdStd>(R.id.jz_video).setUp(url, title)
    }

    override fun start() {
        findViewById<JzvdStd>(R.id.jz_video).startVideo()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // The player leaves full screen first; only then does back close the page.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }
}
