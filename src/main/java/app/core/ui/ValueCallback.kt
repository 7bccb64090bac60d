/*
 * Single-method callback that delivers one untyped, possibly null result.
 */
package app.core.ui

interface ValueCallback {
    fun onResult(value: Any?)
}
