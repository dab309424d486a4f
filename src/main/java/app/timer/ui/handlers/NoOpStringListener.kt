package app.timer.ui.handlers

// Callback that ignores the value it receives.
object NoOpStringListener : i.c.a.f.b {
    /**
     * A single shared instance serves every caller, since it holds no state.
     */
    override fun a(s: String) {}
}
