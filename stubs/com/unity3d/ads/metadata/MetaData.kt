// Stand-in for an ad network's metadata: values are set and committed, and go nowhere.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(context: Context) {

	fun set(key: String, value: Any) {
	}

	fun commit() {
	}

}
