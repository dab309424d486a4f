package app.timer.ui.handlers

import android.widget.Button
import com.google.android.gms.internal.ads.zzoz
import com.qualedex.netflix.sleep.timer.MainActivity
import com.qualedex.netflix.sleep.timer.R

/**
 * Applies zzoz.v to both the open-player and extend buttons, in that order.
 */
class PlayerButtonsTaskV(private val activity: MainActivity) : Runnable {
    override fun run() {
        zzoz.v(activity.findViewById<Button>(R.id.bt_open_player))
        zzoz.v(activity.findViewById<Button>(R.id.bt_extend))
    }
}
