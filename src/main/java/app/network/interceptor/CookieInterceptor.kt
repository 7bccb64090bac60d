/*
 * Adds the cookies held by the application object to every outgoing request as one Cookie header.
 */
package app.network.interceptor

import android.content.Context
import app.resources.LkkApplication
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CookieInterceptor(context: Context) : Interceptor {
    private val app: LkkApplication = context.applicationContext as LkkApplication
    private var cookies: Map<String, String> = emptyMap()

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder: Request.Builder = chain.request().newBuilder()
        // Cookies are read again on each call, so an update shows up on the next request. If
        // accessibility is null or has no entries, the request is sent unchanged.
        cookies = app.accessibility?.cookies ?: emptyMap()
        // All entries share one Cookie header, so {a=1, b=2} adds "a=1; b=2".
        if (cookies.isNotEmpty()) {
            requestBuilder.addHeader("Cookie", cookies.entries.joinToString("; ") { (name, value) -> "$name=$value" })
        }

        return chain.proceed(requestBuilder.build())
    }
}
