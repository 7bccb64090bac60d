/*
 * Backs each channel with its own BehaviorSubject created without an initial value, so observers
 * get nothing until the first push, then the latest value and every later one.
 */
package app.promocode

import io.reactivex.subjects.BehaviorSubject

class NumberRelayImpl : NumberRelay {

    private val numberSubject: BehaviorSubject<String> = BehaviorSubject.create()

    private val secondNumberSubject: BehaviorSubject<String> = BehaviorSubject.create()

    override fun pushNumber(number: String) {
        numberSubject.onNext(number)
    }

    override fun observeNumbers(): BehaviorSubject<String> =
        numberSubject

    override fun observeSecondNumbers(): BehaviorSubject<String> =
        secondNumberSubject

    override fun pushSecondNumber(number: String) {
        secondNumberSubject.onNext(number)
    }
}
