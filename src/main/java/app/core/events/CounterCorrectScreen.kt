/*
 * Argument-free singleton screen whose fragment comes from CounterCorrectFragment.create().
 */
package app.core.events

import app.counter.correction3.CounterCorrectFragment

object CounterCorrectScreen : ScreenBase2() {

    override val screenName = "CounterCorrectViewController"

    override fun createFragment() = CounterCorrectFragment.create()
}
