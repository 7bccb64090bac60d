/*
 * Declares two independent string channels, each replaying its latest value to new observers.
 */
package app.promocode

import io.reactivex.subjects.BehaviorSubject

interface NumberRelay {
    fun pushNumber(number: String)
    fun pushSecondNumber(number: String)
    fun observeNumbers(): BehaviorSubject<String>
    fun observeSecondNumbers(): BehaviorSubject<String>
}
