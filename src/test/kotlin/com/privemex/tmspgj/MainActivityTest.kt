package com.privemex.tmspgj

import android.os.Looper
import com.privemex.tmspgj.ui.activity.fragment.HomeFragment
import com.privemex.tmspgj.ui.activity.fragment.MeFragment
import com.privemex.tmspgj.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = TestHosts.setUp()

    @Test
    fun startShowsHomeToolsThenMeTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = activity.supportFragmentManager.fragments
        val home = fragments.first { it is HomeFragment }
        val me = fragments.first { it is MeFragment }
        val shown = TestHosts.texts(home.requireView())
        for (label in listOf("图片格式", "阅读文件", "成语大全", "新华字典", "方位显示", "天气查询")) {
            assertTrue("$label in $shown", shown.contains(label))
        }
        assertTrue(home.isVisible && !me.isVisible)

        activity.findViewById<android.view.View>(R.id.tab_me).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(me.isVisible && !home.isVisible)
        assertTrue(TestHosts.texts(me.requireView()).any { it.startsWith("版本") })
    }

    @Test
    fun memberFlagAskedOfServerAndStaleTokenCleared() {
        val token = TestHosts.login()
        TestHosts.waitFor(1) { false } // the login's own member request answered
        // Marked only after login, so the check below depends on the request MainActivity itself
        // makes.
        TestHosts.backend.markMember(token, 1893456000)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(TestHosts.waitFor { SaveUtil.getMember() })
        // A token unknown to the backend makes MainActivity drop it and ask for a new login.
        SaveUtil.token = "stale"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(TestHosts.waitFor { SaveUtil.token == null })
        assertEquals("登录已失效，请重新登录", TestHosts.toast())
    }
}
