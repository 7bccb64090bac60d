/*
 * Screen that shows a WebPaymentFragment for the given URL; the second argument is always an empty
 * string, the same as PayScreen's default.
 */
package app.core.events

import androidx.fragment.app.Fragment
import app.mobile.client.ui.feature.catalog.ranking.WebPaymentFragment

internal class GooglePaymentScreen(val url: String) : ScreenBase2() {
    override val screenName = "GooglePaymentViewController"

    override fun createFragment(): Fragment {
        return WebPaymentFragment.newInstance(url, "")
    }
}
