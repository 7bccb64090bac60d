/*
 * Ties an optional countdown timer to a lifecycle: when an owner is passed, the object observes it
 * and cancels the timer once that owner is destroyed.
 */
package ru.valledex.lkkcomu.utils

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData

class TimerCountDown(lifecycleOwner: LifecycleOwner? = null): LifecycleObserver {

    private var timer: CountDownTimer? = null

    private val liveData: MutableLiveData<Any?> = MutableLiveData()


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop() {
        timer?.cancel()
        // Clearing the reference makes any later stop call a no-op.
        timer = null
    }

    init {
        // Without an owner nothing is observed, so stop must be called directly.
        lifecycleOwner?.lifecycle?.addObserver(this)
    }
}
