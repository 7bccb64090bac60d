package app.client.core.common.domain.cache

/** The session cache, [app.account.cache.CacheInteractor], under the name this package's callers import. */
typealias CacheInteractor = app.account.cache.CacheInteractor
