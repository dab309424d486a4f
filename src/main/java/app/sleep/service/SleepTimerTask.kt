/*
 * Reschedules itself on a handler. Each run reads the stored end time and refreshes the
 * notification; in the final minute it lowers the music volume one step per run, then posts a
 * finish event and stops the service. A step delay of 0 on the service means the fade has not
 * started yet.
 */
package app.sleep.service

import android.media.AudioManager
import android.os.Handler
import android.text.format.DateUtils
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.service.NService
import app.billing.ui.PrefsHelper
import app.sleep.model.TimerFinishedEvent
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class SleepTimerTask internal constructor(
	private val service: NService,
	private val remaining: Ref.LongRef,
	private val handler: Handler,
	private val audioManager: AudioManager
) : Runnable {

	override fun run() {
		if (PrefsHelper.isRunning(service)) {
			remaining.element = AppHelpers.millisUntil(PrefsHelper.getTimeEnd(service))
			service.updateNotification(
				AppHelpers.formatTimeLeft(PrefsHelper.getTimeEnd(service))
			)
			// Integer division truncates, so 59 s left gives 0 and enters the last-minute branch.
			val remMin = (remaining.element / DateUtils.MINUTE_IN_MILLIS).toInt()
			if (remMin >= 1) {
				// Waiting the sub-minute remainder lands the next run on a minute boundary: 3 min
				// 20 s left waits 20000 ms.
				handler.postDelayed(
					this,
					AppHelpers.millisUntil(PrefsHelper.getTimeEnd(service)) %
						TimeUnit.MINUTES.toMillis(1)
				)
			} else {
				// last minute: start fading out, then lower the volume one step at a time
				if (service.volumeStepDelay == 0L) {
					// Wakes just before the fade window: 45 s left with a 30 s fade waits 45000 -
					// 30000 - 50 = 14950 ms. A negative delay runs at once.
					handler.postDelayed(
						this,
						(AppHelpers.millisUntil(PrefsHelper.getTimeEnd(service)) %
							TimeUnit.MINUTES.toMillis(1)) -
							PrefsHelper.getDurationFadeOut(service)!!.toLong() * DateUtils.SECOND_IN_MILLIS - 50
					)
					service.startVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC)
					PrefsHelper.getPreferences(service)
						.edit()
						.putInt("START_VOLUME_SP", service.startVolume)
						.apply()
					// delay between two volume steps, in milliseconds
					service.volumeStepDelay =
						(PrefsHelper.getDurationFadeOut(service)!!.toDouble() /
							service.startVolume.coerceAtLeast(1) * DateUtils.SECOND_IN_MILLIS).toLong()
				} else {
					handler.postDelayed(this, service.volumeStepDelay)
					audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
						0
					)
					// Stops only after the end time has passed; remaining is refreshed at the top
					// of every run.
					if (remaining.element < 0) {
						EventBus.getDefault().post(
							TimerFinishedEvent()
						)
						service.stopSelf()
					}
				}
			}
		}
	}

}
