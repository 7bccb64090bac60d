/*
 * Gives this package the shared app.core.base.domain.SessionProvider by its short name.
 */
package app.client.core.account

typealias SessionProvider = app.core.base.domain.SessionProvider
