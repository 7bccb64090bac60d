/*
 * Builds one OkHttpClient and, from it, Retrofit builders. Every request runs through the three
 * interceptors in the order they are added. Replies are parsed with the given Gson, and calls are
 * adapted to RxJava through the error-handling factory.
 */
package app.di

import app.network.interceptor.CookieInterceptor
import app.network.interceptor.ResponseHandlingInterceptor
import app.network.interceptor.UrlRewriteInterceptor
import app.network.rxerror.RxErrorHandlingCallAdapterFactory
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Builds the HTTP client and the Retrofit builders of the API interfaces. */
object ServiceFactory {

    /**
     * Used for the connect, read and write limits, each 60 seconds on its own.
     */
    private const val TIMEOUT_SECONDS = 60L

    /**
     * The placeholder host is rewritten first, so the cookie and reply handling see the real
     * request.
     */
    fun createHttpClient(
        urlRewriteInterceptor: UrlRewriteInterceptor,
        cookieInterceptor: CookieInterceptor,
        responseHandlingInterceptor: ResponseHandlingInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(urlRewriteInterceptor)
        .addInterceptor(cookieInterceptor)
        .addInterceptor(responseHandlingInterceptor)
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    /**
     * Returns the builder, not a Retrofit, so callers may add more before build. Retrofit requires
     * baseUrl to end with "/". The adapter factory is given Schedulers.io().
     */
    fun createRetrofit(baseUrl: String, client: OkHttpClient, gson: Gson): Retrofit.Builder = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create(Schedulers.io()))
}
