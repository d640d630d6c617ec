/*
 * Shows the registration agreement from a string resource in one text view below a titled bar;
 * nothing is loaded or requested, so initData and start stay empty.
 */
package com.privemex.tmspgj.ui.activity

import android.widget.TextView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity

/**
 * 注册协议
 */
class RegisterActivity : BaseModuleActivity() {

    override fun layoutId(): Int = R.layout.activity_register

    override fun initData() {
    }

    override fun initView() {
        setTop("注册协议")
        findViewById<TextView>(R.id.register_content).setText(R.string.register_text)
    }

    override fun start() {
    }
}
