/*
 * Shortcuts for setting click listeners from Kotlin and Java. The top-level click gets the JVM
 * name clickView because both functions would otherwise compile to the same static click(View,
 * Function1).
 */
package com.privemex.tmspgj.utils

import android.view.View

/**
 * 点击事件
 *
 * The block is the view's click listener; inside it `return@click` ends the click early.
 */
fun View.click(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

/**
 * A null view (not found in the layout) is skipped.
 */
@JvmName("clickView")
fun click(view: View?, block: (View) -> Unit) {
    view?.click(block)
}
