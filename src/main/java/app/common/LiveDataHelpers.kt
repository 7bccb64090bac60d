package app.common

import androidx.lifecycle.Observer

/** LiveData helpers. */
object LiveDataHelpers {

    /** An Observer made from a function; the value may be null. */
    class LiveDataObserver<T>(private val onValue: (T?) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            onValue(value)
        }
    }
}
