/*
 * Sends a file to ApiConfig.uploadVideo through OkHttpUtils and shows the server's result text.
 * upload puts the File in the intent as a serializable extra. onHandleIntent reads it back on the
 * IntentService worker thread and calls executeUpload, whose callback turns the reply JSON into an
 * UploadVideoResponse. A failure is only logged, with no message for the user.
 */
package com.privemex.tmspgj.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.privemex.tmspgj.api.ApiConfig
import com.privemex.tmspgj.bean.UploadVideoResponse
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson
import java.io.File
import org.json.JSONObject

class UploadService : IntentService("UploadService") {

    companion object {

        fun upload(context: Context, file: File) {
            val intent = Intent(context, UploadService::class.java)
            intent.putExtra("file", file)
            context.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // 获取传过来的图片数据
        if (intent == null)
            return

        val file = intent.getSerializableExtra("file")
        // The extra is cast straight to File, so callers must go through upload or set the same
        // key with a File.
        executeUpload(file as File)
    }


    private fun executeUpload(file: File) {
        val json = JSONObject()

        LoggerUtil.d("test", "上传视频 json:$json")
        OkHttpUtils.getInstance()
            .uploadFile(ApiConfig.uploadVideo, null, file,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        LoggerUtil.d("test", "处理视频 上传视频 data:$data")
                        // The JSONObject is turned back into text so that Gson can map it onto
                        // UploadVideoResponse fields.
                        val videoResponse = Gson().fromJson(data.toString(), UploadVideoResponse::class.java)
                        this@UploadService.toast(videoResponse.result)
                    }

                    override fun onError(meg: String?) {
                        LoggerUtil.d("test", "上传视频 meg:$meg")
                    }
                })
    }
}
