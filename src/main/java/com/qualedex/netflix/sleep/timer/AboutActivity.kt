/*
 * Shows the about layout as a plain screen, with no logic of its own.
 */
package com.qualedex.netflix.sleep.timer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class AboutActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.about)
	}

}
