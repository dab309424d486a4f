// Stand-in for the billing library's purchase.
package com.android.billingclient.api

class Purchase(
	val sku: String,
	val purchaseToken: String,
	val purchaseState: Int,
	var isAcknowledged: Boolean
) {

	object PurchaseState {
		const val PURCHASED = 1
		const val PENDING = 2
	}

}
