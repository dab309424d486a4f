// Stand-in for the billing library's acknowledgement parameters.
package com.android.billingclient.api

class AcknowledgePurchaseParams(val purchaseToken: String) {

	class Builder {

		private var purchaseToken = ""

		fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

		/**
		 * Without setPurchaseToken this builds with an empty token, while the billing library's
		 * build throws.
		 */
		fun build() = AcknowledgePurchaseParams(purchaseToken)

	}

	companion object {

		fun newBuilder() = Builder()

	}

}
