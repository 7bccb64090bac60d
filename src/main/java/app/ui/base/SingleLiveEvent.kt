package app.ui.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * An implementation of [MutableLiveData] that passes each non-null value to the observer
 * and afterwards immediately clears it ("consuming" it). This
 * gives the semantics of a one-time event rather than a state change.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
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
