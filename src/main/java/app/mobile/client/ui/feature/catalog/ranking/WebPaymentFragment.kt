/*
 * Hosts a web payment page in a WebView and ties its exits to RankingViewModel. The toolbar
 * navigation and the back press both call onRankingClick, which either posts a rating prompt that
 * this fragment shows as a dialog or leaves the page. A custom WebView client watches outgoing
 * requests. On the finished-payment request it logs the metric and notifies the order listener.
 */
package app.mobile.client.ui.feature.catalog.ranking

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.mobile.client.R
import app.mobile.client.databinding.WebPaymentBinding
import app.ui.base.BaseMvpFragment
import app.ui.base.BaseMvpFragment.LiveDataObserver
import app.mobile.client.ui.feature.web.BaseWebViewClient
import app.core.live.ConsumableValue
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.view.ranking.RankDialogFragment

class WebPaymentFragment : BaseMvpFragment() {

    override val layoutResource: Int = R.layout.fragment_web_payment
    /**
     * Only the account number is passed here; the injector supplies the view model's other
     * constructor values.
     */
    private val rankingViewModel: RankingViewModel by viewModel {
        parametersOf(
        requireArguments().getString(ARG_ACCOUNT_NUMBER)
        )
    }

    private val url: String? by lazy { requireArguments().getString(ARG_URL) }

    private var binding: WebPaymentBinding? = null
    /**
     * Throws IllegalStateException if read before onViewReady assigns binding.
     */
    private val requireBinding: WebPaymentBinding
        get() = binding ?: error("binding is not initialized")

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewReady() {
        binding = WebPaymentBinding.bind(requireView())
        requireBinding.toolbar.setNavigationOnClickListener { rankingViewModel.onRankingClick() }
        requireBinding.webView.settings.javaScriptEnabled = true
        requireBinding.webView.webViewClient = object : BaseWebViewClient(requireContext()) {
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // The match uses exact URI equality with one fixed address, so a different query
                // string or scheme does not count. WebView calls shouldInterceptRequest on a
                // background thread, so these two calls run off the main thread.
                if (request?.url == Uri.parse("https://web.rbsuat.com/vbrr/rest/getFinishedPaymentInfo.do")) {
                    rankingViewModel.sendPaymentEvent()
                    rankingViewModel.listener.onAction {}
                }
                // Returning the parent's result leaves the request itself unchanged.
                return super.shouldInterceptRequest(view, request)
            }
        }
        requireBinding.webView.loadUrl(url ?: "")
        rankingViewModel.rankingLiveData.observe(
            viewLifecycleOwner,
            LiveDataObserver { value: ConsumableValue<Unit>? ->
                if (value?.getContentIfNotHandled() != null) {
                    showRankingDialog()
                }
            }
        )
    }

    /**
     * Runs the ranking flow, which shows the rating dialog or leaves the page, and takes the press.
     */
    override fun handleBackPress(): Boolean {
        rankingViewModel.onRankingClick()
        return true
    }

    fun showRankingDialog() {
        RankDialogFragment().show(childFragmentManager, "ranking")
    }

    override fun onPause() {
        super.onPause()
        // Pops the child manager's back stack each time the fragment pauses; the pop is
        // asynchronous.
        childFragmentManager.popBackStack()
    }

    companion object {

        private const val ARG_URL = "url"
        private const val ARG_ACCOUNT_NUMBER = "arg_account_number"

        fun newInstance(url: String, accountNumber: String) = WebPaymentFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_ACCOUNT_NUMBER, accountNumber)
            }
        }
    }
}
