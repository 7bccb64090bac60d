package app.ui.base

import android.app.Application
import app.core.live.ConsumableValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

abstract class BaseAndroidViewModel(app: Application) : AndroidViewModel(app) {

    protected val disposables = CompositeDisposable()

    val errorEvents = MutableLiveData<ConsumableValue<Throwable>>()
    val messageEvents = MutableLiveData<ConsumableValue<String>>()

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
