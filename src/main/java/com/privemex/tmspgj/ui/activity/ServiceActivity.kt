/*
 * Shows the customer service text from a string resource in one text view below a titled bar;
 * nothing is loaded or requested, so initData and start stay empty.
 */
package com.privemex.tmspgj.ui.activity

import android.widget.TextView

import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleActivity

/**
 * 客服
 */
class ServiceActivity : BaseModuleActivity() {

    override fun layoutId(): Int = R.layout.activity_service

    override fun initData() {
    }

    override fun initView() {
        setTop("客服")
        findViewById<TextView>(R.id.service_content).setText(R.string.service_text)
    }

    override fun start() {
    }
}
