// Stand-in for the billing library's product query parameters.
package com.android.billingclient.api

class SkuDetailsParams(val skus: List<String>) {

	class Builder {

		private var skus: List<String> = emptyList()

		fun setSkusList(skus: List<String>) = apply { this.skus = skus.toList() }

		fun setType(skuType: String) = this

		fun build() = SkuDetailsParams(skus)

	}

	companion object {

		fun newBuilder() = Builder()

	}

}
