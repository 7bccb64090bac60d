/*
 * Singleton screen whose fragment comes from the injected FragmentFactory's
 * createAccountInfoFragment on each call.
 */
package app.core.events

import androidx.fragment.app.Fragment

object AccountInfoScreen : ScreenBase() {
    override val screenName = "AccountInfoViewController"

    override fun createFragment(): Fragment {
        return routerLazy.value.createAccountInfoFragment()
    }
}
