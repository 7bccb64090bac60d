package app.promocode

import g.a.k0.a_2

/**
 * Carries number strings on two separate channels, first and second.
 */
interface NumberRelay {
    fun pushNumber(number: String)
    fun pushSecondNumber(number: String)
    fun observeNumbers(): a_2<String>
    fun observeSecondNumbers(): a_2<String>
}
