package app.data

/** [app.core.Converter] under the name this package's callers import. */
typealias Converter<P, R> = app.core.Converter<P, R>
