package app.di

import app.resources.LkkApplication
import ru.valledex.lkkcomu.data.DynamicUrlProvider as BaseUrlProvider

/**
 * Where requests to the placeholder host "mock" really go (UrlRewriteInterceptor): scheme, host
 * and port of [mockUrl], path segment [path] (the flavour's gate).
 * [mockUrl] is the flavour's base URL unless the system property [MOCK_URL_PROPERTY] names
 * another server (e.g. http://127.0.0.1:8080), or it is set here before the first request.
 */
class DynamicUrlProvider(private val baseUrlProvider: BaseUrlProvider, private val app: LkkApplication) {

    var mockUrl: String = System.getProperty(MOCK_URL_PROPERTY) ?: baseUrlProvider.baseUrl

    val path: String
        get() = app.getGateName()

    companion object {
        const val MOCK_URL_PROPERTY = "lkk.mockUrl"
    }
}
