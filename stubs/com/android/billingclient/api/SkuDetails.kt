// Stand-in for the billing library's details of a product.
package com.android.billingclient.api

class SkuDetails(val sku: String)
