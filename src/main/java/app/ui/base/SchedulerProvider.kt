/*
 * Supplies the main and io RxJava schedulers. ui(), io() and both properties delegate to the two
 * abstract methods.
 */
package app.ui.base

import io.reactivex.Scheduler

interface SchedulerProvider {

    fun mainScheduler(): Scheduler

    fun ioScheduler(): Scheduler

    fun ui(): Scheduler = mainScheduler()

    fun io(): Scheduler = ioScheduler()

    val mainScheduler: Scheduler get() = mainScheduler()

    val ioScheduler: Scheduler get() = ioScheduler()
}
