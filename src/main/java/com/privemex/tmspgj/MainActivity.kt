/*
 * Hosts two tab pages in one container and switches between them by showing one and hiding the
 * other, so each page keeps its state while hidden. initData finds both pages by the tags "home"
 * and "me", or creates and adds them. initView wires the two tab labels and selects the first tab.
 * start asks for the member info. initView must run after initData, because selectTab dereferences
 * both fragment fields with !!.
 */
package com.privemex.tmspgj

import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.privemex.tmspgj.base.BaseModuleActivity
import com.privemex.tmspgj.ui.activity.fragment.HomeFragment
import com.privemex.tmspgj.ui.activity.fragment.MeFragment
import com.privemex.tmspgj.utils.click

/**
 * 主页：首页 / 我的 两个标签
 */
class MainActivity : BaseModuleActivity() {

    /**
     * Null until initData runs; it is then set either from the fragment manager or from a new
     * instance.
     */
    private var homeFragment: Fragment? = null
    private var meFragment: Fragment? = null

    override fun layoutId(): Int = R.layout.activity_main

    override fun initData() {
        // After a re-creation the fragment manager already holds both tabs; reuse them by tag.
        homeFragment = supportFragmentManager.findFragmentByTag("home")
        meFragment = supportFragmentManager.findFragmentByTag("me")
        // If either tag is missing, both pages are made new, so the two fields always come from
        // the same branch.
        if (homeFragment == null || meFragment == null) {
            homeFragment = HomeFragment.newInstance()
            meFragment = MeFragment.newInstance()
            // Both are added once; tabs only show and hide them.
            supportFragmentManager.beginTransaction()
                .add(R.id.main_container, homeFragment!!, "home")
                .add(R.id.main_container, meFragment!!, "me")
                .commit()
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tab_home).click { selectTab(0) }
        findViewById<TextView>(R.id.tab_me).click { selectTab(1) }
        selectTab(0)
    }

    /**
     * 切换标签：0 首页，1 我的
     */
    private fun selectTab(index: Int) {
        // Any index other than 0 selects the second tab, e.g. selectTab(1) and selectTab(5) both
        // show meFragment.
        val transaction = supportFragmentManager.beginTransaction()
        if (index == 0) {
            transaction.show(homeFragment!!).hide(meFragment!!)
        } else {
            transaction.show(meFragment!!).hide(homeFragment!!)
        }
        transaction.commit()
        // The label colours follow the same index: the chosen label gets h5_tab_selected and the
        // other gets h5_tab_normal.
        findViewById<TextView>(R.id.tab_home).setTextColor(
            ContextCompat.getColor(this, if (index == 0) R.color.h5_tab_selected else R.color.h5_tab_normal)
        )
        findViewById<TextView>(R.id.tab_me).setTextColor(
            ContextCompat.getColor(this, if (index == 1) R.color.h5_tab_selected else R.color.h5_tab_normal)
        )
    }

    override fun start() {
        //请求会员信息
        requestMember()
    }
}
