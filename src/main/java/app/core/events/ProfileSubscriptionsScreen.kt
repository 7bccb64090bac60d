package app.core.events

import androidx.fragment.app.Fragment

object ProfileSubscriptionsScreen : ScreenBase() {
    val screenName = "ProfileScreenSubscriptionsController"

    /**
     * The fragment is supplied by routerLazy, so no fragment import is needed.
     */
    override fun c(): Fragment {
        return routerLazy.value.profileSubscriptionsFragment()
    }
}
