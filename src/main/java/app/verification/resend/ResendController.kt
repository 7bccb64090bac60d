/*
 * Runs a one-minute resend countdown. start restarts an interval that pushes the remaining seconds
 * to resendTimer, sends false to resendAvailable when it begins and true when it completes. stop
 * cancels the countdown without sending any availability value.
 */
package app.verification.resend

import app.client.core.domain.Logger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ResendController
    : ResendTimer {

    // These are publish subjects, so an observer that subscribes after start misses the initial
    // false and any ticks already sent.
    private val resendTimerSubject = PublishSubject.create<Long>()
    private val resendAvailableSubject = PublishSubject.create<Boolean>()

    private val timerDisposables = CompositeDisposable()
    private val resendAvailableFlag = AtomicBoolean(false)

    override val resendTimer: Observable<Long>
        get() = resendTimerSubject.hide()

    override val resendAvailable: Observable<Boolean>
        get() = resendAvailableSubject.hide()

    override fun start() {

        // Disposes any running countdown so that two timers never feed the subjects at once.
        stop()

        // Emits 1..61 once per second; the timer subject receives the remaining seconds 60..0
        Observable.intervalRange(1, 61, 0, 1, TimeUnit.SECONDS)
            .doOnSubscribe {

                resendAvailableFlag.set(false)
                resendAvailableSubject.onNext(false)
            }
            .doOnComplete {

                // Reached only after all 61 ticks. Calling stop or hitting an error skips this, so
                // resend stays unavailable.
                resendAvailableFlag.set(true)
                resendAvailableSubject.onNext(true)
            }
            .subscribe(
                {
                    resendTimerSubject.onNext(61 - it)
                },
                {
                    Logger.logError(it)
                }
            )
            .addTo(timerDisposables)
    }

    override fun stop() {

        // Unlike dispose, clear leaves the container usable, so later start calls can add new
        // timers to it.
        timerDisposables.clear()
    }

    companion object
}
