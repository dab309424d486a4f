// Stand-in for the billing library's acknowledgement callback.
package com.android.billingclient.api

fun interface AcknowledgePurchaseResponseListener {

	fun onAcknowledgePurchaseResponse(billingResult: BillingResult)

}
