/*
 * Lets the user pick a city from a grid filled from the cities string array. In weather mode it
 * fetches that city's forecast into a list below the grid; otherwise it opens the air-quality page
 * for the city. The mode comes from the "static" extra read in initData. initView relies on that
 * mode both to route taps and to hide the forecast views. Each tap in weather mode sends one
 * query.
 */
package com.privemex.tmspgj.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.JuHeApiConfig
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.WeatherBean
import com.privemex.tmspgj.ui.adapter.CityAdapter
import com.privemex.tmspgj.ui.adapter.WeatherAdapter
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson

import java.util.HashMap

import org.json.JSONObject

/**
 * 选择城市："static"为"0"时查天气，否则打开空气质量页
 */
class ToolsCityActivity : BaseModuleActivity() {

    private val cityAdapter = CityAdapter()
    private val weatherAdapter = WeatherAdapter()
    /**
     * Any value other than "0" selects the air-quality mode; a missing extra defaults to "0", the
     * weather mode.
     */
    private var static = "0"

    override fun layoutId(): Int = R.layout.activity_tools_city

    override fun initData() {
        static = intent?.getStringExtra("static") ?: "0"
    }

    override fun initView() {
        setTop("选择城市")
        // The row click handler is attached at bind time, so the listener comes before setList.
        cityAdapter.setOnLayoutListener(object : CityAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View, item: String) {
                // Plain string equality: "0" fetches weather, while e.g. "1" and "env" both open
                // ToolsEnvironmentActivity.
                if (static == "0") {
                    getWeather(item)
                } else {
                    val intent = Intent(this@ToolsCityActivity, ToolsEnvironmentActivity::class.java)
                    // The tapped city's name goes to the next page as the "city" extra.
                    intent.putExtra("city", item)
                    startActivity(intent)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_city).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_city).adapter = cityAdapter
        // The grid shows the array in resource order, 4 per row; e.g. 10 cities take three rows,
        // with two in the last.
        cityAdapter.setList(resources.getStringArray(R.array.cities).toList())

        findViewById<RecyclerView>(R.id.rv_weather).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_weather).adapter = weatherAdapter
        // The forecast part is only for the weather query.
        if (static != "0") {
            // GONE rather than INVISIBLE, so the hidden views take no space.
            findViewById<TextView>(R.id.weather_city).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_weather).visibility = View.GONE
        }
    }

    /**
     * 天气预报
     */
    private fun getWeather(city: String) {
        showLoading()
        // The key and the tapped city are sent as query parameters of a GET request.
        val requestMap = HashMap<String, String>().apply {
            put("key", "YOUR_JUHE_API_KEY")
            put("city", city)
        }
        OkHttpUtils.getInstance().getJson(JuHeApiConfig.getWeather, requestMap, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                LoggerUtil.d("test", "天气预报 data:$data")
                val bean = Gson().fromJson(data.toString(), WeatherBean::class.java)
                val result = bean.result
                // A null result means no forecast; reason is shown and the previous city's
                // forecast stays on screen.
                if (result == null) {
                    toast(this@ToolsCityActivity, bean.reason)
                } else {
                    // Each answer replaces the previous city's forecast.
                    findViewById<TextView>(R.id.weather_city).text = result.city + " 未来天气"
                    weatherAdapter.setList(result.future)
                }
            }

            // Loading is hidden on both paths, so a failure does not leave the loading indicator
            // up.
            override fun onError(meg: String?) {
                hideLoading()
                LoggerUtil.d("test", "天气预报 meg:$meg")
                toast(this@ToolsCityActivity, meg)
            }
        })
    }

    override fun start() {
    }
}
