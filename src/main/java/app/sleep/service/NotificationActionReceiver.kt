/*
 * Handles notification button broadcasts, choosing by an integer action extra. Action 3 restores
 * the volume and stops the service; action 4 moves the stored end time later. A missing extra
 * reads as 0 and matches neither.
 */
package app.sleep.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.billing.ui.PrefsHelper
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.service.NService

class NotificationActionReceiver internal constructor(
	private val service: NService
) : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		when (intent.getIntExtra("com.qualedex.netflix.sleep.timer.NOTIF_ACTION", 0)) {
			// cancel the timer
			3 -> {
				AppHelpers.restoreVolume(service)
				service.stopSelf()
			}

			// extend the timer
			4 -> {
				// Example: 600000 ms left plus a 15-minute extension becomes the new end measured
				// from now. A null extension duration throws.
				var timeLeft = AppHelpers.millisUntil(PrefsHelper.getTimeEnd(service))
				timeLeft += AppHelpers.minutesToMillis(
					PrefsHelper.getDurationExtend(service)!!
				)
				with(service) {
					PrefsHelper.setTimeEnd(this, AppHelpers.endTimeFromNow(this, timeLeft))
					updateNotification(
						AppHelpers.formatTimeLeft(PrefsHelper.getTimeEnd(this))
					)
				}
			}
		}
	}

}
