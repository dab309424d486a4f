/*
 * Launches the app saved as the default package, or opens a chooser dialog when none is saved. For
 * non-pro users with an interstitial whose a() returns true, it calls f() and attaches a
 * LaunchAfterAdListener. That listener's f() posts LaunchAfterAdRunnable, which starts the launch
 * intent 300 ms later. A package with no launch intent clears the saved defaults, and a thrown
 * exception shows a toast naming the app.
 */
package app.timer.ui.handlers

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.internal.ads.AppHelpers
import com.qualedex.netflix.sleep.timer.MainActivity
import com.qualedex.netflix.sleep.timer.R
import ads.consent.ui.AdManager
import app.billing.ui.AppChooserDialogFragment
import app.billing.ui.PrefsHelper

class AppLaunchClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // An empty value means nothing has been chosen yet; a null saved package throws at the !!
        // instead.
        if (PrefsHelper.getDefaultPackage(activity)!!.isEmpty()) {
            AppChooserDialogFragment().show(activity.supportFragmentManager, "choosepckg")
        } else {
            val packageManager = activity.packageManager
            val launchIntent = packageManager.getLaunchIntentForPackage(PrefsHelper.getDefaultPackage(activity)!!)
            if (launchIntent != null) {
                try {
                    val interstitialAd = AdManager.interstitialAd
                    when {
                        // Pro users and a null interstitial both launch right away, with no ad
                        // step.
                        PrefsHelper.isPro(activity) || interstitialAd == null -> {
                            activity.startActivity(launchIntent)
                        }
                        interstitialAd.a() -> {
                            // Show the ad first; the app is launched once the ad is closed.
                            if (!PrefsHelper.isPro(activity) && interstitialAd.a()) {
                                interstitialAd.f()
                            }
                            interstitialAd.setAdListener(LaunchAfterAdListener(this, launchIntent))
                        }
                        else -> {
                            activity.startActivity(launchIntent)
                        }
                    }
                } catch (e: Exception) {
                    // The message is the app's label with the cannot_open string appended directly
                    // after it.
                    val appInfo = activity.packageManager.getApplicationInfo(PrefsHelper.getDefaultPackage(activity), PackageManager.GET_META_DATA)
                    AppHelpers.showToast(
                        activity,
                        (activity.packageManager.getApplicationLabel(appInfo) as String) + activity.getString(R.string.cannot_open)
                    )
                }
            } else {
                AppHelpers.showToast(activity, activity.getString(R.string.app_not_found))
                // Clearing the saved package makes the next click take the chooser branch.
                PrefsHelper.setDefaultMovie(activity, "")
                PrefsHelper.setDefaultPackage(activity, "")
            }
        }
        // Runs after every branch, including the chooser and not-found paths, and repeats the pro
        // and a() checks before calling f().
        val adToClose = AdManager.interstitialAd
        if (adToClose != null && !PrefsHelper.isPro(activity) && adToClose.a()) {
            adToClose.f()
        }
    }

    class LaunchAfterAdListener(
        private val launchListener: AppLaunchClickListener,
        private val intent: Intent
    ) : AdListener() {
        override fun f() {
            // Handler() binds to the calling thread's Looper, so the runnable runs there 300 ms
            // later.
            Handler().postDelayed(LaunchAfterAdRunnable(this), 300L)
        }

        class LaunchAfterAdRunnable(private val listener: LaunchAfterAdListener) : Runnable {
            override fun run() {
                listener.launchListener.activity.startActivity(listener.intent)
            }
        }
    }
}
