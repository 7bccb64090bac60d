package app.ui.base

import androidx.lifecycle.LifecycleOwner as j_2
import androidx.lifecycle.MutableLiveData as o_2
import androidx.lifecycle.Observer as p

/**
 * An implementation of [o_2] that passes each non-null value to the observer
 * and afterwards immediately clears it ("consuming" it). This
 * gives the semantics of a one-time event rather than a state change.
 */
class SingleLiveEvent<T> : o_2<T>() {
    override fun observe(owner: j_2, observer: p<in T>) {
        // The cleared null passes through this wrapper too; returning early on null keeps it from
        // reaching the observer.
        super.observe(owner) { o ->
            if (o == null) return@observe

            observer.onChanged(o)

            // Clears this event so it is delivered only once.
            setValue(null)
        }
    }
}
