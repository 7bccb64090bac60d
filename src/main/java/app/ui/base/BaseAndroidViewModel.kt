package app.ui.base

import android.app.Application
import app.core.live.ConsumableValue
import b.r.a_2
import b.r.o_2
import g.a.b0.b_2

abstract class BaseAndroidViewModel(app: Application) : a_2(app) {

    protected val disposables = g.a.b0.a_2()

    val errorEvents = o_2<ConsumableValue<Throwable>>()
    val messageEvents = o_2<ConsumableValue<String>>()

    override fun p() {
        disposables.d()
    }

    /**
     * Collects the receiver into disposables, so the single call in p() covers all of them.
     */
    protected fun b_2.addDisposable() {
        g.a.i0.a_2.b(disposables, this)
    }
}
