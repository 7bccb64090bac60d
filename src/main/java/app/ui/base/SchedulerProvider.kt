package app.ui.base

import io.reactivex.Scheduler as t

/**
 * Injectable source of main and io schedulers, so callers can swap them.
 */
interface SchedulerProvider {

    fun mainScheduler(): t

    fun ioScheduler(): t

    fun ui(): t = mainScheduler()

    fun io(): t = ioScheduler()

    val mainScheduler: t get() = mainScheduler()

    val ioScheduler: t get() = ioScheduler()
}
