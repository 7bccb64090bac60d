/*
 * Argument-free singleton screen whose fragment comes from CounterCorrectionFragment.create().
 */
package app.core.events

import app.counter.correction3.CounterCorrectionFragment

object CounterCorrectCheckNumberScreen : ScreenBase2() {
    override val screenName = "CounterCorrectCheckNumberViewController"

    override fun createFragment() = CounterCorrectionFragment.create()
}
