// Stand-in for an ad network's privacy settings: it keeps the consent it is given.
package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {

	var userConsent: Boolean? = null
		private set

	fun setHasUserConsent(consent: Boolean, context: Context) {
		userConsent = consent
	}

}
