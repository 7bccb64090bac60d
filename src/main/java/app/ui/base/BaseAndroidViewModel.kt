package app.ui.base

import android.app.Application
import app.core.live.ConsumableValue
import androidx.lifecycle.AndroidViewModel as a_2
import androidx.lifecycle.MutableLiveData as o_2
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

abstract class BaseAndroidViewModel(app: Application) : a_2(app) {

    protected val disposables = CompositeDisposable()

    val errorEvents = o_2<ConsumableValue<Throwable>>()
    val messageEvents = o_2<ConsumableValue<String>>()

    override fun onCleared() {
        disposables.clear()
    }

    /**
     * Collects the receiver into disposables, so the single call in onCleared() covers all of them.
     */
    protected fun Disposable.addDisposable() {
        disposables += this
    }

    /** Keeps the subscription until the view model is cleared, as [addDisposable]. */
    protected fun Disposable.untilDestroy() {
        disposables += this
    }

    @JvmName("addDisposableOf")
    protected fun addDisposable(disposable: Disposable) {
        disposables += disposable
    }
}
