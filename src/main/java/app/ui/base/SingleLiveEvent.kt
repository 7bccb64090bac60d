package app.ui.base

import b.r.j_2
import b.r.o_2
import b.r.p

/**
 * An implementation of [o_2] that passes each non-null value to the observer
 * and afterwards immediately clears it ("consuming" it). This
 * gives the semantics of a one-time event rather than a state change.
 */
class SingleLiveEvent<T> : o_2<T>() {
    override fun f(owner: j_2, observer: p<in T>) {
        // The cleared null passes through this wrapper too; returning early on null keeps it from
        // reaching the observer.
        super.f(owner) { o ->
            if (o == null) return@f

            observer.a(o)

            // Clears this event so it is delivered only once.
            l(null)
        }
    }
}
