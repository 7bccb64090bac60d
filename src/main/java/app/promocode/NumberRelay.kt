package app.promocode

import io.reactivex.subjects.BehaviorSubject as a_2

/**
 * Carries number strings on two separate channels, first and second.
 */
interface NumberRelay {
    fun pushNumber(number: String)
    fun pushSecondNumber(number: String)
    fun observeNumbers(): a_2<String>
    fun observeSecondNumbers(): a_2<String>
}
