/*
 * Screen that holds a payment URL and a redirect URL and passes them in that order to
 * MirPaymentWebViewFragment.newInstance.
 */
package app.core.events

import app.payment.mir.MirPaymentWebViewFragment

internal class MirPaymentWebViewScreen(val url: String, val redirectUrl: String) : ScreenBase2() {
    override val screenName = "MirPaymentWebViewController"

    override fun createFragment(): MirPaymentWebViewFragment {
        return MirPaymentWebViewFragment.newInstance(url, redirectUrl)
    }
}
