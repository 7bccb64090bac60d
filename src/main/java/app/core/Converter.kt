package app.core

/** Turns a [P] into an [R]. */
interface Converter<P, R> {

    fun convert(params: P): R
}
