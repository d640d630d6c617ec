/*
 * Shows the privacy agreement from a string resource in one text view below a titled bar; nothing
 * is loaded or requested, so initData and start stay empty.
 */
package com.privemex.tmspgj.ui.activity

import android.widget.TextView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity

/**
 * 隐私协议
 */
class PrivacyActivity : BaseModuleActivity() {

    override fun layoutId(): Int = R.layout.activity_privacy

    override fun initData() {
    }

    override fun initView() {
        setTop("隐私协议")
        findViewById<TextView>(R.id.privacy_content).setText(R.string.privacy_text)
    }

    override fun start() {
    }
}
