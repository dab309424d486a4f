/*
 * A foreground service that runs the timer: each start command marks it running in preferences and
 * posts SleepTimerTask on the main-thread handler, replacing any earlier post. Its notification
 * carries cancel and extend actions that broadcast back to a NotificationActionReceiver registered
 * in onCreate. On a TimerFinishedEvent it pauses media, restores volume, and optionally locks the
 * screen and silences notifications; onDestroy undoes the registrations and clears the running
 * flag.
 */
package com.qualedex.netflix.sleep.timer.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import app.billing.ui.PrefsHelper
import app.sleep.model.TimerFinishedEvent
import app.sleep.service.NotificationActionReceiver
import app.sleep.service.SleepTimerTask
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.R
import com.qualedex.netflix.sleep.timer.receiver.ReceiverAdmin
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.jvm.internal.Ref

/**
 * Runs the timer in the foreground: counts down in its notification, fades the music out in the
 * last minute, and ends the video when the time is up.
 */
class NService : Service() {

	// the music volume when the fade began
	var startVolume = 0

	// the delay between two volume steps, in milliseconds; 0 before the fade
	var volumeStepDelay = 0L

	private val handler = Handler(Looper.getMainLooper())
	private lateinit var audioManager: AudioManager
	private lateinit var task: SleepTimerTask
	private lateinit var receiver: NotificationActionReceiver

	override fun onCreate() {
		super.onCreate()
		audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
		// The task gets this same handler, so removeCallbacks(task) here stops it.
		task = SleepTimerTask(this, Ref.LongRef(), handler, audioManager)
		receiver = NotificationActionReceiver(this)
		registerReceiver(receiver, IntentFilter(ACTION))
		// Notification channels exist only from Android O; earlier versions need none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			(getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
				NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
		}
		EventBus.getDefault().register(this)
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		PrefsHelper.getPreferences(this).edit().putBoolean("IS_RUNNING_SP", true).apply()
		// Removing before posting keeps one run of the task when the service is started again, as
		// the extend button does.
		handler.removeCallbacks(task)
		handler.post(task)
		return START_NOT_STICKY
	}

	override fun onDestroy() {
		handler.removeCallbacks(task)
		unregisterReceiver(receiver)
		EventBus.getDefault().unregister(this)
		PrefsHelper.getPreferences(this).edit().putBoolean("IS_RUNNING_SP", false).apply()
		super.onDestroy()
	}

	override fun onBind(intent: Intent?): IBinder? = null

	fun updateNotification(text: String) {
		val notification = NotificationCompat.Builder(this, CHANNEL)
			.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
			.setContentTitle(getString(R.string.app_name))
			.setContentText(text)
			.setOngoing(true)
			.addAction(0, getString(R.string.cancel), action(3))
			.addAction(0, getString(R.string.extend), action(4))
			.build()
		// Calling startForeground again with the same id replaces the shown notification rather
		// than adding one.
		startForeground(NOTIFICATION_ID, notification)
	}

	private fun action(code: Int): PendingIntent {
		// The request code doubles as the extra, so 3 (cancel) and 4 (extend) get distinct
		// PendingIntents that FLAG_UPDATE_CURRENT would otherwise merge into one, as their intents
		// differ only by extras.
		val intent = Intent(ACTION).setPackage(packageName).putExtra(ACTION, code)
		return PendingIntent.getBroadcast(this, code, intent,
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
	}

	@Subscribe
	fun onTimerFinished(event: TimerFinishedEvent) {
		// MOVIE_OFF_SP defaults to true, so the pause is sent unless turned off; a down and up
		// pair forms one key press.
		if (PrefsHelper.getPreferences(this).getBoolean("MOVIE_OFF_SP", true)) {
			audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE))
			audioManager.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE))
			AppHelpers.restoreVolume(this)
		}
		val devicePolicyManager = getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
		// lockNow needs this app to be an active device admin through ReceiverAdmin; without that
		// the screen-off setting is skipped.
		if (PrefsHelper.isScreenOff(this) &&
			devicePolicyManager.isAdminActive(ComponentName(this, ReceiverAdmin::class.java))) {
			devicePolicyManager.lockNow()
		}
		val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
		// Changing the interruption filter needs notification policy access, so the silent setting
		// is skipped without it.
		if (PrefsHelper.isSilent(this) && notificationManager.isNotificationPolicyAccessGranted) {
			notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
		}
	}

	companion object {
		const val ACTION = "com.qualedex.netflix.sleep.timer.NOTIF_ACTION"
		private const val CHANNEL = "timer"
		private const val NOTIFICATION_ID = 1
	}

}
