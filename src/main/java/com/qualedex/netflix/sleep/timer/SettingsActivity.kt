/*
 * Shows the app's settings screen and manages its ad banner and permission-backed switches. The
 * activity reads the stored consent state and passes it to several ad SDKs. It then builds one ad
 * request, decides whether the banner shows and puts SettingsFragment in the content container.
 * The fragment loads the preference XML and attaches click handlers. While resumed, it listens for
 * shared-preference changes to react to the movie-off, default-movie, screen-off and silent keys.
 * On resume, both classes compare the screen-off setting with the device admin state and clear it
 * when admin is not active, so the stored flag follows the granted permission.
 */
package com.qualedex.netflix.sleep.timer

import android.app.AlertDialog
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import com.applovin.sdk.AppLovinPrivacySettings
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.internal.ads.AppHelpers
import ads.consent.ui.AdManager
import com.qualedex.netflix.sleep.timer.receiver.ReceiverAdmin
import com.qualedex.netflix.sleep.timer.utils.MyPreference
import app.billing.ui.PrefsHelper
import com.unity3d.ads.metadata.MetaData

import app.timer.ui.handlers.BannerNotifAdListener
import app.timer.ui.handlers.UninstallPreferenceListener
import unnamed.PreferenceClickHandler
import com.google.android.gms.ads.AdView

import org.json.JSONException
import org.json.JSONObject

class SettingsActivity : AppCompatActivity() {

    /**
     * Set in onCreate and read in onResume, which the Android lifecycle always runs after
     * onCreate, so the lateinit fields are ready by then.
     */
    lateinit var screenOffManager: DevicePolicyManager
    lateinit var screenOffReceiver: ComponentName
    lateinit var adRequest: AdRequest
    /**
     * Looks the view up on every access, so it only works after setContentView has run in
     * onCreate.
     */
    val adView: AdView get() = findViewById(R.id.adView)
    /**
     * Each ID here is passed to the request builder once, in the loop in onCreate.
     */
    val testDeviceIds = arrayOf("4113B72AEAFB9A61285C3E372071676D")

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.settings_activity)

        // When GDPR does not apply, the state is forced to "PERSONALIZED", so the check below
        // comes out true for those users.
        if (!AppHelpers.gdprApplies(this)) {
            AppHelpers.setConsentState(this, "PERSONALIZED")
        }
        val consentState = AppHelpers.getConsentState(this)
        // This one boolean feeds every ad SDK call that follows, so all of them get the same
        // consent answer.
        val canLoadPeronalizeAds = PrefsHelper.equalsMaybeIgnoreCase(consentState, "PERSONALIZED", true)

        // Holds the consent flag as a boolean and the GDPR flag as the string "1" or "0".
        val extras = JSONObject()
        try {
            extras.put("gdpr_consent_available", canLoadPeronalizeAds)
            extras.put("gdpr", if (AppHelpers.gdprApplies(this)) "1" else "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        i.d.a.d.h.j_2.a(extras)
        AppLovinPrivacySettings.setHasUserConsent(canLoadPeronalizeAds,this)
        // The Unity metadata values set here only take effect once commit is called.
        val metaData = MetaData(this)
        metaData.set("gdpr.consent", canLoadPeronalizeAds)
        metaData.commit()

        val builder = AdRequest.Builder()
        // Without personalized consent, the AdMob adapter gets the "npa" extra set to "1", which
        // requests non-personalized ads.
        if (!canLoadPeronalizeAds) {
            val extrasable = Bundle()
            extrasable.putString("npa", "1")

            builder.a(AdMobAdapter::class.java, extrasable)

        }

        for (id in testDeviceIds) {
            builder.b(id)
        }

        // Kept in a field because the banner load below and any later use share this single
        // request.
        adRequest = builder.c()

        ///show ad
        val isNotBanned = AppHelpers.isNotBanned(this)
        // These two values are only logged; the condition below calls the same checks again.
        val canLoadAds = AppHelpers.minutesPassedSince(AppHelpers.getLastBannerClick(this),15)
        Log.i("tagss","isNotBanned = $isNotBanned , canloadAds = $canLoadAds")

        // The banner loads only for non-pro users when both checks pass. The visibility
        // checks below stop a repeat call from loading or tearing down the banner twice.
        if (!PrefsHelper.isPro(this) && AppHelpers.isNotBanned(this) && AppHelpers.minutesPassedSince(AppHelpers.getLastBannerClick(this),15)) {
            if (adView.getVisibility() != View.VISIBLE) {
                AppHelpers.show(adView)
                adView.b(adRequest)
                adView.setAdListener(BannerNotifAdListener(adView, this))
            }
        } else {

            if (adView.getVisibility() != View.GONE) {
                adView.a()
                AppHelpers.hide(adView)
            }
        }

        // The toolbar must be installed first; otherwise supportActionBar is null and the safe
        // calls further down do nothing.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Display the fragment as the main content.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingsFragment())
            .commit()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Cached for onResume, which checks whether the admin receiver is still active.
        screenOffManager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        screenOffReceiver = ComponentName(this, ReceiverAdmin::class.java)

        // Reserves a bottom margin on the settings container so the preference list is not hidden
        // under the banner.
        if (!PrefsHelper.isPro(this) && AppHelpers.minutesPassedSince(AppHelpers.getLastBannerClick(this),15)) {
            var mainview = findViewById<FrameLayout>(R.id.settings)
            var params = mainview.layoutParams as (ViewGroup.MarginLayoutParams)

            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            var density  = metrics.density
            val adContainer = AdManager.adView
            var dpWidth  = adContainer.width.toFloat()
            // If the ad container has not been laid out yet, its width is 0, so the screen width
            // in pixels is used instead. For example, 1080 px at density 2.625 gives an ad width
            // of 411 dp.
            if (dpWidth == 0.0f) dpWidth = metrics.widthPixels.toFloat()
            val adWidth = (dpWidth / density).toInt()
            val adSize = AdSize.a(this,adWidth)
            params.setMargins(0, 0, 0, AppHelpers.dpToPx(adSize.b))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adView.a()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow finishes this activity rather than navigating to a parent.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        adView.c()
    }

    override fun onResume() {
        super.onResume()

        if (!PrefsHelper.isPro(this) && AppHelpers.minutesPassedSince(AppHelpers.getLastBannerClick(this),15)) {
            adView.d()
        } else {
            adView.a()
            AppHelpers.hide(adView)
        }

        // If the user revoked device admin elsewhere, the stored screen-off flag is reset to
        // false, written asynchronously through apply.
        if (!screenOffManager.isAdminActive(screenOffReceiver) && PrefsHelper.isScreenOff(this)) {
            val editor = PrefsHelper.getPreferences(this).edit()
            editor.putBoolean("IS_SCREEN_OFF_SP", false).apply()
        }
    }

    /**
     * Builds the preference list. It reacts to preference edits only between onResume and onPause,
     * because the listener is registered and unregistered there.
     */
    class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Filled in onCreatePreferences and used with !! in the screen-off branch, so that branch
         * depends on onCreatePreferences having run.
         */
        var devicePolicyManager: DevicePolicyManager? = null
        var adminComponent: ComponentName? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.preferences)
            devicePolicyManager = requireContext().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            adminComponent = ComponentName(requireContext(), ReceiverAdmin::class.java)
            // Each key must exist in the preference XML, or the !! throws during creation. The
            // integers 0 to 2 are passed as they stand to the shared handler class.
            findPreference<Preference>("ABOUT_SP")!!.onPreferenceClickListener = PreferenceClickHandler(0, this)
            findPreference<Preference>("PLAYER_SP")!!.onPreferenceClickListener = PreferenceClickHandler(1, this)
            findPreference<Preference>("RATE_SP")!!.onPreferenceClickListener = PreferenceClickHandler(2, this)
            findPreference<Preference>("UNINSTALL_SP")!!.onPreferenceClickListener = UninstallPreferenceListener(this)
            // Sets the initial summary; the DEFAULT_MOVIE_SP branch of the change listener
            // refreshes it later.
            findPreference<MyPreference>("PLAYER_SP")!!.summary = PrefsHelper.getDefaultMovie(requireContext())
        }

        override fun onPause() {
            // Unregistering before super means no change callbacks reach the fragment while it is
            // paused.
            preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
            super.onPause()
        }

        override fun onResume() {
            super.onResume()
            preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)

            // The uninstall entry is shown only while the stored screen-off flag is true.
            val preference = findPreference("UNINSTALL_SP") as MyPreference?

            if (preference != null) preference.isVisible = PrefsHelper.isScreenOff(requireContext())

            val preferenceDnd = findPreference("IS_SILENT_SP") as SwitchPreferenceCompat?
            val notifManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // if enabled and no permission, then disable this feature
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // DND policy access only exists from API 24. Unchecking the switch here saves
                // false, which, with the listener already registered, fires the IS_SILENT_SP
                // branch; there, the false value means no settings screen is opened.
                if (notifManager.isNotificationPolicyAccessGranted == false) {
                    if (preferenceDnd!!.isChecked) {
                        preferenceDnd!!.isChecked = false
                        AppHelpers.showToast(requireContext(), getString(R.string.dnd))
                    }
                }
            }

            val preferenceADM = findPreference("IS_SCREEN_OFF_SP") as SwitchPreferenceCompat?
            val devicePolicyManager = requireContext().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            val component = ComponentName(requireContext(), ReceiverAdmin::class.java)

            // if enabled and no permission, then disable this feature
            if (!devicePolicyManager.isAdminActive(component) && preferenceADM != null) {
                if (preferenceADM!!.isChecked) {
                    // Unchecking saves false and fires the IS_SCREEN_OFF_SP listener branch, which
                    // removes the admin and hides the uninstall entry. This is also how the switch
                    // is undone when the admin request launched from that branch is refused.
                    preferenceADM!!.isChecked = false
                }
            }
        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            when (key) {
                "MOVIE_OFF_SP" -> {
                    // The dialog appears only when the switch is turned off. Yes just closes it
                    // and leaves the switch off. Cancel re-checks the switch, which fires this
                    // branch again with the switch on, so no second dialog appears.
                    val prefMovieOff = findPreference("MOVIE_OFF_SP") as SwitchPreferenceCompat?
                    if (prefMovieOff != null && !prefMovieOff.isChecked) {
                        val alertDialog = AlertDialog.Builder(context).create()
                        alertDialog.setTitle(getString(R.string.disable_video_off_warning))
                        alertDialog.setMessage(getString(R.string.disable_video_description))
                        alertDialog.setCancelable(false)
                        alertDialog.setCanceledOnTouchOutside(true)
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),    DismissDialogListener(alertDialog))
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                prefMovieOff!!.isChecked = true
                            }
                        })
                        alertDialog.show()
                    }
                }
                "DEFAULT_MOVIE_SP" -> {
                    val preference = findPreference("PLAYER_SP") as MyPreference?
                    if (preference != null) {
                        val context = context
                        // The fragment may already be detached when this callback arrives; the
                        // context is then null and the summary is cleared.
                        preference.summary = if (context != null) PrefsHelper.getDefaultMovie(context) else null
                    }
                }
                "IS_SCREEN_OFF_SP" -> {
                    // If the switch is checked but admin is not active, the system admin prompt is
                    // opened with request code 21. On return, onResume turns the switch back off
                    // if admin was still not granted.
                    val preferenceADM = findPreference("IS_SCREEN_OFF_SP") as SwitchPreferenceCompat?
                    if (preferenceADM != null && preferenceADM.isChecked) {
                        //if no permission, then ask for permission
                        if (!devicePolicyManager!!.isAdminActive(adminComponent!!)) {
                            val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent)
                            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.adm_description))
                            startActivityForResult(intent, 21)
                        }
                    } else {
                        // Turning the switch off removes the admin right away, and the uninstall
                        // entry, which needs screen-off, is hidden.
                        devicePolicyManager!!.removeActiveAdmin(adminComponent!!)
                        val preference = findPreference("UNINSTALL_SP") as MyPreference?
                        if (preference != null) preference.isVisible = false
                    }
                }
                "IS_SILENT_SP" -> {
                    // Reads the saved value through PrefsHelper, not from the switch widget, so it
                    // reflects what was just written.
                    val isChecked = PrefsHelper.isSilent(requireContext())
                    if(isChecked){
                        val notifManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (!notifManager.isNotificationPolicyAccessGranted) {
                                val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Closes the dialog it was built with, leaving the preference as the user set it.
         */
        internal inner class DismissDialogListener(private val dialog: AlertDialog) : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                dialog.dismiss()
            }
        }


    }
}
