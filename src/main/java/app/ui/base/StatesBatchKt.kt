/*
 * Extension functions that subscribe an RxJava source and report its progress into a StatesBatch.
 * Each one observes on postScheduler, the Android main thread by default, and posts loading true
 * on subscribe. It then sends values through postData and errors through postError, and both of
 * those turn loading off.
 */
package app.ui.base

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Success posts Unit as data, so observers get one item when the work completes.
 */
fun Completable.subscribeCompletable(
    statesBatch: StatesBatch<Unit>,
    postScheduler: Scheduler = AndroidSchedulers.mainThread()
): Disposable {
    return this.observeOn(postScheduler)
        .doOnSubscribe { statesBatch.postLoading(true) }
        .subscribe(Action { statesBatch.postData(Unit) }) {
            statesBatch.postError(it)
        }
}

/**
 * A Maybe that completes empty never calls postData, so doOnComplete turns loading off there and
 * leaves data unchanged.
 */
fun <T> Maybe<T>.subscribeFlowable(
    statesBatch: StatesBatch<T>,
    postScheduler: Scheduler = AndroidSchedulers.mainThread()
): Disposable {
    return this.observeOn(postScheduler)
        .doOnSubscribe { statesBatch.postLoading(true) }
        .doOnComplete { statesBatch.postLoading(false) }
        .subscribe(
            Consumer { data ->
                statesBatch.postData(data)
            }
        ) { error ->
            statesBatch.postError(error)
        }
}

/**
 * Each emission posts data and sets loading false. After the first of three items, loading stays
 * false while the other two arrive, and completion posts nothing.
 */
fun <T> Observable<T>.subscribeObservable(
    statesBatch: StatesBatch<T>,
    postScheduler: Scheduler = AndroidSchedulers.mainThread()
): Disposable {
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
 * A Single ends with exactly one postData or one postError.
 */
fun <T> Single<T>.subscribeSingle(
    statesBatch: StatesBatch<T>,
    postScheduler: Scheduler = AndroidSchedulers.mainThread()
): Disposable {
    return this.observeOn(postScheduler)
        .doOnSubscribe { statesBatch.postLoading(true) }
        .subscribe(
            Consumer { data ->
                statesBatch.postData(data)
            }
        ) { error ->
            statesBatch.postError(error)
        }
}

/**
 * [subscribeSingle] for callers that pass the source as an argument.
 */
fun <T> subscribeSingle(single: Single<T>, sub: StatesBatch<T>): Disposable = single.subscribeSingle(sub)
