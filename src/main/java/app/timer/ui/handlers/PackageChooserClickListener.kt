package app.timer.ui.handlers

import android.content.DialogInterface
import com.google.android.gms.internal.ads.zzoz
import com.qualedex.netflix.sleep.timer.MainActivity
import com.qualedex.netflix.sleep.timer.R
import app.billing.ui.BillingManager
import i.a.a.a.j_2

class PackageChooserClickListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, i: Int) {
        // Only the first SKU returned is bought; an empty list shows try_again and starts no
        // billing flow.
        BillingManager.instance.querySkuDetails(activity) { list: List<j_2> ->
            if (list.isNotEmpty()) {
                BillingManager.instance.launchBillingFlow(activity, list[0])
            } else {
                zzoz.o0(activity, activity.getString(R.string.try_again))
            }
        }
    }
}
