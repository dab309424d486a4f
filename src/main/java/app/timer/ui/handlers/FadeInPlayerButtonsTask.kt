package app.timer.ui.handlers

import android.widget.Button
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.MainActivity
import com.qualedex.netflix.sleep.timer.R

/**
 * Counterpart of FadeOutPlayerButtonsTask that fades the open-player and extend buttons in.
 */
class FadeInPlayerButtonsTask(private val activity: MainActivity) : Runnable {
    override fun run() {
        AppHelpers.fadeIn(activity.findViewById<Button>(R.id.bt_open_player))
        AppHelpers.fadeIn(activity.findViewById<Button>(R.id.bt_extend))
    }
}
