/*
 * Lets callers pass any Context and a possibly null message, which is shown as empty text. Whether
 * the calling thread is the main one is decided by comparing loopers.
 */
package com.privemex.tmspgj.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * 吐司
 *
 * Safe from worker threads (the services call it in onHandleIntent): off the main thread the
 * toast is posted to the main looper. The application context is used, so the toast outlives
 * the activity or service that asked for it.
 */
fun Context.toast(msg: String?) {
    val context = applicationContext ?: this
    val show = Runnable {
        Toast.makeText(context, msg ?: "", Toast.LENGTH_SHORT).show()
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
        show.run()
    } else {
        Handler(Looper.getMainLooper()).post(show)
    }
}

/**
 * Both this function and the extension would compile to static toast(Context, String) in the same
 * class, so this one needs a different JVM name.
 */
@JvmName("toastOn")
fun toast(context: Context, msg: String?) {
    context.toast(msg)
}
