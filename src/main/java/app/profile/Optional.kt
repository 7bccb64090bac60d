package app.profile

import io.reactivex.Single

/**
 * A value that may be missing, together with the error that made it missing.
 */
class Optional<T>(val data: T?, val error: Throwable? = null) {

    val value: T? get() = data

    fun isNotEmpty(): Boolean = data != null

    fun isEmpty(): Boolean = data == null

    fun isError(): Boolean = error != null

    fun getOrDefault(default: T): T = data ?: default

    fun toNullable(): T? = data

    companion object {
        fun <T> empty(): Optional<T> = Optional(null)
    }
}

fun <T> T?.toOptional(): Optional<T> = Optional(this)

/**
 * With catchErrors an error becomes an empty Optional that carries it; otherwise it passes on.
 */
fun <T : Any> Single<T>.toOptionalSingle(catchErrors: Boolean): Single<Optional<T>> =
    map { Optional(it) }.onErrorResumeNext { e: Throwable ->
        if (catchErrors) Single.just(Optional<T>(null, e)) else Single.error(e)
    }
