package app.core.events

import androidx.fragment.app.Fragment

object IndicationPassScreen : ScreenBase() {
    val screenName = "IndicationPassViewController"

    /**
     * The fragment is obtained through routerLazy rather than constructed here.
     */
    override fun c(): Fragment {
        return routerLazy.value.indicationPassFragment()
    }
}
