package app.flags

import g.a.l_2

/**
 * Implementations provide a single Boolean flag through observeFlag.
 */
interface BooleanFlagSource {
    fun observeFlag(): l_2<Boolean>
}
