/*
 * Shows a web page whose address comes from the arguments and closes itself through the injected
 * router, either when the page moves to an address that starts with the redirect argument or when
 * back is pressed. The arguments are set only by newInstance, and requireArguments throws if they
 * are missing.
 */
package app.payment.mir

import android.os.Bundle
import app.account.view.AccountView
import app.ranking.web.WebPageFragment
import org.koin.android.ext.android.inject

/** The Mir card registration page; reaching the completion address, or going back, closes it. */
class MirPaymentWebViewFragment : WebPageFragment() {

    private val router: AccountView by inject()

    private val redirectUrl: String get() = requireArguments().getString(ARG_REDIRECT_URL).orEmpty()

    override fun handleUrl(url: String): Boolean {
        // An empty redirect would prefix-match every address, because every string starts with an
        // empty one, so it is ruled out first.
        if (redirectUrl.isEmpty() || !url.startsWith(redirectUrl)) return false
        router.goBack()
        return true
    }

    override fun handleBack(): Boolean {
        router.goBack()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadLink(requireArguments().getString(ARG_URL).orEmpty())
    }

    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_REDIRECT_URL = "arg_redirect_url"

        fun newInstance(url: String, redirectUrl: String) = MirPaymentWebViewFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_REDIRECT_URL, redirectUrl)
            }
        }
    }
}
