/*
 * Empty marker event that SleepTimerTask posts on the EventBus when the timer ends.
 */
package app.sleep.model

class TimerFinishedEvent
