/*
 * Drives SettingsActivity under Robolectric, usually opened from MainActivity's menu with the
 * intent that the main screen starts. The tests cover the banner and its fifteen-minute click ban,
 * the ad consent passed on, the up arrow, the About and Rate screens, the player chooser, the
 * video-off warning, the screen-off switch and its device admin, the silent switch and Do Not
 * Disturb access, the uninstall dialog, and the duration lists. State is shared through the app's
 * preferences, the device policy manager and the test clock. Work posted by clicks only runs once
 * the main looper is idled, so each click is followed by looper.idle before the test asserts.
 */
package com.qualedex.netflix.sleep.timer

import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.billing.ui.PrefsHelper
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.receiver.ReceiverAdmin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

	private val app = RuntimeEnvironment.getApplication()
	/**
	 * The same preferences PrefsHelper reads, so tests can preset or check stored values directly.
	 */
	private val prefs = PrefsHelper.getPreferences(app)
	/**
	 * Shadow of the main looper, idled after clicks so posted dialogs and callbacks run before
	 * asserting.
	 */
	private val looper = shadowOf(Looper.getMainLooper())
	/**
	 * The app's device admin component, which the screen-off and uninstall tests turn on and off
	 * through policy.
	 */
	private val admin = ComponentName(app, ReceiverAdmin::class.java)
	private val policy = app.getSystemService(DevicePolicyManager::class.java)

	init {
		// Each test instance starts with the test clock a day forward, far beyond the
		// fifteen-minute spans the banner test measures.
		ShadowSystemClock.advanceBy(Duration.ofDays(1))
	}

	// Opens the settings from the main screen's menu.
	private fun open(): ActivityController<SettingsActivity> {
		val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
		shadowOf(main).clickMenuItem(R.id.settings_item)
		// The settings screen is built from the intent MainActivity actually started, so it
		// receives whatever that intent carries.
		return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
	}

	/**
	 * Looks the preference up by key in the fragment hosted in R.id.settings; a key that is not
	 * there fails the test with a NullPointerException.
	 */
	private fun <T : Preference> ActivityController<SettingsActivity>.pref(key: String): T =
		(get().supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat).findPreference(key)!!

	private fun ActivityController<SettingsActivity>.click(key: String) {
		pref<Preference>(key).performClick()
		looper.idle()
	}

	private fun ActivityController<SettingsActivity>.banner() = get().adView.visibility

	@Test
	fun bannerConsentAndUpArrow() {
		val settings = open()
		// A free user who is not banned sees the banner, the consent state is personalized, and
		// that consent is handed to the ad network's privacy settings.
		assertEquals(View.VISIBLE, settings.banner())
		assertEquals("PERSONALIZED", AppHelpers.getConsentState(app))
		assertEquals(true, AppLovinPrivacySettings.userConsent)
		// The home (up) item is handled, and handling it finishes the screen.
		assertTrue(shadowOf(settings.get()).clickMenuItem(android.R.id.home))
		assertTrue(settings.get().isFinishing)
	}

	@Test
	fun bannerClicksWithinFifteenMinutesBanAds() {
		val settings = open()
		// The stub AdView reports a click to its listener, which stores the current time under
		// LAST_BANNER_NOTIF_CLICK.
		settings.get().adView.performClick()
		assertEquals(AppHelpers.now(app), prefs.getLong("LAST_BANNER_NOTIF_CLICK", 0))
		// A settings screen opened right after a click hides the banner; 16 minutes later one
		// shows it again.
		assertEquals(View.GONE, open().banner())
		ShadowSystemClock.advanceBy(Duration.ofMinutes(16))
		assertEquals(View.VISIBLE, open().banner())

		// Two clicks 14 minutes apart fall within fifteen minutes, which bans ads: isNotBanned
		// turns false and the banner stays hidden even 16 minutes after the second click.
		settings.get().adView.performClick()
		ShadowSystemClock.advanceBy(Duration.ofMinutes(14))
		settings.get().adView.performClick()
		assertFalse(AppHelpers.isNotBanned(app))
		ShadowSystemClock.advanceBy(Duration.ofMinutes(16))
		assertEquals(View.GONE, open().banner())
	}

	@Test
	fun noBannerForAProUser() {
		prefs.edit().putBoolean("IS_PRO_SP", true).commit()
		// Built straight from a default intent, without the main screen; the stored pro flag alone
		// hides the banner.
		assertEquals(View.GONE, Robolectric.buildActivity(SettingsActivity::class.java).setup().banner())
	}

	@Test
	fun aboutAndRateOpenTheirScreens() {
		val settings = open()
		settings.click("ABOUT_SP")
		assertEquals(AboutActivity::class.java.name, shadowOf(settings.get()).nextStartedActivity.component!!.className)
		settings.click("RATE_SP")
		// Rate opens the store page for this app's own package.
		assertEquals("market://details?id=" + app.packageName, shadowOf(settings.get()).nextStartedActivity.dataString)
	}

	@Test
	fun theChosenPlayerShowsInTheSettings() {
		val component = ComponentName("video.player", "video.player.Main")
		// Registers a fake launcher activity labelled "Player", so the player chooser has an entry
		// to list.
		shadowOf(app.packageManager).addActivityIfNotPresent(component).nonLocalizedLabel = "Player"
		shadowOf(app.packageManager).addIntentFilterForActivity(component,
			IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
		val settings = open()
		settings.click("PLAYER_SP")
		(ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
		looper.idle()
		assertEquals("video.player", PrefsHelper.getDefaultPackage(app))
		assertEquals("Player", settings.pref<Preference>("PLAYER_SP").summary)
	}

	@Test
	fun turningVideoOffWarnsAndCancelTurnsItBackOn() {
		val settings = open()
		settings.click("MOVIE_OFF_SP")
		// The switch was just turned off; cancelling the warning puts it back on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
		looper.idle()
		assertTrue(settings.pref<SwitchPreferenceCompat>("MOVIE_OFF_SP").isChecked)
	}

	@Test
	fun screenOffAsksForAdminAndOffRemovesItAndHidesUninstall() {
		val settings = open()
		settings.click("IS_SCREEN_OFF_SP")
		// Switching screen-off on without an active admin asks for device admin rights, started
		// for a result.
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
			shadowOf(settings.get()).nextStartedActivityForResult.intent.action)
		shadowOf(policy).setActiveAdmin(admin)
		// With admin now active, a pause and resume lets the screen show the uninstall entry.
		settings.pause().resume()
		assertTrue(settings.pref<Preference>("UNINSTALL_SP").isVisible)
		// Switching screen-off off removes the admin and hides the uninstall entry again.
		settings.click("IS_SCREEN_OFF_SP")
		assertFalse(policy.isAdminActive(admin))
		assertFalse(settings.pref<Preference>("UNINSTALL_SP").isVisible)

		// A stored true is not shown as on when the admin is no longer active.
		prefs.edit().putBoolean("IS_SCREEN_OFF_SP", true).commit()
		assertFalse(open().pref<SwitchPreferenceCompat>("IS_SCREEN_OFF_SP").isChecked)
	}

	@Test
	fun silentWithoutAccessOpensItsSettingsAndGoesOffOnReturn() {
		val settings = open()
		settings.click("IS_SILENT_SP")
		// Without Do Not Disturb access, switching silent on opens the access settings; coming
		// back still without access turns the switch off and shows the dnd toast.
		assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(settings.get()).nextStartedActivity.action)
		settings.pause().resume()
		assertFalse(settings.pref<SwitchPreferenceCompat>("IS_SILENT_SP").isChecked)
		assertEquals(app.getString(R.string.dnd), ShadowToast.getTextOfLatestToast())
	}

	@Test
	fun uninstallAsksFirst() {
		shadowOf(policy).setActiveAdmin(admin)
		prefs.edit().putBoolean("IS_SCREEN_OFF_SP", true).commit()
		val settings = open()
		settings.click("UNINSTALL_SP")
		// Cancelling the confirmation starts nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
		looper.idle()
		assertNull(shadowOf(settings.get()).nextStartedActivity)

		settings.click("UNINSTALL_SP")
		// Confirming removes the admin first, shows the remove_admin toast, then opens the
		// uninstall screen for this app's package.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		looper.idle()
		assertFalse(policy.isAdminActive(admin))
		assertEquals(app.getString(R.string.remove_admin), ShadowToast.getTextOfLatestToast())
		assertEquals("package:" + app.packageName, shadowOf(settings.get()).nextStartedActivity.dataString)
	}

	@Test
	fun theListsSetWhatTheTimerUses() {
		val settings = open()
		// Setting a ListPreference value stores it under its key, where PrefsHelper reads it back
		// as the string that was set.
		settings.pref<ListPreference>("DURATION_EXTEND_SP").value = "30"
		settings.pref<ListPreference>("DURATION_FADE_OUT_SP").value = "10"
		assertEquals("30", PrefsHelper.getDurationExtend(app))
		assertEquals("10", PrefsHelper.getDurationFadeOut(app))
	}
}
