/*
 * Stand-in for the mumu dialog library's alert helper (com.mumu.dialog.MMAlertDialog): builds and
 * shows an android.app.AlertDialog; without a negative text there is no negative button.
 */
package com.mumu.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object MMAlertDialog {

    /**
     * @param context an Activity (Fragment callers pass their nullable activity)
     * @return the dialog, already shown
     */
    @JvmStatic
    fun showDialog(
        context: Context?,
        title: String?,
        content: String?,
        negText: String?,
        posText: String?,
        cancelable: Boolean,
        negListener: DialogInterface.OnClickListener?,
        posListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val builder = AlertDialog.Builder(requireNotNull(context) { "MMAlertDialog needs a context" })
            .setTitle(title)
            .setMessage(content)
            .setCancelable(cancelable)
            .setPositiveButton(posText, posListener)
        if (negText != null) {
            builder.setNegativeButton(negText, negListener)
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.show()
        return dialog
    }
}
