package app.core

/**
 * A value that may be absent (the app's minSdk predates java.util.Optional).
 */
class Optional<T> internal constructor(private val value: T?) {

    val isPresent: Boolean
        get() = value != null

    fun get(): T? = value

    fun orNull(): T? = value

    fun valueOrNull(): T? = value

    companion object {
        @JvmStatic
        fun <T> empty(): Optional<T> = Optional(null)

        @JvmStatic
        fun <T> of(value: T): Optional<T> = Optional(value)
    }
}

/** The value of this Single as an [Optional]; a failure gives an empty one. */
fun <T> io.reactivex.Single<T>.toOptional(): io.reactivex.Single<Optional<T>> =
    map<Optional<T>> { Optional.of(it) }.onErrorReturn { Optional.empty() }

/** As [toOptional]; with [catchErrors] false a failure stays a failure. */
fun <T> io.reactivex.Single<T>.toOptional(catchErrors: Boolean): io.reactivex.Single<Optional<T>> =
    if (catchErrors) toOptional() else map<Optional<T>> { Optional.of(it) }
