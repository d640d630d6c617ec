/*
 * Stands in for the app's own backend (ApiConfig): device accounts and tokens, profile edits
 * with SMS codes, account cancellation, VIP plans, an unpaid billing step and file uploads.
 * Everything is kept in memory; the codes an SMS gateway would send are only written to the log.
 */
package com.privemex.tmspgj.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.privemex.tmspgj.api.ApiConfig
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.nio.file.Files
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Requests are routed by path, and every handler except upload reads the body as a JSON object,
 * treating a blank or non-object body as empty; a missing or unknown token answers status -99. The
 * first login from a device id creates its account with id_code 1000 + id (first account: id 1,
 * id_code "1001"), and each later login adds a new token for it. Edits carrying mobile or id_code
 * need the msg_id and code that sendCode issued for that same mobile; an id_code change moves the
 * token and device to the matching account. markMember takes the same lock StubServer.answer holds
 * around handlers.
 */
class BackendServer : StubServer() {

    private class Account(val id: Int, val idCode: String, var name: String) {
        var mobile = ""
        var memberType = false
        var memberTime: String? = null
        var avatar = ""
    }

    private val random = SecureRandom()
    private var lastId = 0
    private val accounts = mutableListOf<Account>()
    private val devices = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, Account>()
    /** msg_id -> (手机号, 验证码) */
    private val codes = mutableMapOf<String, Pair<String, String>>()
    private val sms = CopyOnWriteArrayList<String>()

    /** 短信网关的日志行："短信验证码 <手机号>: <验证码>" */
    val smsLog: List<String> get() = sms

    /** 上传的文件存放在这里 */
    val uploadDir: File by lazy { Files.createTempDirectory("tmspgj-uploads").toFile() }

    override fun routes(): Map<String, (HttpExchange) -> Any?> = mapOf(
        pathOf(ApiConfig.login) to { ex -> login(body(ex)) },
        pathOf(ApiConfig.getUser) to { ex -> user(body(ex)) },
        pathOf(ApiConfig.getUserDetail) to { ex -> user(body(ex)) },
        pathOf(ApiConfig.getUserEdit) to { ex -> edit(body(ex)) },
        pathOf(ApiConfig.setCancellation) to { ex -> cancel(body(ex)) },
        pathOf(ApiConfig.sendCode) to { ex -> sendCode(body(ex)) },
        pathOf(ApiConfig.getVipList) to { ex -> vipList(body(ex)) },
        pathOf(ApiConfig.buyVip) to { ex -> buyVip(body(ex)) },
        pathOf(ApiConfig.uploadVideo) to ::upload,
    )

    /** 只供测试调用：把账户 (按 id_code 或 token) 设为会员，到期时间为 Unix 秒 */
    fun markMember(idCodeOrToken: String, untilSeconds: Long): Boolean = synchronized(this) {
        val account = tokens[idCodeOrToken] ?: accounts.find { it.idCode == idCodeOrToken }
            ?: return false
        account.memberType = true
        account.memberTime = untilSeconds.toString()
        true
    }

    private fun login(req: JsonObject): Any {
        val device = req.str("device")?.takeIf { it.isNotBlank() } ?: return reply("缺少设备号")
        val account = devices.getOrPut(device) {
            lastId++
            Account(lastId, (1000 + lastId).toString(), "用户${1000 + lastId}").also { accounts.add(it) }
        }
        val token = newId(16)
        tokens[token] = account
        return ok("登录成功", mapOf("token" to token))
    }

    private fun user(req: JsonObject): Any {
        val a = account(req) ?: return expired()
        return ok(
            "获取成功", mapOf(
                "id" to a.id, "name" to a.name, "mobile" to a.mobile, "id_code" to a.idCode,
                "member_type" to a.memberType, "member_time" to a.memberTime, "avatar" to a.avatar,
            )
        )
    }

    /** 改昵称 | 绑定手机号 | 更改用户ID (按请求里带了哪些键区分) */
    private fun edit(req: JsonObject): Any {
        val token = req.str("token")
        val a = account(req) ?: return expired()
        val idCode = req.str("id_code")
        val mobile = req.str("mobile")
        if (idCode != null || mobile != null) {
            if (idCode != null && idCode.isBlank()) return reply("请输入用户ID")
            if (mobile.isNullOrBlank()) return reply("请输入手机号")
            val msgId = req.str("msg_id") ?: return reply("请先获取验证码")
            val why = checkCode(mobile, req.str("code"), msgId)
            if (why != null) return reply(why)
            if (idCode == null) {
                a.mobile = mobile
            } else {
                val target = accounts.find { it.idCode == idCode && it.mobile == mobile }
                    ?: return reply("用户ID与绑定的手机号不符")
                tokens[token!!] = target
                devices.entries.filter { it.value === a }.forEach { it.setValue(target) }
            }
            codes.remove(msgId)
            return reply("修改成功", 1)
        }
        val name = req.str("name")?.trim()
        if (name.isNullOrEmpty()) return reply("请输入昵称")
        a.name = name
        return reply("修改成功", 1)
    }

    /** 验证码须是该 msg_id 下发给这个手机号的那个；不符时返回原因 */
    private fun checkCode(mobile: String, code: String?, msgId: String): String? {
        if (code.isNullOrBlank()) return "请输入验证码"
        val sent = codes[msgId] ?: return "请先获取验证码"
        return if (sent != mobile to code) "验证码错误" else null
    }

    private fun cancel(req: JsonObject): Any {
        val a = account(req) ?: return expired()
        val id = req.str("id")
        if (id != null && id.toIntOrNull() != a.id) return reply("账户不符")
        accounts.remove(a)
        tokens.values.removeIf { it === a }
        devices.values.removeIf { it === a }
        return reply("注销成功", 1)
    }

    private fun sendCode(req: JsonObject): Any {
        val mobile = req.str("mobile")?.trim()
        if (mobile.isNullOrEmpty()) return reply("请输入手机号")
        val code = "%06d".format(random.nextInt(1_000_000))
        val msgId = newId(8)
        codes[msgId] = mobile to code
        val line = "短信验证码 $mobile: $code"
        sms.add(line)
        println(line)
        return ok("发送成功", mapOf("msg_id" to msgId))
    }

    private fun vipList(req: JsonObject): Any {
        account(req) ?: return expired()
        return ok("获取成功", data("vip_plans.json"))
    }

    /** 计费替身：从不收款，一律回答未付款 */
    private fun buyVip(req: JsonObject): Any {
        account(req) ?: return expired()
        val id = req.str("id")?.toIntOrNull()
        val plan = data("vip_plans.json").asJsonArray.find { it.asJsonObject["id"].asInt == id }
        return reply(if (plan == null) "套餐不存在" else "支付未完成：未付款")
    }

    /** multipart/form-data，文件在名为 "file" 的部分 */
    private fun upload(ex: HttpExchange): Any {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1)
            ?: return reply("请求不是 multipart/form-data")
        // ISO-8859-1 把每个字节对应一个字符，切分后再还原成原来的字节
        val text = "\r\n" + String(ex.requestBody.readBytes(), Charsets.ISO_8859_1)
        for (part in text.split("\r\n--$boundary").drop(1)) {
            if (part.startsWith("--")) break
            val split = part.indexOf("\r\n\r\n")
            if (split < 0) continue
            val head = String(part.substring(0, split).toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            if (!Regex("name=\"file\"").containsMatchIn(head)) continue
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                ?.substringAfterLast('/')?.substringAfterLast('\\')
            if (name.isNullOrEmpty()) return reply("缺少文件名")
            File(uploadDir, name).writeBytes(part.substring(split + 4).toByteArray(Charsets.ISO_8859_1))
            return reply("上传成功：$name", 1)
        }
        return reply("缺少文件")
    }

    private fun body(ex: HttpExchange): JsonObject {
        val text = String(ex.requestBody.readBytes(), Charsets.UTF_8)
        val json = if (text.isBlank()) null else JsonParser.parseString(text)
        return if (json != null && json.isJsonObject) json.asJsonObject else JsonObject()
    }

    private fun JsonObject.str(key: String): String? =
        get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun account(req: JsonObject): Account? = tokens[req.str("token") ?: ""]

    private fun newId(bytes: Int): String =
        ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun ok(result: String, data: Any) = mapOf("status" to 1, "result" to result, "data" to data)

    /** 无 data 的回答；status 默认 0 (失败) */
    private fun reply(result: String, status: Int = 0) = mapOf("status" to status, "result" to result)

    private fun expired() = reply("登录已失效，请重新登录", -99)
}
