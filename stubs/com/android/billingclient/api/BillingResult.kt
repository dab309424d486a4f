// Stand-in for the billing library's result of a call.
package com.android.billingclient.api

class BillingResult(val responseCode: Int) {

	companion object {
		const val OK = 0
		const val USER_CANCELED = 1
	}

}
