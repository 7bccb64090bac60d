/*
 * Acts as a Retrofit call adapter factory that delegates to the RxJava2 adapter and then attaches
 * an error handler to the stream it returns. When a Single, Maybe, Observable, Flowable or
 * Completable fails, the handler logs the request through logError and re-emits the error from
 * mapError. The inner adapter uses the outer instance's helpers.
 */
package app.network.rxerror

import app.client.core.domain.Logger
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.Request
import okio.Buffer
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type
import java.util.Locale

/**
 * Wraps the RxJava2 call adapters so that failed requests are logged
 * and their errors passed on through [mapError].
 */
class RxErrorHandlingCallAdapterFactory private constructor(scheduler: Scheduler) : CallAdapter.Factory() {

    /**
     * Built with createWithScheduler, so the delegated streams subscribe on the given scheduler by
     * default.
     */
    private val rxAdapterFactory: RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(scheduler)

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<Any, Any>? {
        // Returns null when the RxJava2 factory cannot handle the return type, which lets Retrofit
        // try its other factories.
        val rxCallAdapter = rxAdapterFactory.get(returnType, annotations, retrofit) ?: return null
        @Suppress("UNCHECKED_CAST")
        return RxErrorHandlingCallAdapter(rxCallAdapter as CallAdapter<Any, Any>)
    }

    inner class RxErrorHandlingCallAdapter(private val wrapped: CallAdapter<Any, Any>)
        : CallAdapter<Any, Any> {

        override fun responseType(): Type {
            return wrapped.responseType()
        }

        override fun adapt(call: Call<Any>): Any {
            // The wrapped adapter's result is matched by its RxJava type, and any other object is
            // returned unchanged. The Observable branch names the Function type to select that
            // onErrorResumeNext overload.
            val rxError = (wrapped.adapt(call) as Any)
            return when (rxError) {
                is Single<*> ->
                    rxError.onErrorResumeNext { t: Throwable ->
                        logError(call, t)
                        Single.error(mapError(t))
                    }
                is Maybe<*> ->
                    rxError.onErrorResumeNext { t: Throwable ->
                        logError(call, t)
                        Maybe.error(mapError(t))
                    }
                is Observable<*> ->
                    rxError.onErrorResumeNext(Function<Throwable, Observable<Nothing>> { t: Throwable ->
                        logError(call, t)
                        Observable.error(mapError(t))
                    })
                is Flowable<*> ->
                    rxError.onErrorResumeNext { t: Throwable ->
                        logError(call, t)
                        Flowable.error(mapError(t))
                    }
                is Completable ->
                    rxError.onErrorResumeNext { t: Throwable ->
                        logError(call, t)
                        Completable.error(mapError(t))
                    }
                else -> rxError
            }
        }
    }

    /**
     * Copies the headers without Authorization and Request-Tag before logging them, and formats
     * the message with Locale.US.
     */
    private fun logError(call: Call<Any>, t: Throwable) {
        val request = call.request()
        Logger.error(
                String.format(
                        Locale.US,
                        "HttpException.\n" +
                                "Error Message: %s\n" +
                                "Request Method: %s, Url: %s\n" +
                                "Headers: %s\n" +
                                "Request Body: %s",
                        t.message,
                        request.method,
                        request.url,
                        request.headers.newBuilder().removeAll("Authorization").removeAll("Request-Tag").build(),
                        bodyToString(request)
                ),
                t
        )
    }

    private fun bodyToString(request: Request): String {
        // A request without a body is logged as "Empty body". Otherwise the body is written into
        // an okio Buffer, read back as UTF-8, and the buffer is closed by use.
        request.body ?: return "Empty body"
        return Buffer().use {
            request.newBuilder().build().body?.writeTo(it)
            it.readUtf8()
        }
    }

    private fun mapError(e: Throwable): Throwable {
        // Returns the throwable unchanged, so subscribers receive the original error.
        return e
    }

    companion object {
        @JvmStatic
        fun create(scheduler: Scheduler): CallAdapter.Factory {
            return RxErrorHandlingCallAdapterFactory(scheduler)
        }
    }
}
