/*
 * Immutable value holding one integer count of minutes.
 */
package app.sleep.model

class RemainingMinutes(val minutes: Int)
