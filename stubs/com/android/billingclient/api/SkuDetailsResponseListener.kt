// Stand-in for the billing library's product query callback.
package com.android.billingclient.api

fun interface SkuDetailsResponseListener {

	fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<SkuDetails>)

}
