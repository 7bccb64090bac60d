/*
 * Singleton screen whose fragment comes from profileSubscriptionsFragment() on the lazily
 * initialised router.
 */
package app.core.events

import androidx.fragment.app.Fragment

object ProfileSubscriptionsScreen : ScreenBase() {
    override val screenName = "ProfileScreenSubscriptionsController"

    override fun createFragment(): Fragment {
        return routerLazy.value.profileSubscriptionsFragment()
    }
}
