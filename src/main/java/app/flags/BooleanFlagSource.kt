package app.flags

import io.reactivex.Observable as l_2

/**
 * Implementations provide a single Boolean flag through observeFlag.
 */
interface BooleanFlagSource {
    fun observeFlag(): l_2<Boolean>
}
