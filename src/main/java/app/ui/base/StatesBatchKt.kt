package app.ui.base

import g.a.b0.b_2
import g.a.d0.a_2
import g.a.d0.f_2
import g.a.h_2
import g.a.t
import g.a.u

/**
 * Loading is set on subscribe. Completion posts Unit, which also clears loading.
 */
fun g.a.b_2.subscribeCompletable(
    statesBatch: StatesBatch<Unit>,
    postScheduler: t = g.a.a0.c.a_2.a()
): b_2 {
    return this.u(postScheduler)
        .n { statesBatch.postLoading(true) }
        .y(a_2 { statesBatch.postData(Unit) }) {
            statesBatch.postError(it)
        }
}

fun <T> h_2<T>.subscribeFlowable(
    statesBatch: StatesBatch<T>,
    postScheduler: t = g.a.a0.c.a_2.a()
): b_2 {
    return this.k(postScheduler)
        .f { statesBatch.postLoading(true) }
        .m(
            f_2 { data ->
                statesBatch.postData(data)
            }
        ) { error ->
            statesBatch.postError(error)
        }
}

fun <T> g.a.l_2<T>.subscribeObservable(
    statesBatch: StatesBatch<T>,
    postScheduler: t = g.a.a0.c.a_2.a()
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
    postScheduler: t = g.a.a0.c.a_2.a()
): b_2 {
    return this.D(postScheduler)
        .p { statesBatch.postLoading(true) }
        .I(
            f_2 { data ->
                statesBatch.postData(data)
            }
        ) { error ->
            statesBatch.postError(error)
        }
}
