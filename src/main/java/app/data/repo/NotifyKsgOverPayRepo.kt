package app.data.repo

/** [app.client.core.domain.ksg.NotifyKsgOverPayRepo] under the name this package's callers import. */
typealias NotifyKsgOverPayRepo = app.client.core.domain.ksg.NotifyKsgOverPayRepo
