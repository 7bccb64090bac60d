package app.ui.base

import app.core.live.ConsumableValue
import b.r.o_2
import b.r.v
import g.a.b0.b_2

abstract class BaseViewModel : v() {

    private val disposables = g.a.b0.a_2()

    /**
     * These fields are private and read through getters, unlike the public properties in
     * BaseAndroidViewModel.
     */
    private val errorEvents = o_2<ConsumableValue<Throwable>>()
    private val messageEvents = o_2<ConsumableValue<String>>()

    override fun p() {
        disposables.d()
    }

    fun getErrorEvents(): o_2<ConsumableValue<Throwable>> {
        return errorEvents
    }

    fun getMessageEvents(): o_2<ConsumableValue<String>> {
        return messageEvents
    }

    /**
     * Collects the receiver into disposables, so p() handles every registered subscription.
     */
    protected fun b_2.addDisposable() {
        g.a.i0.a_2.b(disposables, this)
    }
}
