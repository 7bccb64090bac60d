/*
 * Raises a pending flag in setValue; each observer is wrapped so that it clears the flag before
 * forwarding, and forwards only if the flag was set.
 */
package app.core.live

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

// Each value set is delivered only once, to the first observer that receives it.
class SingleEventLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(
            owner,
            Observer {
                if (pending.compareAndSet(true, false)) observer.onChanged(it)
            }
        )
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    @MainThread
    fun clearValue() {
        // Goes through setValue, so observers receive null once as a new event.
        value = null
    }
}
