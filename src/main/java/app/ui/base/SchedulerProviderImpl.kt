/*
 * Maps the provider to real schedulers: the Android main thread, and RxJava's shared io pool,
 * which adds threads for blocking work.
 */
package app.ui.base

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

class SchedulerProviderImpl : SchedulerProvider {

    override fun mainScheduler(): Scheduler {
        val scheduler: Scheduler = AndroidSchedulers.mainThread()
        return scheduler
    }

    override fun ioScheduler(): Scheduler {
        val scheduler: Scheduler = Schedulers.io()
        return scheduler
    }
}
