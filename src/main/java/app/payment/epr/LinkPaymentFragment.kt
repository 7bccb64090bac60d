/*
 * Shows a web page whose back presses and loaded URLs are handed to a RedirectViewModel, which is
 * created with the link key stored in the fragment arguments. Once the view is ready, the fragment
 * watches two one-shot event streams: dialog events open the ranking dialog, and title events load
 * the given link into the page.
 */
package app.payment.epr

import android.os.Bundle
import app.ranking.web.WebPageFragment
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LinkPaymentFragment : WebPageFragment() {

    override fun handleBack(): Boolean {
        return viewModel.onContinue()
    }

    override fun handleUrl(url: String): Boolean {
        return viewModel.handleRedirectUrl(url)
    }

    private val viewModel by viewModel<RedirectViewModel> {
        // A fragment built without newInstance gives the view model a null key.
        parametersOf(arguments?.getString(ARG_LINK_KEY))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.dialogEvents.observe(viewLifecycleOwner, BaseMvpFragment.StateObserver {
            it?.contentIfNotHandled ?: return@StateObserver
            showRankingDialog()
        })
        viewModel.titleEvents.observe(viewLifecycleOwner, BaseMvpFragment.StateObserver {
            loadLink(it?.contentIfNotHandled ?: return@StateObserver)
        })
    }

    companion object {
        private const val ARG_LINK_KEY = "arg_link_key"
        fun newInstance(linkKey: String?) = LinkPaymentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_LINK_KEY, linkKey)
            }
        }
    }
}
