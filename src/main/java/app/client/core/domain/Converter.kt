package app.client.core.domain

/** Checks a [P] and gives the result of the check as an [R]. */
interface Converter<P, R> {

    fun validate(params: P): R

    fun apply(params: P): R = validate(params)
}
