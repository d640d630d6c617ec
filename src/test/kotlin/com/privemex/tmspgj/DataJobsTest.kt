/*
 * Tests the lookup tools under Robolectric: idiom search, character lookup, the compass, city
 * weather and air quality. Activities are built with String extras, and the main looper is idled
 * once after setup. Server answers are awaited with waitFor and read back as the texts of
 * RecyclerView rows or of the result card. The tests also check that blank input, unknown entries
 * or a missing token either leave the earlier result in place or show nothing.
 */
package com.privemex.tmspgj

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.privemex.tmspgj.TestHosts.rows
import com.privemex.tmspgj.TestHosts.texts
import com.privemex.tmspgj.TestHosts.toast
import com.privemex.tmspgj.TestHosts.waitFor
import com.privemex.tmspgj.ui.activity.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers.getField
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    @Before
    fun setUp() = TestHosts.setUp()

    /**
     * Reified so the activity class comes from the type argument; every extra is put into the
     * intent as a String.
     */
    private inline fun <reified T : Activity> start(vararg extras: Pair<String, String>): T {
        val i = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        extras.forEach { i.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(T::class.java, i).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun Activity.ask(edit: Int, text: String, button: Int) {
        findViewById<EditText>(edit).setText(text)
        findViewById<View>(button).performClick()
    }

    private fun shown(rv: RecyclerView) = rows(rv).flatMap { texts(it) }

    private fun tap(rv: RecyclerView, city: String) = rows(rv).first { texts(it).contains(city) }.performClick()

    /**
     * True when the newest dialog is showing, and false when no dialog was ever shown.
     */
    private fun loading() = ShadowDialog.getLatestDialog()?.isShowing == true

    @Test
    fun idiomEntryLinesEmptyAndUnknownTold() {
        val a = start<ToolsQueryIdiomActivity>()
        val rv = a.findViewById<RecyclerView>(R.id.rv_idiom)
        // Input made only of spaces is rejected with a toast, while spaces around a real idiom are
        // accepted.
        a.ask(R.id.idiom_edit, "  ", R.id.idiom_query)
        assertEquals("请输入要查询的成语", toast())
        a.ask(R.id.idiom_edit, " 画蛇添足 ", R.id.idiom_query)
        assertTrue(waitFor { rv.adapter!!.itemCount > 0 })
        assertEquals(listOf("成语：画蛇添足", "拼音：huà shé tiān zú", "释义：画蛇时给蛇添上脚，比喻做了多余的事，反而不恰当。",
            "【近义词】多此一举", "【反义词】画龙点睛", "出处：《战国策·齐策二》", "例句：文章已经写得很清楚，再加这一段就是画蛇添足了。"), shown(rv))
        a.ask(R.id.idiom_edit, "亡羊补牢", R.id.idiom_query)
        assertTrue(waitFor { rv.adapter!!.itemCount == 5 })
        assertEquals("成语：亡羊补牢", shown(rv)[0])
        // An unknown idiom only raises a toast; the five rows of the previous answer stay in the
        // list.
        a.ask(R.id.idiom_edit, "一心二意", R.id.idiom_query)
        assertTrue(waitFor { toast() == "未找到该成语" })
        assertEquals(5, rv.adapter!!.itemCount)
    }

    @Test
    fun characterFieldsShownBlankAndUnknownTold() {
        val a = start<ToolsQueryActivity>()
        val card = a.findViewById<View>(R.id.layoutView)
        a.ask(R.id.editText, "好", R.id.tvConfirm)
        // Without a token, waitFor(1) must see neither the card nor a showing dialog.
        assertFalse(waitFor(1) { card.visibility == View.VISIBLE || loading() })
        TestHosts.login()
        a.ask(R.id.editText, " ", R.id.tvConfirm)
        assertEquals("请输入要查询的文字", toast())
        a.ask(R.id.editText, " 好 ", R.id.tvConfirm)
        assertTrue(waitFor { card.visibility == View.VISIBLE })
        assertEquals(listOf("查询的汉字: 好", "拼音: hao", "读音: hǎo,hào", "五笔: vbg", "部首: 女", "笔画数: 6",
            "简解:\n好 hǎo\n优点多的，使人满意的，与“坏”相对。\n好 hào\n喜爱，与“恶”相对。",
            "详解:\n〈形〉美，貌美：好女。\n〈形〉友爱，和睦：友好。\n〈动〉喜爱，爱好：好学。"), texts(card))
        // An unknown character raises a toast, and the card keeps showing the previous result.
        a.ask(R.id.editText, "龘", R.id.tvConfirm)
        assertTrue(waitFor { toast() == "查询不到该汉字" })
        assertEquals("查询的汉字: 好", texts(card)[0])
    }

    @Test
    fun compassDialTurnsAgainstEachReading() {
        val sm = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        shadowOf(sm).addSensor(sensor)
        val c = Robolectric.buildActivity(CompassActivity::class.java).setup()
        // Sends one orientation reading with the azimuth in values[0], then reads the dial's
        // newest RotateAnimation through its private degree fields.
        fun turn(degree: Float): List<Any> {
            shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(degree, 0f, 0f)).build())
            val r = c.get().findViewById<View>(R.id.imageview).animation as RotateAnimation
            return listOf(getField<Float>(r, "mFromDegrees"), getField<Float>(r, "mToDegrees"), r.fillAfter)
        }
        // The dial turns against each reading: 90 gives a rotation from 0 to -90, and the next
        // reading of 30 starts from the last end, -90, and goes to -30. fillAfter keeps the final
        // angle.
        assertEquals(listOf(0f, -90f, true), turn(90f))
        assertEquals(listOf(-90f, -30f, true), turn(30f))
        // Pausing the activity must unregister it as a sensor listener.
        c.pause()
        assertFalse(shadowOf(sm).hasListener(c.get()))
    }

    @Test
    fun weatherOfPickedCityReplacedByNext() {
        // The static extra picks the mode: "0" shows the weather on this screen, while "1" hides
        // rv_weather and opens ToolsEnvironmentActivity for the chosen city.
        val a = start<ToolsCityActivity>("static" to "0")
        val weather = a.findViewById<RecyclerView>(R.id.rv_weather)
        tap(a.findViewById(R.id.rv_city), "上海")
        assertTrue(waitFor { weather.adapter!!.itemCount == 3 })
        val today = LocalDate.now()
        // Expects three days starting today, each with a condition and a low/high range, which
        // gives three texts per row.
        assertEquals(listOf("$today", "小雨", "6/10℃", "${today.plusDays(1)}", "阴", "5/9℃", "${today.plusDays(2)}", "多云", "4/11℃"), shown(weather))
        assertEquals(listOf("上海 未来天气"), texts(a.findViewById(R.id.weather_city)))
        tap(a.findViewById(R.id.rv_city), "拉萨")
        assertTrue(waitFor { texts(a.findViewById(R.id.weather_city)) == listOf("拉萨 未来天气") })
        // Picking another city replaces the list instead of adding to it: there are still 9 texts,
        // and the third is the new city's range.
        shown(weather).let { assertEquals(listOf(9, "-9/8℃"), listOf(it.size, it[2])) }
    }

    @Test
    fun airQualityRowsTokenAndCityWithoutData() {
        val city = start<ToolsCityActivity>("static" to "1")
        assertEquals(View.GONE, city.findViewById<View>(R.id.rv_weather).visibility)
        tap(city.findViewById(R.id.rv_city), "拉萨")
        val next = shadowOf(city).nextStartedActivity
        assertEquals(ToolsEnvironmentActivity::class.java.name, next.component!!.className)
        assertEquals("拉萨", next.getStringExtra("city"))
        // Without a token, no rows and no dialog appear within waitFor(1).
        val noToken = start<ToolsEnvironmentActivity>("city" to "成都").findViewById<RecyclerView>(R.id.recyList)
        assertFalse(waitFor(1) { noToken.adapter!!.itemCount > 0 || loading() })
        TestHosts.login()
        val rv = start<ToolsEnvironmentActivity>("city" to "成都").findViewById<RecyclerView>(R.id.recyList)
        assertTrue(waitFor { rv.adapter!!.itemCount == 1 })
        val t = shown(rv)
        assertEquals(listOf("城市：成都", "PM2.5指数(ug/m3)：88", "空气质量指数：116", "空气质量：轻度污染", "PM10(ug/m3)：102",
            "一氧化碳(mg/m3)：1.0", "二氧化氮(ug/m3)：47", "臭氧(ug/m3)：30", "二氧化硫(ug/m3)：9"), t.take(9))
        // The tenth text is the publish time, and only its prefix of today's date plus a space is
        // checked.
        assertTrue(t[9], t[9].startsWith("发布时间：${LocalDate.now()} "))
        // Reuses the intent that the city screen started for 拉萨, a city with no air data, so only
        // a toast is expected.
        Robolectric.buildActivity(ToolsEnvironmentActivity::class.java, next).setup()
        assertTrue(waitFor { toast() == "该城市未获取到空气质量检测数据" })
    }
}
