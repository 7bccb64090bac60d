package app.ui.base

import g.a.t

/**
 * Injectable source of main and io schedulers, so callers can swap them.
 */
interface SchedulerProvider {

    fun mainScheduler(): t

    fun ioScheduler(): t
}
