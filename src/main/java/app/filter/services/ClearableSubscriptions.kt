/*
 * Declares a single operation for clearing held subscriptions.
 */
package app.filter.services

interface ClearableSubscriptions {

    fun clearSubscriptions()
}
