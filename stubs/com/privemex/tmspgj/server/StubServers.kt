/*
 * Stands in for the two servers the app talks to, which cannot be reached from this machine:
 * the app's own backend (BackendServer, ApiConfig) and the Juhe data API (DataApiServer,
 * JuHeApiConfig). Plain JVM code: the JDK's HTTP server and Gson, no android.* classes.
 */
package com.privemex.tmspgj.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI

/**
 * 两个替身服务器的共同部分：只绑定 127.0.0.1，每个路径一个处理函数，回答一律 HTTP 200 + JSON
 */
abstract class StubServer {
    private var server: HttpServer? = null
    private val gson: Gson = GsonBuilder().serializeNulls().create()

    /** 路径 -> 处理函数 (返回值转成 JSON) */
    protected abstract fun routes(): Map<String, (HttpExchange) -> Any?>

    /** 启动；port 为 0 时取一个空闲端口。返回实际端口 */
    fun start(port: Int): Int {
        stop()
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        for ((path, handler) in routes()) {
            s.createContext(path) { exchange -> answer(exchange, handler) }
        }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange, handler: (HttpExchange) -> Any?) {
        val json = try {
            synchronized(this) { gson.toJson(handler(exchange)) }
        } catch (e: Exception) {
            gson.toJson(mapOf("status" to 0, "result" to "服务器错误：${e.message}"))
        }
        val bytes = json.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** 数据文件所在目录：系统属性 tmspgj.stubs.data，默认为项目下的 stubs/data */
        fun data(name: String): JsonElement {
            val dir = System.getProperty("tmspgj.stubs.data", "stubs/data")
            return JsonParser.parseString(File(dir, name).readText(Charsets.UTF_8))
        }

        /** 接口地址里的路径部分，如 http://localhost:8580/api/login -> /api/login */
        fun pathOf(url: String): String = URI(url).path
    }
}

/**
 * 单独运行两个替身：StubServers [后台端口 8580] [数据接口端口 8581]，直到进程被结束
 */
object StubServers {
    @JvmStatic
    fun main(args: Array<String>) {
        val backend = BackendServer().start(args.getOrNull(0)?.toInt() ?: 8580)
        val dataApi = DataApiServer().start(args.getOrNull(1)?.toInt() ?: 8581)
        println("backend  (ApiConfig):    http://127.0.0.1:$backend")
        println("data API (JuHeApiConfig): http://127.0.0.1:$dataApi")
        // HttpServer 的线程不是守护线程，main 返回后服务继续运行
    }
}
