/*
 * Declares a single refresh operation for implementers to provide.
 */
package app.filter.services

interface Refreshable {

    fun refresh()
}
