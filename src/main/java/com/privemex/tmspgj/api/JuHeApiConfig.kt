/*
 * Builds the data-query endpoint addresses for dictionary, idiom, weather and air quality from a
 * host named by a system property, which is re-read on every access.
 */
package com.privemex.tmspgj.api

/**
 * 聚合数据接口地址
 *
 * The host is a setting: the system property "tmspgj.juhe" names it. Unset, it is the data API
 * stand-in of stubs/ on this machine.
 */
object JuHeApiConfig {
    /**
     * Each path begins with a slash, so the host is given without a trailing one.
     */
    val HOST: String
        get() = System.getProperty("tmspgj.juhe", "http://localhost:8581")

    /** 新华字典 */
    val getQuery get() = "$HOST/xhzd/query"
    /** 成语大全 */
    val getIdiom get() = "$HOST/chengyu/query"
    /** 天气预报 */
    val getWeather get() = "$HOST/simpleWeather/query"
    /** 空气质量 */
    val getEnvironment get() = "$HOST/environment/query"
}
