/*
 * Singleton screen whose fragment comes from indicationPassFragment() on the lazily initialised
 * router.
 */
package app.core.events

import androidx.fragment.app.Fragment

object IndicationPassScreen : ScreenBase() {
    override val screenName = "IndicationPassViewController"

    override fun createFragment(): Fragment {
        return routerLazy.value.indicationPassFragment()
    }
}
