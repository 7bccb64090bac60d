package app.question.history

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.core.live.ConsumableValue

/** Observes one-time values: each one reaches [onEvent] once, already handled ones are skipped. */
fun <T> LiveData<ConsumableValue<T>>.observeEventUnhandled(owner: LifecycleOwner, onEvent: (T?) -> Unit) {
    observe(owner) { value ->
        value?.getContentIfNotHandled()?.let(onEvent)
    }
}
