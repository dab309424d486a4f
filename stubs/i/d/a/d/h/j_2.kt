// Stand-in for another ad network's consent call: it takes the consent extras and sends nothing.
package i.d.a.d.h

import org.json.JSONObject

object j_2 {

	fun a(extras: JSONObject) {
	}

}
