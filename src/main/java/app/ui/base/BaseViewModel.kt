/*
 * Base view model that owns one CompositeDisposable and two event streams for errors and messages
 * wrapped in ConsumableValue. Every registration helper adds to that composite, so onCleared ends
 * all of them. The getters return MutableLiveData, so callers can post to these streams as well as
 * observe them.
 */
package app.ui.base

import app.core.live.ConsumableValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

abstract class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    private val errorEvents = MutableLiveData<ConsumableValue<Throwable>>()
    private val messageEvents = MutableLiveData<ConsumableValue<String>>()

    override fun onCleared() {
        disposables.clear()
    }

    fun getErrorEvents(): MutableLiveData<ConsumableValue<Throwable>> {
        return errorEvents
    }

    fun getMessageEvents(): MutableLiveData<ConsumableValue<String>> {
        return messageEvents
    }

    /**
     * Collects the receiver into disposables, so onCleared() handles every registered subscription.
     */
    protected fun Disposable.addDisposable() {
        disposables += this
    }

    /**
     * The extension addDisposable compiles to addDisposable(Disposable), the same JVM signature as
     * this method, so this method needs a different JVM name.
     */
    @JvmName("addDisposableOf")
    protected fun addDisposable(disposable: Disposable) {
        disposables += disposable
    }

    protected fun Disposable.disposeOnDestroy() {
        disposables += this
    }

    protected fun Disposable.untilDestroy() {
        disposables += this
    }

    protected fun Disposable.addTo() {
        disposables += this
    }
}
