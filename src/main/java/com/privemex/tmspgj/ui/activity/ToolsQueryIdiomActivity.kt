/*
 * Looks up an idiom the user types and lists what the answer holds, one text line per item. The
 * query button checks the input and stores the trimmed word in a field. query reads that field
 * into a GET request and flattens the answer into lines for the adapter.
 */
package com.privemex.tmspgj.ui.activity

import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.JuHeApiConfig
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.IdiomBean
import com.privemex.tmspgj.ui.adapter.QueryIdiomAdapter
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.isNotNull
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson

import java.util.HashMap

import org.json.JSONObject

/**
 * 成语大全
 */
class ToolsQueryIdiomActivity : BaseModuleActivity() {

    private val mAdapter = QueryIdiomAdapter()
    /**
     * Set only by the button handler right before query runs, so query always sends the latest
     * input.
     */
    private var word = ""

    override fun layoutId(): Int = R.layout.activity_tools_query_idiom

    override fun initData() {
    }

    override fun initView() {
        setTop("成语大全")
        findViewById<RecyclerView>(R.id.rv_idiom).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_idiom).adapter = mAdapter
        findViewById<TextView>(R.id.idiom_query).click {
            // Blank input is rejected before any request; the word is sent trimmed.
            if (findViewById<EditText>(R.id.idiom_edit).editableText.isNullOrBlank()) {
                toast(this, "请输入要查询的成语")
                return@click
            }
            word = findViewById<EditText>(R.id.idiom_edit).editableText.toString().trim()
            query()
        }
    }

    private fun query() {
        showLoading()
        // The key and the word are sent as query parameters of a GET request.
        val requestMap = HashMap<String, String>().apply {
            put("key", "YOUR_JUHE_API_KEY")
            put("word", word)
        }
        OkHttpUtils.getInstance().getJson(JuHeApiConfig.getIdiom, requestMap, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                LoggerUtil.d("test", "成语查询 data:$data")
                val bean = Gson().fromJson(data.toString(), IdiomBean::class.java)
                val result = bean.result
                // Either failure ends the lookup: a nonzero error_code, or a zero code with no
                // result. Only reason is shown, and the previous lines stay.
                if (bean.error_code != 0 || result == null) {
                    toast(this@ToolsQueryIdiomActivity, bean.reason)
                    return
                }
                // One line per field the answer holds; empty fields are left out.
                val lines = ArrayList<String>()
                if (isNotNull(result.name)) lines.add("成语：" + result.name)
                if (isNotNull(result.pinyin)) lines.add("拼音：" + result.pinyin)
                result.jbsy?.forEach { lines.add("释义：$it") }
                // xxsy lines get no label, so they appear exactly as given.
                result.xxsy?.forEach { lines.add(it) }
                if (isNotNull(result.chuchu)) lines.add("出处：" + result.chuchu)
                if (isNotNull(result.liju)) lines.add("例句：" + result.liju)
                // The new lines replace those from the previous lookup.
                mAdapter.setList(lines)
            }

            override fun onError(meg: String?) {
                hideLoading()
                LoggerUtil.d("test", "成语查询 meg:$meg")
                toast(this@ToolsQueryIdiomActivity, meg)
            }
        })
    }

    override fun start() {
    }
}
