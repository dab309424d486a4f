/*
 * Builds a dialog listing every app with a launcher activity, sorted by label, and saves the
 * tapped app's package and label through PrefsHelper as the default player.
 */
package app.billing.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.qualedex.netflix.sleep.timer.R

/**
 * Lists the launchable apps by label; the pick becomes the player that the timer opens.
 */
class AppChooserDialogFragment : DialogFragment() {

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val packageManager = requireContext().packageManager
		val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
		// Each entry pairs a package with its label; the click index points into this same sorted
		// list, so both saved values come from one entry.
		val apps = packageManager.queryIntentActivities(launcher, 0)
			.map { it.activityInfo.packageName to it.loadLabel(packageManager).toString() }
			.sortedBy { it.second }
		return AlertDialog.Builder(requireContext())
			.setTitle(R.string.choose_player)
			.setItems(apps.map { it.second }.toTypedArray()) { _, which ->
				PrefsHelper.setDefaultPackage(requireContext(), apps[which].first)
				PrefsHelper.setDefaultMovie(requireContext(), apps[which].second)
			}
			.create()
	}

}
