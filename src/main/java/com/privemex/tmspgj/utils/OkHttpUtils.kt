/*
 * Wraps one shared OkHttp client for JSON POST, query-string GET and multipart upload. Each public
 * method only builds its request inside a lambda. enqueue runs that builder, sends the call on
 * OkHttp's threads, and turns every outcome into one callback posted to the main looper through
 * onMain.
 */
package com.privemex.tmspgj.utils

import android.os.Handler
import android.os.Looper

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 网络请求
 *
 * Every answer reaches the callback on the main thread. A body that is a JSON object goes to
 * onSuccess; a failure, a non-2xx code or any other body goes to onError.
 */
class OkHttpUtils private constructor() {

    /**
     * Built once for the singleton, so all requests share its connection pool and these timeouts.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
    }

    companion object {
        private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
        private val FILE_TYPE = "application/octet-stream".toMediaType()
        /**
         * lazy is synchronized by default, so concurrent first calls still create only one
         * instance.
         */
        private val sInstance: OkHttpUtils by lazy { OkHttpUtils() }

        @JvmStatic
        fun getInstance(): OkHttpUtils = sInstance
    }

    /**
     * POST，body为JSON文本
     */
    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        enqueue(callBack) {
            Request.Builder().url(url).post(json.toRequestBody(JSON_TYPE)).build()
        }
    }

    /**
     * GET，参数拼接为查询串(URL编码)
     */
    fun getJson(url: String, params: HashMap<String, String>, callBack: HttpCallBack) {
        enqueue(callBack) {
            val builder = url.toHttpUrlOrNull()?.newBuilder()
                ?: throw IllegalArgumentException("无效的地址: $url")
            for ((key, value) in params) {
                // Keys and values are URL-encoded here, and the HashMap's iteration order decides
                // the parameter order.
                builder.addQueryParameter(key, value)
            }
            Request.Builder().url(builder.build()).get().build()
        }
    }

    /**
     * 上传文件：multipart/form-data，文件字段名为"file"，params为普通表单字段
     */
    fun uploadFile(url: String, params: HashMap<String, String>?, file: File, callBack: HttpCallBack) {
        enqueue(callBack) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            params?.forEach { (key, value) -> body.addFormDataPart(key, value) }
            // The file is read when the request is sent, not while it is built here.
            body.addFormDataPart("file", file.name, file.asRequestBody(FILE_TYPE))
            Request.Builder().url(url).post(body.build()).build()
        }
    }

    /**
     * A request that cannot be built (bad address) is reported like a failed one.
     */
    private fun enqueue(callBack: HttpCallBack, build: () -> Request) {
        val request = try {
            build()
        } catch (e: IllegalArgumentException) {
            // Posted to the main thread like every other outcome, so callers deal with a single
            // threading rule.
            onMain { callBack.onError(e.message) }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onMain { callBack.onError(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    // use closes the response after the body is read; its status code is still
                    // available afterwards.
                    response.use { it.body?.string() }
                } catch (e: IOException) {
                    onMain { callBack.onError(e.message ?: e.toString()) }
                    return
                }
                if (!response.isSuccessful) {
                    // For example, a 404 with body "missing" reports 请求失败(404): missing.
                    onMain { callBack.onError("请求失败(${response.code}): $text") }
                    return
                }
                val data = try {
                    // A null body becomes an empty string, which JSONObject rejects, so it goes to
                    // onError; a body holding a JSON array fails the same way.
                    JSONObject(text ?: "")
                } catch (e: JSONException) {
                    onMain { callBack.onError("数据格式错误: $text") }
                    return
                }
                onMain { callBack.onSuccess(data) }
            }
        })
    }

    private fun onMain(block: () -> Unit) {
        // Creates a new Handler on the main looper for each call; posting keeps the callbacks off
        // OkHttp's worker threads.
        Handler(Looper.getMainLooper()).post { block() }
    }
}
