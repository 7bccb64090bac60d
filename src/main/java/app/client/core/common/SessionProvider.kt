/*
 * Gives this package the shared app.core.base.domain.SessionProvider by its short name.
 */
package app.client.core.common

typealias SessionProvider = app.core.base.domain.SessionProvider
