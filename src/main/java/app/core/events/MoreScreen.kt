/*
 * Screen whose fragment comes from the injected FragmentFactory's createMoreFragment each time one
 * is requested.
 */
package app.core.events

import androidx.fragment.app.Fragment

class MoreScreen : ScreenBase() {
    override val screenName = "MoreViewController"

    override fun createFragment(): Fragment {
        return routerLazy.value.createMoreFragment()
    }
}
