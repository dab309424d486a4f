package app.timer.ui.handlers

import android.widget.Button
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.MainActivity
import com.qualedex.netflix.sleep.timer.R

/**
 * Fades both the open-player and extend buttons out, in that order.
 */
class FadeOutPlayerButtonsTask(private val activity: MainActivity) : Runnable {
    override fun run() {
        AppHelpers.fadeOut(activity.findViewById<Button>(R.id.bt_open_player))
        AppHelpers.fadeOut(activity.findViewById<Button>(R.id.bt_extend))
    }
}
