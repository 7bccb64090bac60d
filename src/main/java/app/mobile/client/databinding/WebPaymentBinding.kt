package app.mobile.client.databinding

import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of fragment_web_payment, looked up by id. */
class WebPaymentBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.web_payment_toolbar)
    val webView: WebView = root.findViewById(R.id.web_payment_web_view)

    companion object {
        @JvmStatic
        fun bind(view: View): WebPaymentBinding = WebPaymentBinding(view)
    }
}
