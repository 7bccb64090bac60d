package app.client.core.domain

/**
 * Holds a value that may be absent.
 */
class Box<T>(val value: T?) {

    fun isEmpty(): Boolean = value == null
}
