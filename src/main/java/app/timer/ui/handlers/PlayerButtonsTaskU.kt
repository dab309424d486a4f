package app.timer.ui.handlers

import android.widget.Button
import com.google.android.gms.internal.ads.zzoz
import com.qualedex.netflix.sleep.timer.MainActivity
import com.qualedex.netflix.sleep.timer.R

/**
 * Counterpart of PlayerButtonsTaskV that applies zzoz.u to the open-player and extend buttons.
 */
class PlayerButtonsTaskU(private val activity: MainActivity) : Runnable {
    override fun run() {
        zzoz.u(activity.findViewById<Button>(R.id.bt_open_player))
        zzoz.u(activity.findViewById<Button>(R.id.bt_extend))
    }
}
