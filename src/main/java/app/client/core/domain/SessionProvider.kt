/*
 * Lets this package's callers import app.core.base.domain.SessionProvider under the same short
 * name.
 */
package app.client.core.domain

typealias SessionProvider = app.core.base.domain.SessionProvider
