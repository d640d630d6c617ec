/*
 * Stand-in for the mumu dialog library's loading dialog (com.mumu.dialog.MMLoading): a Dialog with
 * a spinning ProgressBar and a message, built in code.
 */
package com.mumu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Lays out a padded, rounded dark panel holding a ProgressBar and, only for a non-empty message, a
 * white text line; the Builder's two cancel flags both default to true and take effect in
 * create().
 */
class MMLoading private constructor(context: Context, message: String?) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        val padding = (20 * density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = 8 * density
            }
        }
        layout.addView(ProgressBar(context))
        if (!message.isNullOrEmpty()) {
            layout.addView(TextView(context).apply {
                text = message
                setTextColor(Color.WHITE)
                setPadding(0, padding / 2, 0, 0)
            })
        }
        setContentView(layout)
        window?.setBackgroundDrawable(GradientDrawable().apply { setColor(Color.TRANSPARENT) })
    }

    class Builder(private val context: Context) {
        private var message: String? = null
        private var cancelable = true
        private var cancelOutside = true

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCancelOutside(cancelOutside: Boolean): Builder {
            this.cancelOutside = cancelOutside
            return this
        }

        fun create(): MMLoading {
            val loading = MMLoading(context, message)
            loading.setCancelable(cancelable)
            loading.setCanceledOnTouchOutside(cancelOutside)
            return loading
        }
    }
}
