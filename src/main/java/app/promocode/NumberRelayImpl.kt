package app.promocode

import io.reactivex.subjects.BehaviorSubject as a_2

class NumberRelayImpl : NumberRelay {

    /**
     * Each channel has its own field, so observers of one never see pushes to the other.
     */
    private val numberSubject: a_2<String> = a_2.create()

    private val secondNumberSubject: a_2<String> = a_2.create()

    override fun pushNumber(number: String) {
        numberSubject.onNext(number)
    }

    override fun observeNumbers(): a_2<String> =
        numberSubject

    override fun observeSecondNumbers(): a_2<String> =
        secondNumberSubject

    override fun pushSecondNumber(number: String) {
        secondNumberSubject.onNext(number)
    }
}
