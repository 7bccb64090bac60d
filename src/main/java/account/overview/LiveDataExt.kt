package account.overview

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes [owner]'s lifecycle and passes on only non-null values. */
fun <T> LiveData<T>.observeNotNull(owner: LifecycleOwner, observer: (T & Any) -> Unit) =
    observe(owner) { value -> if (value != null) observer(value) }
