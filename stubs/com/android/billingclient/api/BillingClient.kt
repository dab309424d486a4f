// Stand-in for the store's billing client. No store is reached, and it answers unpaid: it connects,
// returns details for the SKUs asked, ends every billing flow as canceled by the user with no
// purchase, and owns only the purchases that a test puts in its purchases list.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

	var isReady = false
		private set

	val purchases = mutableListOf<Purchase>()

	fun startConnection(stateListener: BillingClientStateListener) {
		isReady = true
		stateListener.onBillingSetupFinished(BillingResult(BillingResult.OK))
	}

	fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
		responseListener.onSkuDetailsResponse(BillingResult(BillingResult.OK), params.skus.map { SkuDetails(it) })
	}

	fun queryPurchases(skuType: String): List<Purchase> = purchases.toList()

	fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
		listener.onPurchasesUpdated(BillingResult(BillingResult.USER_CANCELED), null)
	}

	fun acknowledgePurchase(params: AcknowledgePurchaseParams, responseListener: AcknowledgePurchaseResponseListener) {
		purchases.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
		responseListener.onAcknowledgePurchaseResponse(BillingResult(BillingResult.OK))
	}

	object SkuType {
		const val INAPP = "inapp"
	}

	class Builder {

		private var listener: PurchasesUpdatedListener? = null

		fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

		fun enablePendingPurchases() = this

		fun build() = BillingClient(listener!!)

	}

	companion object {

		fun newBuilder(context: Context) = Builder()

	}

}
