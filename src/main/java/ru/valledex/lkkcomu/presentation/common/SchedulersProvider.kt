/*
 * Hides which RxJava schedulers run the work; AppSchedulersProvider gives the shared io pool and
 * Android's main thread.
 */
package ru.valledex.lkkcomu.presentation.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface SchedulersProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}

class AppSchedulersProvider : SchedulersProvider {
    override fun io(): Scheduler = Schedulers.io()
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
