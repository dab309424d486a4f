package app.timer.ui.handlers

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.SettingsActivity

class BannerNotifAdListener(
    private val adView: AdView,
    private val settingsActivity: SettingsActivity
) : AdListener() {
    override fun j() {
        // One value from AppHelpers.now feeds both onBannerClick and the LAST_BANNER_NOTIF_CLICK
        // preference, so the two always match.
        val clickTime = AppHelpers.now(adView.context)
        AppHelpers.onBannerClick(settingsActivity, clickTime)
        AppHelpers.getPreferences(settingsActivity).edit().putLong("LAST_BANNER_NOTIF_CLICK", clickTime).apply()
    }
}
