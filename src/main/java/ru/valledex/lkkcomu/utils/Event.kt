package ru.valledex.lkkcomu.utils

/**
 * A value for one-time handling through LiveData: the first getContentIfNotHandled returns it, later calls
 * return null.
 */
class Event<out T>(private val content: T) {

    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}
