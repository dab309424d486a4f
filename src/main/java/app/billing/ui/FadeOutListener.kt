/*
 * Disables a view as soon as its fade-out begins and leaves it fully transparent when the
 * animation ends.
 */
package app.billing.ui

import android.view.View
import android.view.animation.Animation

internal class FadeOutListener(private val view: View) : Animation.AnimationListener {

	override fun onAnimationStart(animation: Animation) {
		view.isEnabled = false
	}

	override fun onAnimationEnd(animation: Animation) {
		view.alpha = 0f
	}

	override fun onAnimationRepeat(animation: Animation) {
	}

}
