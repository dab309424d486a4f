// Stand-in for an ad network's metadata: values are set, then committed, and go nowhere.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(context: Context) {

	private val values = HashMap<String, Any>()

	fun set(key: String, value: Any) {
		values[key] = value
	}

	fun commit() {
	}

}
