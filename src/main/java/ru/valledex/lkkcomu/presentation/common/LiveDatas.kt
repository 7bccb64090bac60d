/*
 * Connects Rx results to LiveData for screens. ResourceLiveData keeps one request's data, loading
 * flag and errors. The subscribe helpers post loading when subscribed, then the result or the
 * error. Errors go through EventLiveData, so each is delivered once.
 */
package ru.valledex.lkkcomu.presentation.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * A value delivered once to one observer.
 */
class EventLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only the first observer callback after a set finds pending true and clears it. Later
        // observers, and observers attached again after rotation, receive nothing.
        super.observe(owner) { value -> if (pending.compareAndSet(true, false)) observer.onChanged(value) }
    }

    override fun setValue(value: T?) {
        // pending must be set before super.setValue, which dispatches to observers at once.
        // postValue also ends up here on the main thread.
        pending.set(true)
        super.setValue(value)
    }
}

/**
 * Data, loading flag and errors of one request.
 */
open class ResourceLiveData<T> {
    val liveData: LiveData<T> = MutableLiveData()
    val data: LiveData<T> get() = liveData
    val loading: LiveData<Boolean> = MutableLiveData()
    val errors: LiveData<Throwable> = EventLiveData()

    fun postSuccess(value: T) {
        // Loading is cleared before the value is posted. Both go through postValue, so several
        // posts before the main thread runs keep only the last one.
        postLoading(false)
        (liveData as MutableLiveData<T>).postValue(value)
    }

    fun postError(error: Throwable) {
        postLoading(false)
        (errors as MutableLiveData<Throwable>).postValue(error)
    }

    fun postLoading(isLoading: Boolean) {
        (loading as MutableLiveData<Boolean>).postValue(isLoading)
    }
}

class StateLiveData<T> : ResourceLiveData<T>()

fun <T : Any> Single<T>.subscribeSingleTo(target: ResourceLiveData<T>): Disposable =
    doOnSubscribe { target.postLoading(true) }
        .subscribe({ target.postSuccess(it) }, { target.postError(it) })

fun <T : Any> Observable<T>.subscribeObservableTo(target: ResourceLiveData<T>): Disposable =
    doOnSubscribe { target.postLoading(true) }
        .subscribe({ target.postSuccess(it) }, { target.postError(it) })

fun Completable.subscribeCompletableTo(target: ResourceLiveData<Unit>): Disposable =
    doOnSubscribe { target.postLoading(true) }
        .subscribe({ target.postSuccess(Unit) }, { target.postError(it) })
