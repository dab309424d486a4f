/*
 * Runs the timer's main screen: two number pickers choose hours and minutes, and the start, extend
 * and open-player buttons hand off to their listeners. While the timer runs, a main-thread handler
 * repaints the two labels with the time left each second; when stopped they show the pickers'
 * values. Users without the pro flag get a banner and an interstitial, and purchases pass through
 * PurchaseVerifier before the menu is refreshed. NService signals the end through EventBus.
 */
package com.qualedex.netflix.sleep.timer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import ads.consent.ui.AdManager
import app.billing.ui.BillingManager
import app.billing.ui.PrefsHelper
import app.billing.ui.PurchaseRefreshTask
import app.billing.ui.PurchaseVerifier
import app.sleep.model.TimerFinishedEvent
import app.timer.ui.handlers.AppLaunchClickListener
import app.timer.ui.handlers.DismissDialogListener
import app.timer.ui.handlers.InvalidateMenuAction
import app.timer.ui.handlers.PackageChooserClickListener
import app.timer.ui.handlers.FadeInPlayerButtonsTask
import app.timer.ui.handlers.FadeOutPlayerButtonsTask
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.service.NService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.PickerTextUpdater
import unnamed.TimerButtonListener
import unnamed.TwoDigitFormatter

/**
 * The main screen: pick a duration, start, stop or extend the timer, and open the player.
 */
class MainActivity : AppCompatActivity() {

	// the last duration set, in minutes
	@JvmField
	var duration = 60

	private val handler = Handler(Looper.getMainLooper())
	/**
	 * Reposts itself every second, so every start removes it first or two chains would tick. With
	 * 90 minutes left, formatTimeLeft gives "01:30", split into "01" and "30".
	 */
	private val countdown = object : Runnable {
		override fun run() {
			val left = AppHelpers.formatTimeLeft(PrefsHelper.getTimeEnd(this@MainActivity)).split(":")
			getViewById<TextView>(R.id.hour_picker_text).text = left[0]
			getViewById<TextView>(R.id.minutes_picker_text).text = left[1]
			handler.postDelayed(this, 1000)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

		// A stored 90 gives hour picker 1 and minute picker 30; with nothing stored, 60 gives 1
		// and 0.
		duration = PrefsHelper.getPreferences(this).getInt("DURATION_SP", 60)
		setUpPicker(R.id.hour_picker, 23, duration / 60, TwoDigitFormatter.TWO_DIGIT, 0)
		setUpPicker(R.id.minutes_picker, 59, duration % 60, TwoDigitFormatter.TWO_DIGIT_ALT, 1)
		// Both buttons share TimerButtonListener; only the first argument, 0 or 1, tells start
		// from extend.
		getViewById<Button>(R.id.bt_start).setOnClickListener(TimerButtonListener(0, this))
		getViewById<Button>(R.id.bt_extend).setOnClickListener(TimerButtonListener(1, this))
		getViewById<Button>(R.id.bt_open_player).setOnClickListener(AppLaunchClickListener(this))

		val adContainer = getViewById<RelativeLayout>(R.id.ad_view)
		AdManager.adView = adContainer
		if (!PrefsHelper.isPro(this)) {
			val banner = AdView(this)
			adContainer.addView(banner)
			banner.b(AdRequest.Builder().c())
		}

		BillingManager.purchaseCallback = InvalidateMenuAction(this)
		// The purchase listener runs on each update: PurchaseVerifier handles the purchases, then
		// purchaseCallback, set just above to InvalidateMenuAction, runs.
		BillingManager.client = BillingClient.newBuilder(this)
			.setListener { _, purchases ->
				PurchaseVerifier(this)(purchases)
				BillingManager.purchaseCallback?.invoke(Unit)
			}
			.enablePendingPurchases()
			.build()
	}

	/**
	 * The range is set before the value because NumberPicker clamps value into the current range.
	 */
	private fun setUpPicker(id: Int, max: Int, value: Int, formatter: NumberPicker.Formatter, label: Int) {
		val picker = getViewById<NumberPicker>(id)
		picker.minValue = 0
		picker.maxValue = max
		picker.setFormatter(formatter)
		picker.value = value
		picker.setOnValueChangedListener(PickerTextUpdater(label, this))
	}

	override fun onStart() {
		super.onStart()
		// Registered only between onStart and onStop, so an event posted while stopped is missed
		// here; onResume then reads IS_RUNNING_SP instead.
		EventBus.getDefault().register(this)
	}

	override fun onResume() {
		super.onResume()
		// NService sets the running flag on each start command and clears it on destroy.
		if (PrefsHelper.isRunning(this)) startCountdown() else showStopped()
		BillingManager.connectAndRun(PurchaseRefreshTask({}, false, this))
		// A new interstitial is requested unless the held one's a() returns true; a null
		// interstitial counts as not true.
		if (!PrefsHelper.isPro(this) && AdManager.interstitialAd?.a() != true) {
			AdManager.interstitialAd = InterstitialAd(this).apply { b(AdRequest.Builder().c()) }
		}
	}

	override fun onPause() {
		handler.removeCallbacks(countdown)
		super.onPause()
	}

	override fun onStop() {
		EventBus.getDefault().unregister(this)
		super.onStop()
	}

	fun <T : View> getViewById(id: Int): T = findViewById(id)

	fun startCountdown() {
		getViewById<Button>(R.id.bt_start).setText(R.string.stop)
		FadeInPlayerButtonsTask(this).run()
		// Removing first keeps one chain of callbacks even when already counting; run paints at
		// once rather than a second later.
		handler.removeCallbacks(countdown)
		countdown.run()
	}

	private fun showStopped() {
		handler.removeCallbacks(countdown)
		getViewById<Button>(R.id.bt_start).setText(R.string.start)
		FadeOutPlayerButtonsTask(this).run()
		getViewById<TextView>(R.id.hour_picker_text).text =
			AppHelpers.twoDigits(getViewById<NumberPicker>(R.id.hour_picker).value)
		getViewById<TextView>(R.id.minutes_picker_text).text =
			AppHelpers.twoDigits(getViewById<NumberPicker>(R.id.minutes_picker).value)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onTimerFinished(event: TimerFinishedEvent) {
		showStopped()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.main, menu)
		// Rebuilt whenever the menu is invalidated, so the remove-ads item disappears once the pro
		// flag is set.
		menu.findItem(R.id.remove_ads_item).isVisible = !PrefsHelper.isPro(this)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.settings_item -> startActivity(Intent(this, SettingsActivity::class.java))
			R.id.remove_ads_item -> {
				val dialog = AlertDialog.Builder(this).setMessage(R.string.remove_ads_question).create()
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), PackageChooserClickListener(this))
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), DismissDialogListener(dialog))
				dialog.show()
			}
			else -> return super.onOptionsItemSelected(item)
		}
		return true
	}

	companion object {

		// Ends the running timer and resets the screen.
		@JvmStatic
		fun stopTimer(activity: MainActivity) {
			// Volume is restored before the service stops; restoreVolume removes the saved start
			// volume, so a second call does nothing.
			AppHelpers.restoreVolume(activity)
			activity.stopService(Intent(activity, NService::class.java))
			activity.showStopped()
		}

	}

}
