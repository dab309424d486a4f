// Stand-in for the billing library's product query parameters.
package com.android.billingclient.api

class SkuDetailsParams(val skus: List<String>, val skuType: String) {

	class Builder {

		private var skus: List<String> = emptyList()
		private var skuType = ""

		fun setSkusList(skus: List<String>) = apply { this.skus = skus.toList() }

		fun setType(skuType: String) = apply { this.skuType = skuType }

		fun build() = SkuDetailsParams(skus, skuType)

	}

	companion object {

		fun newBuilder() = Builder()

	}

}
