// Stand-in for the billing library's purchase update callback.
package com.android.billingclient.api

fun interface PurchasesUpdatedListener {

	fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)

}
