/*
 * Checks app-wide rules under Robolectric: rounding of the time left on a timer, whether GDPR
 * applies for the default locale, how the purchase verifier treats pending, acknowledged and new
 * purchases, and how the log handler maps java.util.logging levels to Android log priorities. The
 * purchase test needs a set-up MainActivity so the verifier has an ad view to hide, and it uses
 * the stub billing client's purchases list so acknowledgement can find the purchases by token.
 */
package com.qualedex.netflix.sleep.timer

import android.util.Log
import android.view.View
import app.billing.ui.BillingManager
import app.billing.ui.PrefsHelper
import app.billing.ui.PurchaseVerifier
import app.log.android.AndroidLogHandler
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.ads.AppHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.Locale
import java.util.logging.Level

@RunWith(RobolectricTestRunner::class)
class RulesTest {

	private val app = RuntimeEnvironment.getApplication()

	@Test
	fun timeLeftIsRoundedUpToTheWholeMinute() {
		// 61 minutes plus 1 ms is 3,660,001 ms; formatTimeLeft rounds this up to 62 whole minutes
		// and shows them as hours and minutes, "01:02".
		val end = AppHelpers.endTimeFromNow(app, AppHelpers.minutesToMillis("61") + 1)
		// Exact equality needs the test clock to stand still between endTimeFromNow and
		// millisUntil.
		assertEquals(AppHelpers.minutesToMillis("61") + 1, AppHelpers.millisUntil(end))
		assertEquals("01:02", AppHelpers.formatTimeLeft(end))
		assertEquals("00:00", AppHelpers.formatTimeLeft(AppHelpers.endTimeFromNow(app, 0)))
		// An end in the past is not clamped to zero: one millisecond back gives a negative
		// remainder.
		assertTrue(AppHelpers.millisUntil(AppHelpers.endTimeFromNow(app, -1)) < 0)
	}

	@Test
	fun gdprAppliesInTheEeaAndTheUkOnly() {
		// Locale.setDefault changes the JVM default for everything that runs later, so the test
		// sets it per case: Germany is in the EEA, the US is not.
		Locale.setDefault(Locale.GERMANY)
		assertTrue(AppHelpers.gdprApplies(app))
		Locale.setDefault(Locale.US)
		assertFalse(AppHelpers.gdprApplies(app))
	}

	@Test
	fun onlyPurchasedProductsMakeTheUserProAndNewOnesAreAcknowledged() {
		val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
		val pending = Purchase("n_video_timer", "a", Purchase.PurchaseState.PENDING, false)
		val acknowledged = Purchase("n_video_timer", "b", Purchase.PurchaseState.PURCHASED, true)
		val fresh = Purchase("n_video_timer", "c", Purchase.PurchaseState.PURCHASED, false)
		// The stub's acknowledgePurchase marks only purchases in this list whose token matches, so
		// "c" must be added here for the fresh purchase to be marked.
		BillingManager.client.purchases.addAll(listOf(pending, acknowledged, fresh))

		// A pending purchase makes no one pro and is left unacknowledged.
		PurchaseVerifier(activity)(listOf(pending))
		assertFalse(PrefsHelper.isPro(app))
		assertFalse(pending.isAcknowledged)
		// A purchased product that is already acknowledged is enough to make the user pro and to
		// hide the banner.
		PurchaseVerifier(activity)(listOf(acknowledged))
		assertTrue(PrefsHelper.isPro(app))
		assertEquals(View.GONE, activity.getViewById<View>(R.id.ad_view).visibility)
		// A purchased but unacknowledged product is acknowledged through the client.
		PurchaseVerifier(activity)(listOf(fresh))
		assertTrue(fresh.isAcknowledged)
	}

	@Test
	fun logHandlerWritesAtTheMappedPriorityAndNothingForOff() {
		val handler = AndroidLogHandler("timer")
		handler.log(Level.INFO, "started")
		handler.log(Level.SEVERE, "failed", IllegalStateException("boom"))
		// Level.OFF writes nothing, so the tag ends up with only two entries.
		handler.log(Level.OFF, "hidden")
		val logs = ShadowLog.getLogsForTag("timer")
		assertEquals(listOf(Log.INFO, Log.ERROR), logs.map { it.type })
		// With a throwable, the message is followed by a newline and then the exception's trace.
		assertTrue(logs[1].msg.startsWith("failed\njava.lang.IllegalStateException: boom"))
		// Further cases of the same mapping: FINER to VERBOSE, FINE to DEBUG and WARNING to WARN.
		assertEquals(listOf(Log.VERBOSE, Log.DEBUG, Log.WARN),
			listOf(Level.FINER, Level.FINE, Level.WARNING).map { handler.toAndroidPriority(it) })
	}
}
