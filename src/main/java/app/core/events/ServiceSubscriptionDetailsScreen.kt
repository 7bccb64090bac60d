/*
 * Screen whose fragment comes from the router's serviceSubscriptionDetailsFragment, given a data
 * string and service id; its screenName matches ProfileSubscriptionDetailsScreen.
 */
package app.core.events

import androidx.fragment.app.Fragment

class ServiceSubscriptionDetailsScreen(private val data: String, private var idService: Int) : ScreenBase() {
    override val screenName = "profileScreenSubscriptionDetailsController"

    override fun createFragment(): Fragment {
        return routerLazy.value.serviceSubscriptionDetailsFragment(data, idService)
    }
}
