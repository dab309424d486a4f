// Stand-in for the billing library's billing flow parameters.
package com.android.billingclient.api

class BillingFlowParams {

	class Builder {

		fun setSkuDetails(skuDetails: SkuDetails) = this

		fun build() = BillingFlowParams()

	}

	companion object {

		fun newBuilder() = Builder()

	}

}
