package app.mobile.core.util.ext

import io.reactivex.Maybe

/**
 * Runs [block] on [receiver] when the result is subscribed. A null result completes empty; an error is passed to
 * [onError] and also completes empty.
 */
fun <T, R : Any> safeRun(receiver: T, block: T.() -> R?, onError: (Throwable) -> Unit): Maybe<R> =
    Maybe.fromCallable<R> { receiver.block() }
        .doOnError(onError)
        .onErrorComplete()
