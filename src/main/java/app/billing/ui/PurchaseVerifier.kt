/*
 * Acknowledges every bought but unacknowledged purchase through the shared billing client. It then
 * hides the ad view if any listed product is owned and shows it otherwise. The same result is
 * stored as a boolean preference.
 */
package app.billing.ui

import android.app.Activity
import android.widget.RelativeLayout
import com.qualedex.netflix.sleep.timer.R
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.ads.AppHelpers

internal class PurchaseVerifier(private val activity: Activity) : (List<Purchase>?) -> Unit {

	override fun invoke(purchases: List<Purchase>?) {
		val ownedSkus = ArrayList<String>()
		// A null list counts as owning nothing, so the ad is shown and the flag is stored as
		// false; pending purchases are skipped the same way.
		if (purchases != null) {
			for (purchase in purchases) {
				if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
					ownedSkus.add(purchase.sku)
					if (!purchase.isAcknowledged) {
						BillingManager.client.acknowledgePurchase(
							AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(purchase.purchaseToken)
								.build(),
							BillingManager.acknowledgeListener
						)
					}
				}
			}
		}
		val containsProduct = BillingManager.skus.any { it in ownedSkus }
		if (containsProduct) {
			AppHelpers.hide(activity.findViewById<RelativeLayout>(R.id.ad_view))
		} else {
			AppHelpers.show(activity.findViewById<RelativeLayout>(R.id.ad_view))
		}
		PrefsHelper.getPreferences(activity)
			.edit()
			.putBoolean("IS_PRO_SP", containsProduct)
			.apply()
	}

}
