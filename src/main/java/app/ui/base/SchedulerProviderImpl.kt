package app.ui.base

import g.a.a0.c.a_2
import g.a.t

/**
 * Default implementation returning fixed schedulers for main and io work.
 */
class SchedulerProviderImpl : SchedulerProvider {

    override fun mainScheduler(): t {
        val scheduler: t = a_2.a()
        return scheduler
    }

    override fun ioScheduler(): t {
        val scheduler: t = g.a.j0.a_2.b()
        return scheduler
    }
}
