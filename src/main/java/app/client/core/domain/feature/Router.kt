package app.client.core.domain.feature

/** The app's router, [app.account.view.AccountView], under the name this package's callers import. */
typealias Router = app.account.view.AccountView
