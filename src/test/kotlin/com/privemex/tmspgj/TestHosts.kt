package com.privemex.tmspgj

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privemex.tmspgj.server.BackendServer
import com.privemex.tmspgj.ui.activity.LoginActivity
import com.privemex.tmspgj.utils.SaveUtil
import org.robolectric.shadows.ShadowToast
import com.privemex.tmspgj.server.DataApiServer
import com.privemex.tmspgj.stubs.MediaStoreProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part for the tests: both server stand-ins on free loopback ports, the settings
 * pointed at them, and the media store stand-in registered.
 */
object TestHosts {
    val backend: BackendServer by lazy {
        // Port 0 lets the server take a free port; start returns it and it goes into tmspgj.api.
        BackendServer().also { System.setProperty("tmspgj.api", "http://127.0.0.1:" + it.start(0)) }
    }
    val data: DataApiServer by lazy {
        DataApiServer().also { System.setProperty("tmspgj.juhe", "http://127.0.0.1:" + it.start(0)) }
    }

    fun setUp() {
        // Touching both properties starts the servers on first use; the provider is registered
        // again on every call.
        backend
        data
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp's threads). */
    fun waitFor(seconds: Int = 10, condition: () -> Boolean): Boolean {
        // Checks every 20 ms after running the looper; when time is up the looper runs once more
        // and the condition decides, so one that never holds waits the full time and gives false.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /** Every shown text under a view. */
    fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        // Buttons and EditTexts are TextViews, so their texts count.
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The rows of a list, laid out tall enough that every row exists. */
    fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        // 5000 px tall so rows that would be off screen get laid out too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** A device login made through LoginActivity; returns the token it kept. */
    fun login(): String {
        // Cleared first so the wait below sees the new token, not an old one.
        SaveUtil.token = null
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.login_bt).performClick()
        // Throws IllegalStateException "no login" if no token arrives within ten seconds.
        check(waitFor { SaveUtil.token != null }) { "no login" }
        return SaveUtil.token!!
    }

    /** The text of the latest toast, after the main looper ran. */
    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }
}
