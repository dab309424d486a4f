package app.timer.ui.handlers

import android.content.DialogInterface
import h.b.k.i_2

/**
 * Dismisses the wrapped dialog, whichever button index is passed.
 */
class DismissDialogListener(private val dialog: i_2) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialog.dismiss()
    }
}
