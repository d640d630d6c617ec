/*
 * Builds a home screen that shows an image carousel and a set of buttons, each of which opens a
 * screen in the app. Every button first checks the token saved in SaveUtil: users without one are
 * sent to the login screen, and the rest go to the member screen, the profile screen or one of the
 * tool screens. The tool buttons pass a fixed label to initClick, which picks the target activity
 * and any extras. Setup runs through the base-class hooks: layoutId supplies the layout, initView
 * wires the clicks, and initData fills the carousel.
 */
package com.privemex.tmspgj.ui.activity.fragment

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import com.privemex.tmspgj.R
import com.privemex.tmspgj.base.BaseModuleFragment
import com.privemex.tmspgj.ui.activity.CompassActivity
import com.privemex.tmspgj.ui.activity.InformationActivity
import com.privemex.tmspgj.ui.activity.LoginActivity
import com.privemex.tmspgj.ui.activity.MemberActivity
import com.privemex.tmspgj.ui.activity.ToolsCityActivity
import com.privemex.tmspgj.ui.activity.ToolsConversionActivity
import com.privemex.tmspgj.ui.activity.ToolsFileActivity
import com.privemex.tmspgj.ui.activity.ToolsQueryActivity
import com.privemex.tmspgj.ui.activity.ToolsQueryIdiomActivity
import com.privemex.tmspgj.ui.adapter.ImageBannerAdapter
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.isNotNull
import com.privemex.tmspgj.utils.click
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class HomeFragment : BaseModuleFragment() {
    companion object {
        fun newInstance() = HomeFragment()
    }


    private var intent: Intent? = null
    private var path: String = ""
    override fun layoutId() = R.layout.fragment_home
    override fun initView() {
        // Both findViewById and click receive a nullable view here, so this setup only finds its
        // buttons once the fragment's view has been inflated.
        click(view?.findViewById<ImageView>(R.id.go_vip)) {
            if (SaveUtil.token.isNotNull()){ startActivity(Intent(activity, MemberActivity::class.java)) }
            else startActivity(Intent(activity, LoginActivity::class.java))
        }

        click(view?.findViewById<ImageView>(R.id.set_up)) {
            if (SaveUtil.token.isNotNull()){ startActivity(Intent(activity, InformationActivity::class.java)) }
            else startActivity(Intent(activity, LoginActivity::class.java))
        }

        // Each tool button passes a label that must match a branch in initClick exactly. A label
        // with no matching branch opens nothing.
        click(view?.findViewById<ImageView>(R.id.home_bt1)) {
            if (SaveUtil.token.isNotNull()){ initClick("图片格式") }
            else startActivity(Intent(activity, LoginActivity::class.java))
        }

        click(view?.findViewById<ImageView>(R.id.home_bt2)) {
            if (SaveUtil.token.isNotNull()){ initClick("阅读文件") }
            else startActivity(Intent(activity, LoginActivity::class.java))
        }

        click(view?.findViewById<LinearLayout>(R.id.home_bt3)) {
            if (SaveUtil.token.isNotNull()){ initClick("成语大全") }
            else startActivity(Intent(activity, LoginActivity::class.java))
        }

        click(view?.findViewById<LinearLayout>(R.id.home_bt4)) {
            if (SaveUtil.token.isNotNull()){ initClick("新华字典") }
            else startActivity(Intent(activity, LoginActivity::class.java))
        }

        click(view?.findViewById<LinearLayout>(R.id.home_bt5)) {
            if (SaveUtil.token.isNotNull()){ initClick("方位显示") }
            else startActivity(Intent(activity, LoginActivity::class.java))
        }

        click(view?.findViewById<LinearLayout>(R.id.home_bt6)) {
            if (SaveUtil.token.isNotNull()){ initClick("天气查询") }
            else startActivity(Intent(activity, LoginActivity::class.java))
        }

    }

    /*** 点击 **/
    private fun initClick(content: String) {
        // The when has no else branch, so an unknown label falls through silently. The labels
        // passed in initView are the only ones that match.
        when (content) {
            "图片格式" -> {
                val intent = Intent(activity, ToolsConversionActivity::class.java)
                // ToolsConversionActivity receives the format under the key "file". The PDF reader
                // branch below uses the same key.
                intent.putExtra("file", "png")
                startActivity(intent)
            }
            "阅读文件" -> {
                val intent = Intent(activity, ToolsFileActivity::class.java)
                intent.putExtra("file", "pdf")
                startActivity(intent)
            }
            "成语大全" -> {
                startActivity(Intent(activity, ToolsQueryIdiomActivity::class.java))
            }
            "新华字典" -> {
                startActivity(Intent(activity, ToolsQueryActivity::class.java))
            }
            "方位显示" -> {
                startActivity(Intent(activity, CompassActivity::class.java))
            }
            "天气查询" -> {
                val intent = Intent(activity, ToolsCityActivity::class.java)
                // ToolsCityActivity receives the string "0" under the key "static". This is the
                // only place in this code where that value is set.
                intent.putExtra("static", "0")
                startActivity(intent)
            }
        }
    }

    /**
     * Kept as a field, so the list outlives a single getHomeBanner call.
     */
    private var bannerList: MutableList<Any> = ArrayList()
    /*** 首页轮播图 **/
    private fun getHomeBanner() {
        // Each call appends one more entry to the list. After the first call, the list holds
        // exactly one drawable.
        bannerList.add(R.drawable.home_baner)
        // The !! throws a NullPointerException if the view is not inflated yet or has no banner
        // with this id. The lifecycle observer lets the carousel follow the host activity's
        // lifecycle, and CircleIndicator draws one dot per page.
        view?.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)!!
            .addBannerLifecycleObserver(activity)//添加生命周期观察者
            .setAdapter(ImageBannerAdapter(bannerList))
            .setIndicator(CircleIndicator(activity))
        view?.findViewById<Banner<Any, ImageBannerAdapter>>(R.id.banner)?.setOnBannerListener { data, position ->

        }
    }
    override fun start() {
    }

    override fun initData() {
        // The carousel is filled here, not in initView, so its list is built only through this
        // data hook.
        getHomeBanner()
    }

}
