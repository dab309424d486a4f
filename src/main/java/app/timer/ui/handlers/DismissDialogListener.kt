/*
 * Closes the given AlertDialog on a button click, whichever button was pressed.
 */
package app.timer.ui.handlers

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class DismissDialogListener(private val dialog: AlertDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
