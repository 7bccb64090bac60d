/*
 * Lets this package use the base domain SessionProvider by its plain name.
 */
package app.main.core.domain

typealias SessionProvider = app.core.base.domain.SessionProvider
