package app.billing.ui

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * Run once the billing client is connected: checks the owned purchases when started from an
 * activity, and fetches the SKU details when asked.
 */
internal class PurchaseRefreshTask(
	private val callback: (List<SkuDetails>) -> Unit,
	private val querySkuDetails: Boolean,
	private val context: Context
) : Runnable {

	override fun run() {
		if (context is Activity) {
			PurchaseVerifier(context)(BillingManager.client.queryPurchases(BillingClient.SkuType.INAPP))
			BillingManager.purchaseCallback?.invoke(Unit)
		}
		if (querySkuDetails) {
			val params = SkuDetailsParams.newBuilder()
				.setSkusList(BillingManager.skus)
				.setType(BillingClient.SkuType.INAPP)
				.build()
			BillingManager.client.querySkuDetailsAsync(params) { _, details ->
				BillingManager.skuDetailsCache.addAll(details)
				callback(details)
			}
		}
	}

}
