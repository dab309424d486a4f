/*
 * Keeps one shared billing client and runs each request as a Runnable through connectAndRun. The
 * Runnable runs at once when the client is ready, or after a connection succeeds. The client is
 * lateinit, so it must be assigned before any call.
 */
package app.billing.ui

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails

object BillingManager {

	/**
	 * Product ids that PurchaseVerifier checks against owned purchases to decide pro status.
	 */
	val skus: MutableList<String> = arrayListOf("n_video_timer")

	lateinit var client: BillingClient

	var purchaseCallback: ((Unit) -> Unit)? = null

	val skuDetailsCache: MutableList<SkuDetails> = mutableListOf()

	var acknowledgeListener: AcknowledgePurchaseResponseListener =
		AcknowledgePurchaseResponseListener { }

	/**
	 * A non-empty cache answers at once; an empty one hands the callback to a refresh task that
	 * runs once the client is connected.
	 */
	fun querySkuDetails(context: Context, callback: (List<SkuDetails>) -> Unit) {
		if (skuDetailsCache.isEmpty()) {
			connectAndRun(PurchaseRefreshTask(callback, true, context))
		} else {
			callback(skuDetailsCache)
		}
	}

	fun connectAndRun(runnable: Runnable) {
		if (client.isReady) {
			runnable.run()
		} else {
			client.startConnection(ConnectionListener(runnable))
		}
	}

	fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
		connectAndRun(BuyFlowTask(activity, skuDetails))
	}

	private class ConnectionListener(private val runnable: Runnable) : BillingClientStateListener {

		override fun onBillingSetupFinished(billingResult: BillingResult) {
			// Zero is the OK response code; any other result drops the task without retrying.
			if (billingResult.responseCode == 0) {
				runnable.run()
			}
		}

		override fun onBillingServiceDisconnected() {
		}

	}

	private class BuyFlowTask(
		private val activity: Activity,
		private val sku: SkuDetails
	) : Runnable {

		override fun run() {
			client.launchBillingFlow(
				activity,
				BillingFlowParams.newBuilder()
					.setSkuDetails(sku)
					.build())
		}

	}

}
