/*
 * Robolectric tests of the main screen that drive it through clicks and picker changes and check
 * preferences, started services, toasts and dialogs. Each test builds a fresh MainActivity with
 * setup, and idle advances the main looper by one second so posted work, including one countdown
 * tick, runs.
 */
package com.qualedex.netflix.sleep.timer

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.billing.ui.BillingManager
import app.billing.ui.PrefsHelper
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.service.NService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

	private val app = RuntimeEnvironment.getApplication()
	private val prefs = PrefsHelper.getPreferences(app)
	private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
	private val activity = controller.get()

	/**
	 * Runs everything posted to the main looper within the next second, such as one countdown
	 * tick.
	 */
	private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

	private fun text(id: Int) = activity.getViewById<TextView>(id).text.toString()

	private fun click(id: Int) {
		activity.getViewById<View>(id).performClick()
		idle()
	}

	/**
	 * Setting value alone does not fire the listener, so the test calls it with the old and new
	 * values as a user turn would.
	 */
	private fun turn(id: Int, value: Int) {
		val picker = activity.getViewById<NumberPicker>(id)
		val old = picker.value
		picker.value = value
		shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
	}

	/**
	 * Registers a launchable activity labelled Player so the package can be found and launched.
	 */
	private fun installPlayer(packageName: String) {
		val component = ComponentName(packageName, "$packageName.Main")
		shadowOf(app.packageManager).addActivityIfNotPresent(component).nonLocalizedLabel = "Player"
		shadowOf(app.packageManager).addIntentFilterForActivity(component,
			IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
	}

	@Test
	fun opensWithTheLastDurationAndAPickerUpdatesItsLabel() {
		// The stored duration defaults to 60, so the hour picker starts at 1 and the minutes at 0.
		assertEquals(1, activity.getViewById<NumberPicker>(R.id.hour_picker).value)
		assertEquals("01", text(R.id.hour_picker_text))
		assertEquals("00", text(R.id.minutes_picker_text))
		assertFalse(activity.getViewById<View>(R.id.bt_extend).isEnabled)
		turn(R.id.minutes_picker, 5)
		assertEquals("05", text(R.id.minutes_picker_text))
	}

	@Test
	fun startStoresTheEndAndStartsTheService() {
		// Hour 1 from the default plus 30 minutes gives 90, which start stores; the end is now
		// plus 90 minutes in milliseconds.
		turn(R.id.minutes_picker, 30)
		val now = AppHelpers.now(app)
		click(R.id.bt_start)
		assertEquals(90, prefs.getInt("DURATION_SP", 0))
		assertEquals(now + Duration.ofMinutes(90).toMillis(), PrefsHelper.getTimeEnd(app).toLong())
		assertEquals(NService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
		assertEquals("Stop", text(R.id.bt_start))
		assertTrue(activity.getViewById<View>(R.id.bt_open_player).isEnabled)
		// The countdown shows the 90 minutes left as 01 and 30 right after start.
		assertEquals("01", text(R.id.hour_picker_text))
		assertEquals("30", text(R.id.minutes_picker_text))
	}

	@Test
	fun bothPickersAtZeroOnlyAskForADuration() {
		// With hours 0 and minutes 0 from the default 60, start only shows a toast and starts no
		// service.
		turn(R.id.hour_picker, 0)
		click(R.id.bt_start)
		assertEquals(app.getString(R.string.set_timer), ShadowToast.getTextOfLatestToast())
		assertNull(shadowOf(app).nextStartedService)
		assertEquals("Start", text(R.id.bt_start))
	}

	@Test
	fun theSameButtonStopsTheTimer() {
		click(R.id.bt_start)
		// The service is created and given a start command so it sets IS_RUNNING_SP; destroying it
		// later clears the flag again.
		val service = Robolectric.buildService(NService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
		click(R.id.bt_start)
		assertEquals(NService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
		service.destroy()
		assertFalse(PrefsHelper.isRunning(app))
		assertEquals("Start", text(R.id.bt_start))
		assertFalse(activity.getViewById<View>(R.id.bt_extend).isEnabled)
		assertEquals("01", text(R.id.hour_picker_text))
	}

	@Test
	fun extendMovesTheEndLater() {
		click(R.id.bt_start)
		shadowOf(app).clearStartedServices()
		val end = PrefsHelper.getTimeEnd(app).toLong()
		click(R.id.bt_extend)
		// Extend adds the default 15 minutes of DURATION_EXTEND_SP to the stored end and starts
		// the service again.
		assertEquals(end + Duration.ofMinutes(15).toMillis(), PrefsHelper.getTimeEnd(app).toLong())
		assertNotNull(shadowOf(app).nextStartedService)
	}

	@Test
	fun openPlayerChoosesLaunchesAfterTheAdOrForgetsAGoneApp() {
		// With no default package, the button opens the chooser fragment tagged choosepckg.
		click(R.id.bt_open_player)
		assertNotNull(activity.supportFragmentManager.findFragmentByTag("choosepckg"))

		installPlayer("video.player")
		PrefsHelper.setDefaultPackage(activity, "video.player")
		click(R.id.bt_open_player)
		assertEquals("video.player", shadowOf(activity).nextStartedActivity.component!!.packageName)

		// After pause and resume, the click does not launch at once; the launch appears only after
		// the looper is idled.
		controller.pause().resume()
		activity.getViewById<View>(R.id.bt_open_player).performClick()
		assertNull(shadowOf(activity).nextStartedActivity)
		idle()
		assertEquals("video.player", shadowOf(activity).nextStartedActivity.component!!.packageName)

		// A package that is not installed gives the not-found toast and clears the stored default.
		PrefsHelper.setDefaultPackage(activity, "gone.player")
		click(R.id.bt_open_player)
		assertEquals(app.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast())
		assertEquals("", PrefsHelper.getDefaultPackage(app))
	}

	private fun removeAds() {
		shadowOf(activity).clickMenuItem(R.id.remove_ads_item)
		ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
		idle()
	}

	@Test
	fun removeAdsLeadsToTheBillingFlowAndOnlyAPurchaseMakesTheUserPro() {
		idle()
		assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.remove_ads_item).isVisible)
		removeAds()
		// The flow fills skuDetailsCache with the single SKU; the pro flag stays false until a
		// purchase exists.
		assertEquals("n_video_timer", BillingManager.skuDetailsCache[0].sku)
		assertFalse(PrefsHelper.isPro(app))
		assertEquals(View.VISIBLE, activity.getViewById<View>(R.id.ad_view).visibility)

		// A purchased but unacknowledged purchase, found on the next resume, makes the user pro,
		// gets acknowledged, and hides the ad container and the menu item.
		BillingManager.client.purchases.add(Purchase("n_video_timer", "token", Purchase.PurchaseState.PURCHASED, false))
		controller.pause().resume()
		idle()
		assertTrue(PrefsHelper.isPro(app))
		assertTrue(BillingManager.client.purchases[0].isAcknowledged)
		assertEquals(View.GONE, activity.getViewById<View>(R.id.ad_view).visibility)
		assertFalse(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.remove_ads_item).isVisible)
	}

	@Test
	fun removeAdsWithoutSkusToastsTryAgain() {
		// With no SKUs, the flow toasts try again; the finally block puts the SKU back so later
		// tests still find it.
		BillingManager.skuDetailsCache.clear()
		BillingManager.skus.clear()
		try {
			removeAds()
		} finally {
			BillingManager.skus.add("n_video_timer")
		}
		assertEquals(app.getString(R.string.try_again), ShadowToast.getTextOfLatestToast())
	}
}
