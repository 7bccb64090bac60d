/*
 * Rewrites each request URL from DynamicUrlProvider before it is sent, and logs the URL before and
 * after. A host named "mock" gets the scheme, host and port of mockUrl. The provider's path is
 * then split on "/" and merged into the path segments.
 */
package app.network.interceptor

import app.di.DynamicUrlProvider
import app.client.core.domain.Logger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class UrlRewriteInterceptor(private val dynamicUrlProvider: DynamicUrlProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val initUrl = request.url
        Logger.debug("Url before: $initUrl")

        val newUrlBuilder = initUrl.newBuilder()

        if (initUrl.host == "mock") {
            val updUrl = dynamicUrlProvider.mockUrl.toHttpUrlOrNull()!!
            newUrlBuilder.scheme(updUrl.scheme)
                .host(updUrl.host)
                .port(updUrl.port)
        }

        // Example: /mock/items with path "v2/extra" gives /v2/items/extra. The first piece
        // replaces the "mock" segment and the rest are appended. Without a "mock" segment, every
        // piece is appended.
        val mockSegmentIndex = initUrl.pathSegments.indexOf("mock")
        dynamicUrlProvider.path.split("/").forEachIndexed { segmentIndex, segment ->
            if (segmentIndex == 0 && mockSegmentIndex >= 0) newUrlBuilder.setPathSegment(mockSegmentIndex, segment)
            else newUrlBuilder.addPathSegment(segment)
        }

        val newUrl = newUrlBuilder.build()

        Logger.debug("Url after: $newUrl")

        request.newBuilder()
            .url(newUrl)
            .build()
            .also {
                // The return inside also sends the rewritten request and ends intercept with its
                // response.
                return chain.proceed(it)
            }
    }
}
