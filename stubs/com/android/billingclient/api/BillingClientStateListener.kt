// Stand-in for the billing library's connection listener.
package com.android.billingclient.api

interface BillingClientStateListener {

	fun onBillingSetupFinished(billingResult: BillingResult)

	fun onBillingServiceDisconnected()

}
