package ads.consent.ui

import android.view.View
import com.google.android.gms.ads.InterstitialAd

/**
 * The ads that MainActivity fills: the interstitial shown before the player opens, and the main
 * screen's ad container.
 */
object AdManager {

	@JvmField
	var interstitialAd: InterstitialAd? = null

	lateinit var adView: View

}
