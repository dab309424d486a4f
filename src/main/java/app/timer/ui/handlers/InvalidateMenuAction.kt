/*
 * A function object that makes MainActivity rebuild its options menu, whatever Unit it receives.
 */
package app.timer.ui.handlers

import com.qualedex.netflix.sleep.timer.MainActivity

class InvalidateMenuAction(private val activity: MainActivity) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        activity.invalidateOptionsMenu()
    }
}
