/*
 * Keeps its own stack of activity controllers to act as the system would: open() stops the top
 * activity and pushes a new one, follow() keeps opening whatever the top activity started and pops
 * it once it finishes, and host() answers intents without a component. Every click is followed by
 * follow(), so the stack always ends at the screen a user would see. The last window is drawn only
 * after a two-second wait lets pending server answers arrive.
 */
package com.privemex.tmspgj

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the host's part only. Starts the server stand-ins, points the settings at them,
 * registers the media store stand-in and launches an activity as `am start` would, then taps the
 * views named in -Dstart.clicks (ids, in order, following the screens the app opens), writes a PNG
 * of the last window to target/start.png and prints the texts on screen. Run it with
 * `mvn -B test -Dtest=Start [-Dstart.activity=.ui.activity.ToolsCityActivity] [-Dstart.extras=static=0]
 * [-Dstart.clicks=tab_me,item,login_bt]`; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    /**
     * Controllers in launch order; the last is the activity on top.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()

    @Test
    fun start() {
        TestHosts.setUp()
        val name = System.getProperty("start.activity", ".MainActivity")
        // ".MainActivity" and the full class name give the same component: the package prefix is
        // removed if present and then added back.
        val intent = Intent().setComponent(ComponentName("com.privemex.tmspgj", "com.privemex.tmspgj" + name.removePrefix("com.privemex.tmspgj")))
        // Items without '=' are dropped; each value, everything after the first '=', is put as a
        // String.
        System.getProperty("start.extras", "").split(',').filter { '=' in it }
            .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        open(intent)
        for (id in System.getProperty("start.clicks", "").split(',').filter { it.isNotBlank() }) {
            val activity = stack.last().get()
            // An unknown id gives 0, no view is found and the click fails.
            val view = activity.findViewById<View>(activity.resources.getIdentifier(id, "id", activity.packageName))
            println("click $id on ${activity.javaClass.simpleName}")
            view.performClick()
            follow()
        }
        val activity = stack.last().get()
        // The condition never holds, so this runs the main looper for the whole two seconds.
        TestHosts.waitFor(2) { false }
        follow()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${stack.last().get().javaClass.simpleName} -> target/start.png")
        TestHosts.texts(stack.last().get().window.decorView).filter { it.isNotBlank() }.forEach { println("  $it") }
    }

    /** Opens what the top activity started, answers what it handed to the host, and goes back when it finished. */
    private fun follow() {
        TestHosts.waitFor(2) { false }
        val top = stack.last().get()
        val next = shadowOf(top).nextStartedActivity
        if (next != null) {
            // No component means the intent is for the system, so host() answers it; recursion
            // goes on until nothing more was started.
            if (next.component == null) host(top, next) else open(next)
            follow()
        } else if (top.isFinishing && stack.size > 1) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().restart().start().resume()
            TestHosts.waitFor(2) { false }
        }
    }

    /**
     * The host's part of an intent with no component: a permission request is allowed as a user
     * would, and the answer handed back to the activity; any other one is printed.
     */
    private fun host(top: Activity, intent: Intent) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            val names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            println("allow ${names.joinToString()} on ${top.javaClass.simpleName}")
            // Granting first makes later permission checks pass, and the result mirrors the
            // system's answer, every name with PERMISSION_GRANTED.
            shadowOf(top.application).grantPermissions(*names)
            shadowOf(top).receiveResult(intent, Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
        } else {
            println("host $intent from ${top.javaClass.simpleName}")
        }
    }

    private fun open(intent: Intent) {
        // The previous top is paused and stopped but kept, so it can be resumed when the new one
        // finishes.
        stack.lastOrNull()?.pause()?.stop()
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.add(Robolectric.buildActivity(activityClass, intent).setup())
        TestHosts.waitFor(2) { false }
    }
}
