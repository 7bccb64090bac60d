/*
 * Screen whose fragment comes from the router's profileSubscriptionDetailsFragment, given data of
 * any type; it shares screenName with ServiceSubscriptionDetailsScreen.
 */
package app.core.events

import androidx.fragment.app.Fragment

class ProfileSubscriptionDetailsScreen(private val data: Any) : ScreenBase() {
    override val screenName = "profileScreenSubscriptionDetailsController"

    override fun createFragment(): Fragment {
        return routerLazy.value.profileSubscriptionDetailsFragment(data)
    }
}
