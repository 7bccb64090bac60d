/*
 * Screen for a WebPaymentFragment opened at url; accountNumber is an empty string unless the
 * caller gives one.
 */
package app.core.events

import app.mobile.client.ui.feature.catalog.ranking.WebPaymentFragment

internal class PayScreen(val url: String, val accountNumber: String = "") : ScreenBase2() {
    override val screenName = "PayScreenViewController"

    override fun createFragment(): WebPaymentFragment {
        return WebPaymentFragment.newInstance(url, accountNumber)
    }
}
