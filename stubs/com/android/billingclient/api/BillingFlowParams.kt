// Stand-in for the billing library's billing flow parameters.
package com.android.billingclient.api

class BillingFlowParams(val skuDetails: SkuDetails?) {

	class Builder {

		private var skuDetails: SkuDetails? = null

		fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

		fun build() = BillingFlowParams(skuDetails)

	}

	companion object {

		fun newBuilder() = Builder()

	}

}
