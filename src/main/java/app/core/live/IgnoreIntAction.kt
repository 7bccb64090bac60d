package app.core.live

/**
 * Placeholder/helper for delegates setters */
object IgnoreIntAction : (Int) -> Unit {

    /**
     * Discards the value; serves as the no-op default for Int callbacks.
     */
    override fun invoke(v: Int) = onValue(v)

    fun onValue(code: Int) {}
}
