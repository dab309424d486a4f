// Stand-in for the ad library's listener of ad events.
package com.google.android.gms.ads

open class AdListener {

	// the ad was closed
	open fun f() {
	}

	// the ad was clicked
	open fun j() {
	}

}
