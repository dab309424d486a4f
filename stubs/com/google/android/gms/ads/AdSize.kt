// Stand-in for the ad library's banner size: whatever the width, a standard banner's height.
package com.google.android.gms.ads

import android.content.Context

class AdSize(val b: Int) {

	companion object {

		fun a(context: Context, widthDp: Int) = AdSize(50)

	}

}
