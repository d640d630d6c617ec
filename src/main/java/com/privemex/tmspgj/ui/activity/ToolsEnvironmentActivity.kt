/*
 * Shows air quality data for one city passed in as the "city" extra. initData reads the city and
 * starts the request right away, so a request is sent only when an intent exists, and a missing
 * "city" extra makes the !! throw before any request. The JSON reply is parsed with Gson into
 * EnvironmentBean, and its result list replaces the rows of the adapter that initView attached to
 * the list view. A 202 result code or a missing result shows a toast instead, and a failure only
 * hides the loading indicator and logs the message.
 */
package com.privemex.tmspgj.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.JuHeApiConfig
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.CurrencyBean
import com.privemex.tmspgj.bean.EnvironmentBean
import com.privemex.tmspgj.ui.adapter.EnvironmerAdapter
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson

import java.util.HashMap
import java.util.LinkedHashSet

import org.json.JSONObject

class ToolsEnvironmentActivity : BaseModuleActivity() {

    private var bean: CurrencyBean.ResultBean.DataBean ?=null
    private var mAdapter = EnvironmerAdapter()
    private val list = LinkedHashSet<CurrencyBean.ResultBean.DataBean>()

    private var page=1
    private var type =true
    private var city =""

    override fun initData() {
        intent?.apply {
            city =getStringExtra("city")!!
            initList()
        }
    }

    private fun initList() {
        val token=SaveUtil.getToken()
        // No request is sent without a saved token, though the token itself is not put into the
        // request.
        if (token != null) {
            showLoading()
            val requestMap = HashMap<String,String>().apply {
                put("key","YOUR_JUHE_API_KEY")
                put("city",city)
            }
            OkHttpUtils.getInstance().getJson(JuHeApiConfig.getEnvironment, requestMap , object : OkHttpUtils.HttpCallBack{
                override fun onSuccess(data: JSONObject) {
                    LoggerUtil.d("test", "getList+++++++++++++++ data:" + data)
                    val bean = Gson().fromJson(data.toString(), EnvironmentBean::class.java)
                    hideLoading()
                    // Result code "202" or a null result both mean there is no data for the city;
                    // otherwise the old rows are cleared before the new ones are set, so rows
                    // never pile up across replies.
                    if (bean.resultcode == "202" || bean.result == null){
                        toast(
                            this@ToolsEnvironmentActivity,
                            "该城市未获取到空气质量检测数据"
                        )
                    }else{
                        mAdapter.clearList()
                        mAdapter.setList(bean.result)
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
        setTop("城市PM2.5指数")
        findViewById<RecyclerView>(R.id.recyList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyList).adapter = mAdapter
    }

    override fun layoutId(): Int = R.layout.activity_tools_environment

    override fun start() {

    }
}
