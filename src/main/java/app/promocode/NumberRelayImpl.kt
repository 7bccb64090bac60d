package app.promocode

import g.a.k0.a_2

class NumberRelayImpl : NumberRelay {

    /**
     * Each channel has its own field, so observers of one never see pushes to the other.
     */
    private val numberSubject: a_2<String> = a_2.f()

    private val secondNumberSubject: a_2<String> = a_2.f()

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
