package app.client.core.common

/** The app's one error log, [app.account.Logger], under the name this package's callers import. */
typealias Logger = app.account.Logger
