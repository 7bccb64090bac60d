package app.ui.web

import android.content.Context
import android.webkit.WebViewClient

/** The WebViewClient of the app's web pages; the context is there for the screens' own overrides. */
open class AppWebViewClient(protected val context: Context) : WebViewClient()
