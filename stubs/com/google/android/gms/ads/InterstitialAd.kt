// Stand-in for the ad library's full-screen ad: no ad network is reached; a load makes it ready,
// and a shown ad is used up and closes on the main looper's next turn.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {

	private var loaded = false
	private var listener: AdListener? = null

	// load
	fun b(request: AdRequest) {
		loaded = true
	}

	// loaded and not shown yet
	fun a() = loaded

	// show
	fun f() {
		if (loaded) {
			loaded = false
			Handler(Looper.getMainLooper()).post { listener?.f() }
		}
	}

	fun setAdListener(listener: AdListener) {
		this.listener = listener
	}

}
