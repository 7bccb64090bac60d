package app.auth

/** The accounts store, [app.account.balance.AccountRepository], under the name this package's callers import. */
typealias AccountRepository = app.account.balance.AccountRepository
