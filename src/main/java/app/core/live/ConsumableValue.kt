/*
 * Wraps a value so getContentIfNotHandled and contentIfNotHandled return it once, then null, while
 * peekContent always returns it.
 */
package app.core.live

/**
 * Wrapper for data/value for action ONLY ONE time. */
open class ConsumableValue<T>(private val content: T) {

    private var handled = false

    fun getContentIfNotHandled(): T? {

        if (handled) return null

        handled = true

        return content
    }

    val contentIfNotHandled: T?
        @JvmName("contentIfNotHandledValue") get() = getContentIfNotHandled()

    fun peekContent(): T {

        return content
    }
}
