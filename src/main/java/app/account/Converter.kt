package app.account

/** Works out an [R] from a [P]: the account use cases' common shape. */
interface Converter<P, R> {

    fun execute(params: P): R
}
