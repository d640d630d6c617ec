/*
 * Checks two rules: OkHttpUtils hands every answer, good or failed, to its callback on the main
 * thread, and MyLayoutManager wraps FormatAdapter's chips into rows inside the list width.
 */
package com.privemex.tmspgj

import android.os.Looper
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.privemex.tmspgj.api.ApiConfig
import com.privemex.tmspgj.bean.FormatBean
import com.privemex.tmspgj.ui.adapter.FormatAdapter
import com.privemex.tmspgj.utils.MyLayoutManager
import com.privemex.tmspgj.utils.OkHttpUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun answersReachTheirCallbackOnTheMainThread() {
        TestHosts.setUp()
        val got = ArrayList<String>()
        val main = { Looper.myLooper() == Looper.getMainLooper() }
        val callBack = object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) { got.add("ok ${data.getInt("status")} ${main()}") }
            override fun onError(meg: String?) { got.add("error ${main()}") }
        }
        // An unknown token still gets a JSON answer, status -99, so it reaches onSuccess rather
        // than onError.
        OkHttpUtils.getInstance().postJson(ApiConfig.getUser, "{\"token\":\"none\"}", callBack)
        assertTrue(TestHosts.waitFor { got.size == 1 })
        // a page that is not JSON, then a port where nothing listens
        OkHttpUtils.getInstance().postJson(ApiConfig.HOST + "/none", "{}", callBack)
        assertTrue(TestHosts.waitFor { got.size == 2 })
        // Takes a free port and closes it at once, so the request finds nothing listening.
        val closed = ServerSocket(0).use { it.localPort }
        OkHttpUtils.getInstance().getJson("http://127.0.0.1:$closed/", HashMap(), callBack)
        assertTrue(TestHosts.waitFor { got.size == 3 })
        // main() was true in every callback, so answers are posted to the main looper, which
        // waitFor idles.
        assertEquals(listOf("ok -99 true", "error true", "error true"), got)
    }

    @Test
    fun formatChipsWrapIntoRowsWithinTheWidth() {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        list.layoutManager = MyLayoutManager()
        list.adapter = FormatAdapter().apply { setList(List(8) { FormatBean("format$it") }) }
        // 300 px wide, so eight chips do not fit in one row.
        list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 600)
        val chips = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(8, chips.size)
        assertTrue(chips.all { it.left >= 0 && it.right <= 300 })
        assertTrue(chips.map { it.top }.distinct().size > 1)
        // Chips come in reading order: each is on a lower row, or on the same row to the right of
        // the one before.
        assertTrue(chips.zipWithNext().all { (a, b) -> b.top > a.top || (b.top == a.top && b.left >= a.right) })
    }
}
