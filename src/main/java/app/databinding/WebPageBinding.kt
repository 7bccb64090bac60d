package app.databinding

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of the web_page layout, looked up by id. */
class WebPageBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val webView: WebView = root.findViewById(R.id.web_view)
    val progressBar: ProgressBar? = root.findViewById(R.id.web_progress_bar)

    companion object {
        @JvmStatic
        fun bind(view: View): WebPageBinding = WebPageBinding(view)
    }
}
