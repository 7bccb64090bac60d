/*
 * Base fragment showing a WebView with a toolbar and a progress bar; it passes link handling and
 * back navigation to subclasses through handleUrl and handleBack. The view binding exists only
 * between onViewCreated and onDestroyView: binding throws outside that span, while WebView
 * callbacks read bindingOrNull so that late page events do nothing. onActivityCreated wires the
 * toolbar back button and configures the WebView; loadLink needs the view to exist.
 */
package app.ranking.web

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.R
import app.databinding.WebPageBinding
import app.ext.setGone
import app.ui.base.BaseMvpFragment
import app.ui.base.ConnectionAware
import app.ui.web.AppWebViewClient
import ru.valledex.lkkcomu.view.ranking.RankDialogFragment

abstract class WebPageFragment : BaseMvpFragment(), ConnectionAware {

    override val layoutResource = R.layout.web_page

    private var bindingOrNull: WebPageBinding? = null

    private val binding: WebPageBinding
        get() = checkNotNull(bindingOrNull) { "binding is not initialized" }

    /**
     * Returning true keeps the WebView from loading the URL itself when it is asked through
     * shouldOverrideUrlLoading.
     */
    abstract fun handleUrl(url: String): Boolean

    abstract fun handleBack(): Boolean

    override fun handleBackPress(): Boolean {
        return handleBack()
    }

    fun loadLink(link: String) {
        binding.webView.loadUrl(link)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true

        // Both shouldOverrideUrlLoading overloads send the URL to handleUrl, so older and newer
        // WebView versions behave alike.
        binding.webView.webViewClient = object : AppWebViewClient(requireContext()) {

            override fun onPageFinished(view: WebView?, url: String?) {
                bindingOrNull?.progressBar?.setGone(true)
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                bindingOrNull?.progressBar?.setGone(false)
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean =
                    handleUrl(url)

            // WebView calls this on a background thread for every resource, not only for page
            // navigations, so handleUrl also sees subresource URLs. The work is posted to the UI
            // thread and the default response is returned without waiting for it.
            override fun shouldInterceptRequest(
                view: WebView?, request: WebResourceRequest?
            ): WebResourceResponse? {
                // A request URL containing "qr.nspk.ru" first runs handleBack and then opens the
                // URL in an outside app via ACTION_VIEW.
                activity?.runOnUiThread {
                    handleUrl(request?.url.toString())

                    // QR payment links are handed over to an external app
                    if (request?.url.toString()
                            .contains("qr.nspk.ru", ignoreCase = true)
                    ) {
                        handleBack()
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(request?.url.toString())))
                    }
                }

                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean =
                    handleUrl(request?.url.toString())
        }
    }

    fun showRankingDialog() {
        RankDialogFragment()
                .show(childFragmentManager, "ranking")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view that already exists instead of inflating a new one.
        bindingOrNull = WebPageBinding.bind(requireView())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed views.
        bindingOrNull = null
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so the binding is already set.
        binding.toolbar.setNavigationOnClickListener { handleBack() }
        setupWebView()
    }
}
