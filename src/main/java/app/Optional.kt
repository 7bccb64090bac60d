package app

/** [app.core.Optional] under the name this package's callers import. */
typealias Optional<T> = app.core.Optional<T>
