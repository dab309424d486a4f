/*
 * Runs NService under Robolectric for a one-minute timer started from MainActivity's Start button,
 * advancing the main looper to drive it. The tests check the music fade in the last seconds, the
 * pause key sent and the volume put back at the end, the end actions chosen in the preferences and
 * their need for device admin and Do Not Disturb access, and the notification's extend and cancel
 * actions. The service, the activity and the preferences share state: the end time lives in the
 * preferences, and the activity's button shows whether a timer runs. Each test destroys its
 * service at the end.
 */
package com.qualedex.netflix.sleep.timer.service

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import app.billing.ui.PrefsHelper
import app.sleep.model.TimerFinishedEvent
import com.qualedex.netflix.sleep.timer.MainActivity
import com.qualedex.netflix.sleep.timer.R
import com.qualedex.netflix.sleep.timer.receiver.ReceiverAdmin
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NServiceTest {

	private val app = RuntimeEnvironment.getApplication()
	private val prefs = PrefsHelper.getPreferences(app)
	private val audio = app.getSystemService(AudioManager::class.java)
	private val looper = shadowOf(Looper.getMainLooper())
	/**
	 * Built when the test instance is created; its pickers and Start button start every timer
	 * here.
	 */
	private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

	// A one-minute timer from the main screen; the service starts half a second after the click.
	private fun start(): ServiceController<NService> {
		activity.getViewById<NumberPicker>(R.id.hour_picker).value = 0
		activity.getViewById<NumberPicker>(R.id.minutes_picker).value = 1
		activity.getViewById<View>(R.id.bt_start).performClick()
		// Moves the clock past the half-second delay before the service is started, then builds
		// the service from the intent that was actually started and runs create and startCommand,
		// idling once so its first update runs.
		ShadowSystemClock.advanceBy(Duration.ofMillis(500))
		val service = Robolectric.buildService(NService::class.java, shadowOf(app).nextStartedService)
		service.create().startCommand(0, 1)
		looper.idle()
		return service
	}

	/**
	 * The notification shows the time left in the same hours:minutes form as the main screen.
	 */
	private fun notificationText(service: ServiceController<NService>) =
		shadowOf(service.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT)

	@Test
	fun fadesTheMusicOutInTheLastMinuteThenPausesTheVideoAndStops() {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0)
		val service = start()
		assertEquals("00:01", notificationText(service))
		// the fade starts 30 s before the end, one step of 3 s for each of the 10 volume steps
		looper.idleFor(Duration.ofMillis(29450 + 12000))
		// 41,450 ms after the start the volume is halfway down, from 10 to 5.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
		looper.idleFor(Duration.ofSeconds(15))
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
		// After 56,450 ms in all the music is silent, but the minute has not run out, so the
		// service is still running.
		assertFalse(shadowOf(service.get()).isStoppedBySelf)

		looper.idleFor(Duration.ofSeconds(6))
		// Six seconds more passes the end: the service stops itself, sends a media pause key, puts
		// the volume back to the 10 it started from and sets the button back to Start.
		assertTrue(shadowOf(service.get()).isStoppedBySelf)
		assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, shadowOf(audio).dispatchedMediaKeyEvents[0].keyCode)
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
		assertEquals("Start", activity.getViewById<Button>(R.id.bt_start).text.toString())
		service.destroy()
	}

	@Test
	fun withTheMusicAlreadySilentTheTimerStillEnds() {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
		val service = start()
		// Starting with the volume at 0, there is nothing to fade, yet within two minutes the
		// service still stops, pauses the video and leaves the volume at 0.
		looper.idleFor(Duration.ofMinutes(2))
		assertTrue(shadowOf(service.get()).isStoppedBySelf)
		assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, shadowOf(audio).dispatchedMediaKeyEvents[0].keyCode)
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
		service.destroy()
	}

	@Test
	fun theFinishDoesWhatIsSetAndLeavesWhatIsNot() {
		val service = start()
		val keyguard = app.getSystemService(KeyguardManager::class.java)
		val notifications = app.getSystemService(NotificationManager::class.java)
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
		// The finish reads these settings when the event arrives, so they are changed after the
		// timer has started.
		prefs.edit().putInt("START_VOLUME_SP", 7).putBoolean("MOVIE_OFF_SP", false)
			.putBoolean("IS_SCREEN_OFF_SP", true).putBoolean("IS_SILENT_SP", true).commit()

		// switched on, but without device admin or Do Not Disturb access
		EventBus.getDefault().post(TimerFinishedEvent())
		assertTrue(shadowOf(audio).dispatchedMediaKeyEvents.isEmpty())
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
		assertFalse(keyguard.isDeviceLocked)
		assertNotEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.currentInterruptionFilter)

		// Once admin and access are granted, the same event locks the device and switches to the
		// priority interruption filter.
		shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(ComponentName(app, ReceiverAdmin::class.java))
		shadowOf(notifications).setNotificationPolicyAccessGranted(true)
		EventBus.getDefault().post(TimerFinishedEvent())
		assertTrue(keyguard.isDeviceLocked)
		assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.currentInterruptionFilter)
		service.destroy()
	}

	@Test
	fun notificationActionsExtendOrCancelTheTimer() {
		val service = start()
		// The end time as stored in the preferences, from which the extension is measured.
		val end = PrefsHelper.getTimeEnd(app).toLong()
		val actions = shadowOf(service.get()).lastForegroundNotification.actions
		// The second action extends the stored end by 15 minutes, so the notification then reads
		// 16 minutes left.
		actions[1].actionIntent.send()
		looper.idle()
		assertEquals(end + Duration.ofMinutes(15).toMillis(), PrefsHelper.getTimeEnd(app).toLong())
		assertEquals("00:16", notificationText(service))

		// The first action cancels the timer, and the service stops itself.
		actions[0].actionIntent.send()
		looper.idle()
		assertTrue(shadowOf(service.get()).isStoppedBySelf)
		service.destroy()
	}
}
