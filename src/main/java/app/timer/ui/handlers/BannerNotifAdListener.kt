package app.timer.ui.handlers

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.internal.ads.zzoz
import com.qualedex.netflix.sleep.timer.SettingsActivity

class BannerNotifAdListener(
    private val adView: AdView,
    private val settingsActivity: SettingsActivity
) : AdListener() {
    override fun j() {
        // One value from zzoz.f feeds both h0 and the LAST_BANNER_NOTIF_CLICK preference, so the
        // two always match.
        val i = zzoz.f(adView.context)
        zzoz.h0(settingsActivity, i)
        zzoz.D(settingsActivity).edit().putLong("LAST_BANNER_NOTIF_CLICK", i).apply()
    }
}
