// Stand-in for the ad library's ad request: no ad network is reached, so it carries nothing.
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest {

	class Builder {

		// extras for a mediation adapter
		fun a(adapter: Class<*>, extras: Bundle) = this

		// a test device
		fun b(deviceId: String) = this

		// build
		fun c() = AdRequest()

	}

}
