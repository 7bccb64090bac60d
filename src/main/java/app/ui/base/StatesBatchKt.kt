package app.ui.base

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable as b_2
import io.reactivex.functions.Action as a_2
import io.reactivex.functions.Consumer as f_2
import io.reactivex.Maybe as h_2
import io.reactivex.Scheduler as t
import io.reactivex.Single as u

/**
 * Loading is set on subscribe. Completion posts Unit, which also clears loading.
 */
fun Completable.subscribeCompletable(
    statesBatch: StatesBatch<Unit>,
    postScheduler: t = AndroidSchedulers.mainThread()
): b_2 {
    return this.observeOn(postScheduler)
        .doOnSubscribe { statesBatch.postLoading(true) }
        .subscribe(a_2 { statesBatch.postData(Unit) }) {
            statesBatch.postError(it)
        }
}

fun <T> h_2<T>.subscribeFlowable(
    statesBatch: StatesBatch<T>,
    postScheduler: t = AndroidSchedulers.mainThread()
): b_2 {
    return this.observeOn(postScheduler)
        .doOnSubscribe { statesBatch.postLoading(true) }
        .doOnComplete { statesBatch.postLoading(false) }
        .subscribe(
            f_2 { data ->
                statesBatch.postData(data)
            }
        ) { error ->
            statesBatch.postError(error)
        }
}

fun <T> Observable<T>.subscribeObservable(
    statesBatch: StatesBatch<T>,
    postScheduler: t = AndroidSchedulers.mainThread()
): b_2 {
    // Loading is set once at subscribe, and the first emitted item clears it. Later items only
    // replace the data.
    return this
        .observeOn(postScheduler)
        .doOnSubscribe { statesBatch.postLoading(true) }
        .subscribe(
            { data ->
                statesBatch.postData(data)
            },
            { error ->
                statesBatch.postError(error)
            }
        )
}

/**
 * Results are delivered on postScheduler, which defaults to one fixed scheduler unless the caller
 * passes another.
 */
fun <T> u<T>.subscribeSingle(
    statesBatch: StatesBatch<T>,
    postScheduler: t = AndroidSchedulers.mainThread()
): b_2 {
    return this.observeOn(postScheduler)
        .doOnSubscribe { statesBatch.postLoading(true) }
        .subscribe(
            f_2 { data ->
                statesBatch.postData(data)
            }
        ) { error ->
            statesBatch.postError(error)
        }
}

/**
 * [subscribeSingle] for callers that pass the source as an argument.
 */
fun <T> subscribeSingle(single: u<T>, sub: StatesBatch<T>): b_2 = single.subscribeSingle(sub)
