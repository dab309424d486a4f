/*
 * Shows a yes/no dialog when the preference is clicked. Yes dismisses it and removes the app as
 * active device admin through the fragment's devicePolicyManager. It then shows a remove_admin
 * toast and opens the system uninstall screen for this app's own package. No only dismisses the
 * dialog.
 */
package app.timer.ui.handlers

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.preference.Preference
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.R
import com.qualedex.netflix.sleep.timer.SettingsActivity

class UninstallPreferenceListener(private val settings: SettingsActivity.SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val alertDialog = AlertDialog.Builder(settings.requireActivity()).create()
        alertDialog.setTitle(settings.getString(R.string.uninstall))
        alertDialog.setMessage(settings.getString(R.string.uninstall_description))
        alertDialog.setCancelable(false)
        // Calling setCanceledOnTouchOutside(true) after setCancelable(false) lets a touch outside
        // the dialog cancel it.
        alertDialog.setCanceledOnTouchOutside(true)
        // The confirm listener receives this listener so it can reach the fragment's
        // devicePolicyManager and adminComponent.
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            settings.getString(R.string.yes),
            UninstallConfirmListener(alertDialog, this)
        )
        alertDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            settings.getString(R.string.no),
            UninstallCancelListener(alertDialog)
        )
        alertDialog.show()
        // Returning false reports the click to the Preference as not handled.
        return false
    }

    class UninstallConfirmListener(
        private val dialog: AlertDialog,
        private val listener: UninstallPreferenceListener
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialog.dismiss()
            // Device admin must be removed before the app can be uninstalled.
            listener.settings.devicePolicyManager!!.removeActiveAdmin(listener.settings.adminComponent!!)
            AppHelpers.showToast(dialog.context, listener.settings.getString(R.string.remove_admin))
            val context = dialog.context
            // The package: URI is built from this app's own package name, so the uninstall request
            // targets this app.
            val intent = Intent(
                "android.intent.action.UNINSTALL_PACKAGE",
                Uri.parse("package:" + context.packageName)
            )
            context.startActivity(intent)
        }
    }

    class UninstallCancelListener(private val dialog: AlertDialog) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
