package app.ui.base

import io.reactivex.android.schedulers.AndroidSchedulers as a_2
import io.reactivex.Scheduler as t
import io.reactivex.schedulers.Schedulers

/**
 * Default implementation returning fixed schedulers for main and io work.
 */
class SchedulerProviderImpl : SchedulerProvider {

    override fun mainScheduler(): t {
        val scheduler: t = a_2.mainThread()
        return scheduler
    }

    override fun ioScheduler(): t {
        val scheduler: t = Schedulers.io()
        return scheduler
    }
}
