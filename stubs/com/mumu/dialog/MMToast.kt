/*
 * Stand-in for the mumu dialog library's toast (com.mumu.dialog.MMToast): wraps an
 * android.widget.Toast with the message; a success shows briefly, a failure stays longer.
 */
package com.mumu.dialog

import android.content.Context
import android.widget.Toast

class MMToast private constructor(private val toast: Toast) {

    fun show() {
        toast.show()
    }

    fun cancel() {
        toast.cancel()
    }

    class Builder(private val context: Context) {
        private var message: String? = null
        private var success = true

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setSuccess(success: Boolean): Builder {
            this.success = success
            return this
        }

        fun create(): MMToast {
            val duration = if (success) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
            return MMToast(Toast.makeText(context, message ?: "", duration))
        }
    }
}
