package app.session

/** [app.core.base.domain.SessionProvider] under the name this package's callers import. */
typealias SessionProvider = app.core.base.domain.SessionProvider
