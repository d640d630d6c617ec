/*
 * Drives the account screens under Robolectric through their real views: the gated home entries,
 * the member purchase page, the Me tab, the profile edit dialogs and the agreement pages. Each
 * test starts from TestHosts.setUp and calls TestHosts.login where a token is needed. Results are
 * read from toasts, from started-activity intents and from SaveUtil. Server replies are awaited
 * with waitFor before asserting. ShadowToast is reset where a later toast has to be told apart
 * from an earlier one with the same text.
 */
package com.privemex.tmspgj

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privemex.tmspgj.TestHosts.login
import com.privemex.tmspgj.TestHosts.rows
import com.privemex.tmspgj.TestHosts.texts
import com.privemex.tmspgj.TestHosts.toast
import com.privemex.tmspgj.TestHosts.waitFor
import com.privemex.tmspgj.ui.activity.*
import com.privemex.tmspgj.utils.MyMMKV
import com.privemex.tmspgj.utils.SaveUtil
import com.privemex.tmspgj.utils.TimeUtil
import com.privemex.tmspgj.view.EditDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @Before
    fun setUp() = TestHosts.setUp()

    private fun <T : Activity> start(c: Class<T>) = Robolectric.buildActivity(c).setup().get()
    /**
     * Robolectric removes the intent it returns, so each call consumes one started activity and
     * gives null when none is queued.
     */
    private fun opened(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className
    private fun names(vararg c: Class<*>) = c.map { it.name }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun yes() = (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { waitFor { true } }
    /**
     * Taps the view that opens an EditDialog and returns the newest dialog; the cast fails if that
     * tap showed some other kind of dialog.
     */
    private fun dialog(a: Activity, id: Int): EditDialog {
        a.findViewById<View>(id).performClick()
        return ShadowDialog.getLatestDialog() as EditDialog
    }
    private fun EditDialog.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Returns the toast raised by the confirm tap, so validation messages can be checked inline.
     */
    private fun EditDialog.confirm(): String? {
        findViewById<View>(R.id.dialog_edit_confirm).performClick()
        return toast()
    }
    /**
     * Requests a code for phone and reads it back from the backend's SMS log, taking the last
     * entry for that phone and the text after ": ". Resetting ShadowToast first keeps an older
     * "发送成功" toast from satisfying the wait.
     */
    private fun EditDialog.code(phone: String): String {
        type(R.id.dialog_edit_phone, phone)
        ShadowToast.reset()
        findViewById<View>(R.id.dialog_edit_code_bt).performClick()
        assertTrue(waitFor { toast() == "发送成功" })
        return TestHosts.backend.smsLog.last { it.startsWith("短信验证码 $phone:") }.substringAfter(": ")
    }
    /**
     * The profile counts as loaded once tvId shows digits only.
     */
    private fun profile() = start(InformationActivity::class.java).also { a -> assertTrue(waitFor { text(a, R.id.tvId).matches(Regex("\\d+")) }) }

    @Test
    fun gatedEntriesOpenLoginUntilTokenKept() {
        val a = start(MainActivity::class.java)
        val ids = listOf(R.id.go_vip, R.id.set_up, R.id.home_bt1, R.id.home_bt2, R.id.home_bt3, R.id.home_bt4, R.id.home_bt5, R.id.home_bt6, R.id.item)
        val tap = { ids.map { a.findViewById<View>(it).performClick(); opened(a) } }
        assertEquals(ids.map { LoginActivity::class.java.name }, tap())
        val token = login()
        assertEquals("登录成功", toast())
        // The expected classes match ids position by position: go_vip opens MemberActivity, while
        // set_up and item both open InformationActivity.
        assertEquals(names(MemberActivity::class.java, InformationActivity::class.java, ToolsConversionActivity::class.java,
            ToolsFileActivity::class.java, ToolsQueryIdiomActivity::class.java, ToolsQueryActivity::class.java,
            CompassActivity::class.java, ToolsCityActivity::class.java, InformationActivity::class.java), tap())
        assertEquals(token, SaveUtil.token)
    }

    @Test
    fun vipPlansRightsAndUnpaidPurchase() {
        login()
        val a = start(MemberActivity::class.java)
        val price = a.findViewById<RecyclerView>(R.id.rv_price)
        assertTrue(waitFor { price.adapter!!.itemCount == 3 })
        a.findViewById<View>(R.id.purchase_bt).performClick()
        assertEquals("请选择会员套餐", toast())
        assertTrue(rows(price).flatMap { texts(it) }.containsAll(listOf("¥18", "30天", "已有1024位用户选择", "¥128", "365天", "已有256位用户选择")))
        assertTrue(rows(a.findViewById(R.id.rv_rights)).flatMap { texts(it) }.containsAll(listOf("无限次格式转换", "文件批量删除", "视频播放", "专属客服")))
        // The second row is the 90-day plan, and its chosen text joins the plan name, price and
        // days.
        price.getChildAt(1).findViewById<View>(R.id.purchase).performClick()
        assertEquals("已选择：季度会员  ¥48/90天", text(a, R.id.member_chosen))
        a.findViewById<View>(R.id.purchase_bt).performClick()
        assertTrue(waitFor { toast() == "支付未完成：未付款" })
        assertFalse(SaveUtil.getMember())
        // With a token the server does not accept, the page must toast the expiry message and
        // leave the price list empty.
        SaveUtil.token = "stale"
        val b = start(MemberActivity::class.java)
        assertTrue(waitFor { toast() == "登录已失效，请重新登录" })
        assertEquals(0, b.findViewById<RecyclerView>(R.id.rv_price).adapter!!.itemCount)
    }

    @Test
    fun mePageShowsAccountGridAndLogsOut() {
        // Marks the user as a member until 1893456000 in seconds; the page is expected to show
        // TimeYMDHM of that value with three zeros appended, so in milliseconds.
        TestHosts.backend.markMember(login(), 1893456000)
        // the server holds its answers until the page is closed
        synchronized(TestHosts.backend) { Robolectric.buildActivity(MainActivity::class.java).setup().destroy() }
        // The condition can never hold, so this call only spends its wait before the next page
        // starts.
        waitFor(1) { false }
        val a = start(MainActivity::class.java)
        a.findViewById<View>(R.id.tab_me).performClick()
        // The Me fragment is found by its tag "me" after the tab tap; requireView throws if the
        // fragment has no view yet.
        val me = a.supportFragmentManager.findFragmentByTag("me")!!.requireView()
        assertTrue(waitFor { texts(me).contains("会员有效期：" + TimeUtil.TimeYMDHM("1893456000000")) })
        assertTrue(texts(me).contains("版本1.0.0") && texts(me).any { it.matches(Regex("用户名称：用户\\d+")) })
        val grid = rows(me.findViewById(R.id.rvMine))
        // In order, the grid rows must open the profile, feedback, privacy, register agreement and
        // service screens.
        assertEquals(names(InformationActivity::class.java, FeedbackActivity::class.java, PrivacyActivity::class.java,
            RegisterActivity::class.java, ServiceActivity::class.java), grid.map { it.performClick(); opened(a) })
        a.findViewById<View>(R.id.logout).performClick()
        yes()
        assertNull(SaveUtil.token)
        assertEquals(LoginActivity::class.java.name, opened(a))
        // The same fragment view is read again and must show the logged-out name and no
        // membership.
        assertTrue(texts(me).containsAll(listOf("用户名称：暂未登录", "会员有效期：暂无开通会员")))
    }

    @Test
    fun profileEditsBindsPhoneTakesOverIdAndCancels() {
        login()
        val a = profile()
        val id = text(a, R.id.tvId)
        // Builds a phone number unique to this user: "139" followed by the id left-padded with
        // zeros to 8 digits, so id 42 gives 13900000042.
        val phone = "139" + id.padStart(8, '0')
        assertEquals("绑定手机号", text(a, R.id.tvPhone))
        dialog(a, R.id.setName).apply {
            assertEquals("昵称不能为空", confirm())
            type(R.id.dialog_edit_id, "小明")
            confirm()
        }
        assertTrue(waitFor { text(a, R.id.tvName) == "小明" })
        // Checks validation in order: empty phone on confirm, empty phone on the code button, no
        // code fetched yet, empty code, then a successful bind.
        dialog(a, R.id.setPhone).apply {
            assertEquals("手机号不能为空", confirm())
            ShadowToast.reset()
            findViewById<View>(R.id.dialog_edit_code_bt).performClick()
            assertEquals("手机号不能为空", toast())
            type(R.id.dialog_edit_phone, phone)
            assertEquals("请先获取验证码", confirm())
            val c = code(phone)
            assertEquals("验证码不能为空", confirm())
            type(R.id.dialog_edit_code, c)
            confirm()
        }
        assertTrue(waitFor { text(a, R.id.tvPhone) == phone })

        // After device_id is cleared and the user logs in again, the new profile must show a
        // different id.
        MyMMKV.mmkv.encode("device_id", null as String?)
        val t = login()
        val b = profile()
        assertNotEquals(id, text(b, R.id.tvId))
        // Takes over the first account by its id plus an SMS code sent to the phone bound to it.
        // Both the old id and the nickname "小明" must then appear.
        dialog(b, R.id.setId).apply {
            assertEquals("ID不能为空", confirm())
            type(R.id.dialog_edit_id, id)
            type(R.id.dialog_edit_code, code(phone))
            confirm()
        }
        assertTrue(waitFor { text(b, R.id.tvId) == id && text(b, R.id.tvName) == "小明" })
        // Cancelling the account clears the token and opens LoginActivity. When the old token t is
        // restored, starting MainActivity must clear it again.
        b.findViewById<View>(R.id.cancellation).performClick()
        yes()
        assertTrue(waitFor { SaveUtil.token == null })
        assertEquals(LoginActivity::class.java.name, opened(b))
        SaveUtil.token = t
        start(MainActivity::class.java)
        assertTrue(waitFor { SaveUtil.token == null })
    }

    @Test
    fun agreementsAndServiceShowTheirTexts() {
        // Each page must show its title and the full text of its string resource somewhere in the
        // window.
        for ((c, title, body) in listOf(Triple(PrivacyActivity::class.java, "隐私协议", R.string.privacy_text),
                Triple(RegisterActivity::class.java, "注册协议", R.string.register_text),
                Triple(ServiceActivity::class.java, "客服", R.string.service_text))) {
            val a = start(c)
            assertTrue(texts(a.window.decorView).containsAll(listOf(title, a.getString(body))))
        }
    }
}
