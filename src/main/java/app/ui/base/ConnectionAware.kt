/*
 * Declares one back-press hook that reports a Boolean result.
 */
package app.ui.base

interface ConnectionAware {
    fun handleBackPress(): Boolean
}
