/*
 * Routes a preference click to one of three actions on a settings fragment, chosen by an int fixed
 * at construction, so one class can serve several preferences with one instance per id.
 */
package unnamed;

import android.content.Intent;

import androidx.preference.Preference;

import com.google.android.gms.internal.ads.AppHelpers;
import com.qualedex.netflix.sleep.timer.AboutActivity;
import com.qualedex.netflix.sleep.timer.SettingsActivity;

import app.billing.ui.AppChooserDialogFragment;

/**
 * Target must be a SettingsActivity.SettingsFragment; id 0 opens AboutActivity, 1 shows the app
 * chooser dialog, 2 passes the fragment's context to AppHelpers.openStorePage.
 */
public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    public final int id;
    public final Object target;

    public PreferenceClickHandler(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.id) {
            case 0:
                ((SettingsActivity.SettingsFragment) this.target).startActivity(new Intent(((SettingsActivity.SettingsFragment) this.target).requireActivity(), AboutActivity.class));
                // Returning false tells the Preference the listener did not consume the click, so
                // the Preference can go on to its own click handling.
                return false;
            case 1:
                // The dialog is added to the parent fragment manager, the one holding the settings
                // fragment, under the tag "choosepckg" by which it can be found later.
                new AppChooserDialogFragment().show(((SettingsActivity.SettingsFragment) this.target).getParentFragmentManager(), "choosepckg");
                return false;
            case 2:
                AppHelpers.openStorePage(((SettingsActivity.SettingsFragment) this.target).requireContext());
                return false;
            default:
                // Any id outside 0 to 2 throws NullPointerException.
                throw null;
        }
    }
}
