/*
 * Stands in for the Juhe data API (JuHeApiConfig): Xinhua dictionary, idioms, weather forecast
 * and air quality by city, answered from the small data files in stubs/data.
 */
package com.privemex.tmspgj.server

import com.google.gson.JsonObject
import com.privemex.tmspgj.api.JuHeApiConfig
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class DataApiServer : StubServer() {

    override fun routes(): Map<String, (HttpExchange) -> Any?> = mapOf(
        pathOf(JuHeApiConfig.getQuery) to { ex -> withKey(ex, ::character) },
        pathOf(JuHeApiConfig.getIdiom) to { ex -> withKey(ex, ::idiom) },
        pathOf(JuHeApiConfig.getWeather) to { ex -> withKey(ex, ::weather) },
        pathOf(JuHeApiConfig.getEnvironment) to { ex -> withKey(ex, ::air) },
    )

    /** 任何非空 key 都接受；没有 key 时回答 KEY ERROR */
    private fun withKey(ex: HttpExchange, answer: (Map<String, String>) -> Any): Any {
        val query = params(ex.requestURI.rawQuery)
        // Juhe rejects a key that is not one of the account's keys. This stub checks only that a
        // key is present.
        if (query["key"].isNullOrEmpty()) return juhe("KEY ERROR!", null, 10001)
        return answer(query)
    }

    /** 新华字典 */
    private fun character(q: Map<String, String>): Any {
        val entry = entry("characters.json", q["word"]) ?: return juhe("查询不到该汉字", null, 215701)
        return juhe("返回成功", entry, 0)
    }

    /** 成语大全 */
    private fun idiom(q: Map<String, String>): Any {
        val entry = entry("idioms.json", q["word"]) ?: return juhe("未找到该成语", null, 215601)
        return juhe("success", entry, 0)
    }

    /** 天气预报：从今天起的几天，日期按当天计算 */
    private fun weather(q: Map<String, String>): Any {
        val city = q["city"]?.trim() ?: ""
        // Each city's forecast is fixed by weather.json, and only the dates move with today. Juhe
        // returns a live forecast.
        val days = data("weather.json").asJsonObject[city]?.asJsonArray
            ?: return juhe("暂不支持该城市", null, 207301)
        val today = LocalDate.now()
        val future = days.mapIndexed { i, day ->
            day.asJsonObject.deepCopy().apply { addProperty("date", today.plusDays(i.toLong()).toString()) }
        }
        return juhe("查询成功!", mapOf("city" to city, "future" to future), 0)
    }

    /** 空气质量：等级由 AQI 算出，发布时间为当前整点 */
    private fun air(q: Map<String, String>): Any {
        val city = q["city"]?.trim() ?: ""
        // Each city's readings are fixed by air.json, unlike Juhe's measured values.
        val reading = data("air.json").asJsonObject[city]?.asJsonObject?.deepCopy()
            ?: return mapOf(
                "resultcode" to "202", "reason" to "查询不到该城市的信息", "result" to null, "error_code" to 202
            )
        reading.addProperty("city", city)
        reading.addProperty("quality", quality(reading["AQI"].asInt))
        reading.addProperty(
            "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00"))
        )
        return mapOf("resultcode" to "200", "reason" to "SUCCESSED!", "result" to listOf(reading), "error_code" to 0)
    }

    private fun quality(aqi: Int) = when {
        aqi <= 50 -> "优"
        aqi <= 100 -> "良"
        aqi <= 150 -> "轻度污染"
        aqi <= 200 -> "中度污染"
        aqi <= 300 -> "重度污染"
        else -> "严重污染"
    }

    private fun entry(file: String, word: String?): JsonObject? =
        data(file).asJsonObject[word?.trim() ?: ""]?.asJsonObject

    private fun juhe(reason: String, result: Any?, errorCode: Int) =
        mapOf("reason" to reason, "result" to result, "error_code" to errorCode)

    /** 查询参数，按 UTF-8 解码 */
    private fun params(raw: String?): Map<String, String> =
        (raw ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore("=")
            val value = it.substringAfter("=", "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
}
