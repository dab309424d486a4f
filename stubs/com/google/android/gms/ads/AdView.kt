// Stand-in for the ad library's banner view: no ad network is reached, so it shows no ad; a click
// on it counts as a click on the ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

	private var listener: AdListener? = null

	// destroy
	fun a() {
		listener = null
	}

	// load
	fun b(request: AdRequest) {
	}

	// pause
	fun c() {
	}

	// resume
	fun d() {
	}

	fun setAdListener(listener: AdListener) {
		this.listener = listener
	}

	override fun performClick(): Boolean {
		listener?.j()
		return super.performClick()
	}

}
