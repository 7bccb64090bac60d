/*
 * Gives this package app.profile.Optional by the name Optional.
 */
package app.client.core.data

typealias Optional<T> = app.profile.Optional<T>
