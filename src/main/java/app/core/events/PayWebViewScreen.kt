/*
 * Screen whose fragment comes from the router's payWebViewFragment, which receives the nullable
 * data string unchanged.
 */
package app.core.events

import androidx.fragment.app.Fragment

class PayWebViewScreen(private val data: String?) : ScreenBase() {
    override val screenName = "PayWebViewController"

    override fun createFragment(): Fragment {
        return routerLazy.value.payWebViewFragment(data)
    }
}
