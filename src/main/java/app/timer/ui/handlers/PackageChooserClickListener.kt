/*
 * On a dialog button click, queries SKU details through BillingManager and starts the billing flow
 * for the first SKU returned. An empty result shows a try-again toast instead.
 */
package app.timer.ui.handlers

import android.content.DialogInterface
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.MainActivity
import com.qualedex.netflix.sleep.timer.R
import app.billing.ui.BillingManager
import com.android.billingclient.api.SkuDetails

class PackageChooserClickListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, i: Int) {
        BillingManager.querySkuDetails(activity) { list: List<SkuDetails> ->
            if (list.isNotEmpty()) {
                // Only the first SKU is used; any others in the list are ignored.
                BillingManager.launchBillingFlow(activity, list[0])
            } else {
                AppHelpers.showToast(activity, activity.getString(R.string.try_again))
            }
        }
    }
}
