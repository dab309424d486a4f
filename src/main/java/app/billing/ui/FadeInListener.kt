/*
 * Keeps a view disabled while it fades in: it becomes fully opaque at the start and accepts input
 * once the animation ends.
 */
package app.billing.ui

import android.view.View
import android.view.animation.Animation

internal class FadeInListener(private val view: View) : Animation.AnimationListener {

	override fun onAnimationStart(animation: Animation) {
		view.alpha = 1f
		view.isEnabled = false
	}

	override fun onAnimationEnd(animation: Animation) {
		view.isEnabled = true
	}

	override fun onAnimationRepeat(animation: Animation) {
	}

}
