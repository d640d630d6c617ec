/*
 * Logs the device in with one tap. deviceId picks a stable identifier, and login posts it as JSON.
 * On status 1 with a token, login stores the token, asks for member info and closes the page. The
 * two text links open the registration and privacy agreement pages. Loading is shown before the
 * request and hidden in both callbacks.
 */
package com.privemex.tmspgj.ui.activity

import android.content.Intent
import android.provider.Settings
import android.widget.Button
import android.widget.TextView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.api.ApiConfig
import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.bean.LoginBean
import com.privemex.tmspgj.utils.LoggerUtil
import com.privemex.tmspgj.utils.MyMMKV
import com.privemex.tmspgj.utils.OkHttpUtils
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.click
import com.privemex.tmspgj.utils.isNotNull
import com.privemex.tmspgj.utils.toast
import com.google.gson.Gson

import java.util.UUID

import org.json.JSONObject

/**
 * 登录：账号跟随设备，一键登录
 */
class LoginActivity : BaseModuleActivity() {

    override fun layoutId(): Int = R.layout.activity_login

    override fun initData() {
    }

    override fun initView() {
        setTop("登录")
        findViewById<Button>(R.id.login_bt).click { login() }
        findViewById<TextView>(R.id.login_register).click {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }
        findViewById<TextView>(R.id.login_privacy).click {
            startActivity(Intent(this@LoginActivity, PrivacyActivity::class.java))
        }
    }

    /**
     * 设备ID：ANDROID_ID，取不到时用一次生成并保存的UUID
     */
    private fun deviceId(): String {
        // When isNotNull rejects this value, the identifier stored on the device is used instead.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        if (isNotNull(androidId)) {
            return androidId
        }
        // The UUID is generated once and kept under "device_id", so later logins on the same
        // device send the same value.
        var saved = MyMMKV.mmkv.decodeString("device_id")
        if (!isNotNull(saved)) {
            saved = UUID.randomUUID().toString()
            MyMMKV.mmkv.encode("device_id", saved)
        }
        // saved cannot be null here: it either passed the check or was just assigned.
        return saved!!
    }

    private fun login() {
        showLoading()
        val json = JSONObject()
        json.put("device", deviceId())
        // Sends {"device": id} as the JSON body; this call carries no token.
        OkHttpUtils.getInstance().postJson(ApiConfig.login, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                val bean = Gson().fromJson(data.toString(), LoginBean::class.java)
                LoggerUtil.d("test", "登录 status:${bean.status} result:${bean.result}")
                val token = bean.data?.token
                // Both conditions must hold: status 1 with an empty token still goes to the else
                // branch and shows result.
                if (bean.status == 1 && isNotNull(token)) {
                    // The token is what the other screens take as being logged in.
                    SaveUtil.token = token
                    requestMember()
                    toast(this@LoginActivity, "登录成功")
                    // finish returns to the page that opened login.
                    finish()
                } else {
                    toast(this@LoginActivity, bean.result)
                }
            }

            // meg may be null; it is logged and shown as it is.
            override fun onError(meg: String?) {
                hideLoading()
                LoggerUtil.d("test", "登录 meg:$meg")
                toast(this@LoginActivity, meg)
            }
        })
    }

    override fun start() {
    }
}
