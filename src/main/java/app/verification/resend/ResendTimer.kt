/*
 * Countdown contract that exposes a stream of remaining-second ticks and a stream of resend
 * availability.
 */
package app.verification.resend

import io.reactivex.Observable

interface ResendTimer {

    val resendTimer: Observable<Long>
    val resendAvailable: Observable<Boolean>

    fun start()

    fun stop()
}
