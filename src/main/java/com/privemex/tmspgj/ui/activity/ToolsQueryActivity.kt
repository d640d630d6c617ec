/*
 * Looks up a single Chinese character and shows its readings and definitions. The confirm button
 * rejects blank input, stores the trimmed text in text and calls initList. initList sends that
 * text as the "word" parameter, but only when a saved token exists. On success the Gson-parsed
 * QueryBean fills a set of text views and makes the result card visible. Any reason other than the
 * expected success reason is shown as a toast, and request errors hide the loading indicator and
 * are logged.
 */
package com.privemex.tmspgj.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.JuHeApiConfig
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.CurrencyBean
import com.privemex.tmspgj.bean.QueryBean
import com.privemex.tmspgj.ui.adapter.CurrencyAdapter
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson

import java.util.HashMap
import java.util.LinkedHashSet

import org.json.JSONObject

class ToolsQueryActivity : BaseModuleActivity() {

    private var bean: CurrencyBean.ResultBean.DataBean ?=null
    private var mAdapter = CurrencyAdapter()
    private val list = LinkedHashSet<CurrencyBean.ResultBean.DataBean>()
    private val bankList = arrayListOf<String>()

    private var type: Int=-1
    private var text=""
    private var bank=0

    override fun initData() {

    }

    private fun initList() {
        if (SaveUtil.getToken()!=null) {
            showLoading()
            val requestMap = HashMap<String,String>().apply {
                put("key","YOUR_JUHE_API_KEY")
                put("word",text)
            }
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getQuery, requestMap , object : OkHttpUtils.HttpCallBack{
                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "getList+++++++++++++++ data:" + data)
                    val bean=Gson().fromJson(data.toString(), QueryBean::class.java)
                    hideLoading()
                    // Compares the whole reason text with the one expected on success, and any
                    // other reason, such as an error message from the service, is shown to the
                    // user unchanged.
                    if (bean.reason != "返回成功"){
                        toast(this@ToolsQueryActivity,bean.reason)
                    }else{
                        findViewById<CardView>(R.id.layoutView).visibility= View.VISIBLE
                        findViewById<TextView>(R.id.zi).text = "查询的汉字: "+bean.result.zi
                        findViewById<TextView>(R.id.py).text = "拼音: "+bean.result.py
                        findViewById<TextView>(R.id.pinyin).text = "读音: "+bean.result.pinyin
                        findViewById<TextView>(R.id.wubi).text = "五笔: "+bean.result.wubi
                        findViewById<TextView>(R.id.bushou).text = "部首: "+bean.result.bushou
                        findViewById<TextView>(R.id.bihua).text = "笔画数: "+bean.result.bihua
                        var jijieText=""
                        // Puts a newline before each short definition, so the label is followed by
                        // one entry per line; an empty list leaves just the label because the
                        // range 0..-1 is empty.
                        for (i in 0..bean.result.jijie.size-1){
                            jijieText+= "\n"+bean.result.jijie[i]
                        }
                        var xiangjieText=""
                        // Builds the detailed definitions the same way, one entry per line after
                        // the label.
                        for (i in 0..bean.result.xiangjie.size-1){
                            xiangjieText+= "\n"+bean.result.xiangjie[i]
                        }
                        findViewById<TextView>(R.id.jijie).text = "简解:"+jijieText
                        findViewById<TextView>(R.id.xiangjie).text = "详解:"+xiangjieText
                        hideLoading()
                    }
                }

                override fun onError(meg: String?) {
                    hideLoading()
                    LoggerUtil.d("test", "getList++++++++++++++onError meg:" + meg)
                }

            })
        }
    }

    override fun initView() {
        setTop("文字查询")
        findViewById<TextView>(R.id.tvConfirm).click {
            // isNullOrBlank also rejects input made only of spaces, and the text is trimmed before
            // it is stored, so the request never carries leading or trailing spaces.
            if (findViewById<EditText>(R.id.editText).editableText.isNullOrBlank()) {
                toast(this,"请输入要查询的文字")
            }else{
                text = findViewById<EditText>(R.id.editText).editableText.toString().trim()
                initList()
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_tools_query

    override fun start() {
    }
}
