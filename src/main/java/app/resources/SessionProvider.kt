/*
 * Lets this package use app.core.base.domain.SessionProvider; one type with two names.
 */
package app.resources

typealias SessionProvider = app.core.base.domain.SessionProvider
