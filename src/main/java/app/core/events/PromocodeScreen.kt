/*
 * Argument-free singleton screen whose fragment comes from PromoPrecalcFragment.create().
 */
package app.core.events

import app.promo.precalc.PromoPrecalcFragment

object PromocodeScreen : ScreenBase2() {
    override val screenName = "PromocodeViewController"

    override fun createFragment(): PromoPrecalcFragment {
        return PromoPrecalcFragment.create()
    }
}
